// Stand-in for the JPush SDK's JPushInterface (a push service): there is no push server here, so
// init does nothing and the alias and tags are only kept in memory; not the real SDK.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    private static volatile String alias;
    private static volatile Set<String> tags = new HashSet<String>();

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        JPushInterface.tags = tags == null ? new HashSet<String>() : new HashSet<String>(tags);
    }
}
