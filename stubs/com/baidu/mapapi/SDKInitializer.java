// Stand-in for the Baidu map SDK's SDKInitializer: the stand-in map draws locally, so there is
// no engine, key or privacy gate to set up; not the real SDK.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }

    public static void setAgreePrivacy(Context context, boolean agree) {
    }

    /** Map coordinates are always BD09LL here, the one type the callers choose. */
    public static void setCoordType(CoordType type) {
    }
}
