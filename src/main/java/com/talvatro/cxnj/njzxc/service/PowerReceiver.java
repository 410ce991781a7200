package com.talvatro.cxnj.njzxc.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvatro.cxnj.njzxc.fragment.home.TestCycling;
import com.talvatro.cxnj.njzxc.util.LogUtil;

/**
 * 亮屏/息屏广播接收器: registered by TestCycling during a ride; holds the ride's wake lock while the
 * screen is off so the track keeps being gathered, and lets it go when the screen comes on.
 */
public class PowerReceiver extends BroadcastReceiver {

    private static final String TAG = "PowerReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.d(TAG, "======" + action);
        // Without a wake lock from TestCycling there is nothing to hold or release, so both screen
        // events are ignored.
        if (TestCycling.wakeLock == null) {
            return;
        }
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // The isHeld checks keep acquire and release paired, so repeated screen-off or
            // screen-on broadcasts never stack the lock or release one that is not held.
            if (!TestCycling.wakeLock.isHeld()) {
                TestCycling.wakeLock.acquire();
            }
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            if (TestCycling.wakeLock.isHeld()) {
                TestCycling.wakeLock.release();
            }
        }
    }
}
