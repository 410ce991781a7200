// Stand-in for the UnionPay plugin's UPPayAssistEx (a billing service): the payment plugin is
// never installed, so nothing is paid; not the real SDK.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

    /** startPay's answer when the plugin is missing. */
    private static final int PLUGIN_NOT_FOUND = -1;

    private UPPayAssistEx() {
    }

    public static boolean checkInstalled(Context context) {
        return false;
    }

    /** There is no plugin package to install. */
    public static boolean installUPPayPlugin(Context context) {
        return false;
    }

    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        return PLUGIN_NOT_FOUND;
    }
}
