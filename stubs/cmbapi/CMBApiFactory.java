// Stand-in for the CMB (招商银行 一网通) payment SDK's CMBApiFactory; not the real SDK.
package cmbapi;

import android.content.Context;

public class CMBApiFactory {

    private CMBApiFactory() {
    }

    public static CMBApi createCMBAPI(Context context, String appId) {
        return new CMBApi(appId);
    }
}
