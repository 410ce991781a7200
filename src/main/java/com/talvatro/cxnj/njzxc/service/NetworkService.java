/*
 * Background service that keeps the shared flag ConfigUtil.isNetwordAvailable in step with
 * connectivity. onCreate registers networkReceiver for CONNECTIVITY_CHANGE and onDestroy
 * unregisters it, so the flag changes only while the service runs. onBind returns null, so the
 * service is started rather than bound. A second receiver for NFC adapter state only logs and is
 * not registered anywhere in this class.
 */
package com.talvatro.cxnj.njzxc.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.os.IBinder;
import android.util.Log;

import com.talvatro.cxnj.njzxc.util.ConfigUtil;
import com.talvatro.cxnj.njzxc.util.LogUtil;

public class NetworkService extends Service {

    private static String TAG = "NetworkService";
    /**
     * Refreshed on each connectivity broadcast and read only inside networkReceiver.
     */
    private ConnectivityManager connectivityManager;
    private NetworkInfo networkInfo;
    // nfc
    private String nfcAction;
    // 设备广播消息---- 网络广播
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.i(TAG, "======网络广播======");
            // Registration asks only for this action, and anything else that reaches the receiver
            // is ignored.
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                Log.d(TAG, "==网络状态改变");
                connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                networkInfo = connectivityManager.getActiveNetworkInfo();
                // getActiveNetworkInfo returns null when there is no active network, so both null
                // and an unavailable network set the flag false; any available network of any type
                // sets it true.
                if (networkInfo != null && networkInfo.isAvailable()) {
                    String type = networkInfo.getTypeName();
                    LogUtil.i(TAG, "==当前使用网络:" + type);
                    ConfigUtil.isNetwordAvailable = true;
                } else {
                    ConfigUtil.isNetwordAvailable = false;
                    LogUtil.e(TAG, "==没有可用网络==");
                }
            }
        }
    };

    private void registerNetworkReceiver() {
        LogUtil.i(TAG, "==注册网络广播==");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, intentFilter);
    }

    // NFC广播接收者（未注册）
    private BroadcastReceiver nfcReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "== nfc action:" + action);
            // nfcAction is ACTION_ADAPTER_STATE_CHANGED, set in the constructor.
            if (action.equals(nfcAction)) {
                // The default -1 covers a missing extra; that value and the turning-on or
                // turning-off states match no case and are only logged above.
                int nfcState = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, -1);
                Log.e(TAG, "==nfcState:" + nfcState);
                switch (nfcState) {
                    case NfcAdapter.STATE_ON:
                        Log.e(TAG, "==nfc is opened");
                        break;
                    case NfcAdapter.STATE_OFF:
                        Log.e(TAG, "==nfc is closed");
                        break;
                }

            }
        }
    };

    public NetworkService() {
        nfcAction = NfcAdapter.ACTION_ADAPTER_STATE_CHANGED;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind, so the service works only when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i(TAG, "===service==onCreate");
        registerNetworkReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "==解绑网络广播==");
        // This pairs with the registration in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException, so the two must stay together.
        unregisterReceiver(networkReceiver);
    }
}
