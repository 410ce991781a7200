package com.talvatro.cxnj.njzxc.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.talvatro.cxnj.njzxc.util.LogUtil;

/**
 * Closes the Activity it was registered on when a matching broadcast arrives.
 */
public class FinishReceiver extends BroadcastReceiver {

    public static String INIENT_FINISH = "inient_finish";

    public static String INIENT_FINISH_CONTAIN_MAIN = "inient_finish_contain_main";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d("FinishReceiver", "====action:" + intent.getAction());
        // The context is the one the receiver was registered on, so registration must use an
        // Activity or this cast throws.
        Activity activity = (Activity) context;
        activity.finish();
    }

    public void registerFinishReceiver(Context context, BroadcastReceiver br) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(FinishReceiver.INIENT_FINISH);
        context.registerReceiver(br, intentFilter);
    }

    public void registerFinishReceiverContainMain(Context context, BroadcastReceiver br, String str) {
        // Any value other than "finish_main" registers nothing, so no later unregister should
        // follow.
        if (str.equals("finish_main")) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(FinishReceiver.INIENT_FINISH_CONTAIN_MAIN);
            context.registerReceiver(br, intentFilter);
        }
    }

    public void unregisterReceiver(Context context, BroadcastReceiver br) {
        context.unregisterReceiver(br);
    }
}
