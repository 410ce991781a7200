package com.talvatro.cxnj.njzxc.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talvatro.cxnj.njzxc.util.LogUtil;

/**
 * 锁屏维护服务: started by TestCycling while a ride is recorded, so the process keeps running with
 * the screen locked; it stays only while isCheck is set.
 */
public class MonitorService extends Service {

    private static final String TAG = "MonitorService";
    /** 是否需要维护轨迹服务 */
    public static boolean isCheck = false;
    /** 服务是否在运行 */
    public static boolean isRunning = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(TAG, "==========onStartCommand========== isCheck:" + isCheck);
        // Without isCheck the service stops at once and asks not to be recreated. With it,
        // START_STICKY lets the system restart the service after the process is killed.
        if (!isCheck) {
            stopSelf();
            return START_NOT_STICKY;
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isRunning = false;
    }
}
