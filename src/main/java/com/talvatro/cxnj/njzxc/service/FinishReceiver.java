/*
 * Broadcast receiver that closes an Activity when a finish broadcast arrives. Each register method
 * stores the given context in registeredOn and registers br with it for one action. onReceive
 * later finishes whichever context was stored last.
 */
package com.talvatro.cxnj.njzxc.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.talvatro.cxnj.njzxc.util.LogUtil;

public class FinishReceiver extends BroadcastReceiver {

    public static String INIENT_FINISH = "inient_finish";

    public static String INIENT_FINISH_CONTAIN_MAIN = "inient_finish_contain_main";

    /**
     * Each register call on this instance overwrites this, and nothing clears it, not even
     * unregisterReceiver.
     */
    private Context registeredOn;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d("FinishReceiver", "====action:" + intent.getAction());
        // Finishes the context kept at registration: a device hands onReceive that Activity, but a
        // host may hand its base context. Registration must use an Activity or this cast throws.
        Activity activity = (Activity) registeredOn;
        activity.finish();
    }

    /**
     * br need not be this instance; this object's onReceive finishes registeredOn only when this
     * object itself receives the broadcast.
     */
    public void registerFinishReceiver(Context context, BroadcastReceiver br) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(FinishReceiver.INIENT_FINISH);
        registeredOn = context;
        context.registerReceiver(br, intentFilter);
    }

    public void registerFinishReceiverContainMain(Context context, BroadcastReceiver br, String str) {
        // Any other str leaves both registration and registeredOn unchanged, and a null str throws
        // NullPointerException.
        if (str.equals("finish_main")) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(FinishReceiver.INIENT_FINISH_CONTAIN_MAIN);
            registeredOn = context;
            context.registerReceiver(br, intentFilter);
        }
    }

    public void unregisterReceiver(Context context, BroadcastReceiver br) {
        context.unregisterReceiver(br);
    }
}
