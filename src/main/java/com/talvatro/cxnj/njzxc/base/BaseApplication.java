/*
 * Application entry point: it keeps a static application context, a static map of live base
 * activities and a small in-memory string cache, and at process start decides which third-party
 * SDKs to initialize from a stored privacy-consent flag. Only the exact stored value "true" starts
 * push, the network service and the utility libraries, while any other non-empty value marks
 * privacy as declined for the map and location SDKs. xUtils is initialized in every case.
 */
package com.talvatro.cxnj.njzxc.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.blankj.utilcode.util.Utils;
import com.talvatro.cxnj.njzxc.service.NetworkService;
import com.talvatro.cxnj.njzxc.util.AppUtils;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xutils.x;

public class BaseApplication extends Application {

    /**
     * Filled and emptied by BaseActivity in onCreate and onDestroy, one entry per activity class
     * name.
     */
    public static final Map<String, BaseActivity> BASE_ACTIVITY_MAP = new HashMap<String, BaseActivity>();
    /**
     * Exists only in memory, so values set through put are lost when the process ends.
     */
    HashMap<String, String> stringCache = new HashMap<String, String>();
    private SharedPreferences sharedPreferences;
    private static Context appContext;

    public static Context getmContext() {

        // Null until onCreate has run.
        return appContext;
    }

    public String get(String key) {
        return stringCache.get(key);
    }

    @Override
    public void onCreate() {

        super.onCreate();
        appContext = this;
        // 不记录日志数据
        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                // Returning false for every priority silences all Logger output.
                return false;
            }
        });
        sharedPreferences = getSharedPreferences("info", MODE_PRIVATE);
        // Null when the user has never answered the consent prompt; in that case neither branch
        // runs and no SDK is initialized or told anything.
        String agreeTag = sharedPreferences.getString("isAgree", null);
        System.out.println("isAgree1====" + agreeTag);
        if (!TextUtils.isEmpty(agreeTag)) {
            // Case-sensitive comparison: "True" or "yes" fall into the declined branch.
            if (agreeTag.equals("true")) {

                //已经点了同意按钮,初始化sdk

                System.out.println("点了同意按钮可以初始化1====" + new Date().getTime());
                JPushInterface.setDebugMode(true);
                JPushInterface.init(this);
                Intent intent = new Intent(getApplicationContext(), NetworkService.class);
                // Started only after consent, so the network service never runs before the user
                // agrees.
                startService(intent);

                AppUtils.init(getApplicationContext());
                Utils.init(this);
                System.out.println("点了同意按钮可以初始化2====" + new Date().getTime());


            } else {
                //没有同意隐私协议

                SDKInitializer.setAgreePrivacy(getApplicationContext(), false);
                LocationClient.setAgreePrivacy(false);
            }
        }

        //xUtils
        x.Ext.init(this);
        x.Ext.setDebug(true);
        System.out.println("点了同意按钮可以初始化3====" + new Date().getTime());
    }





    public void put(String key, String value) {
        stringCache.put(key, value);
    }

    @Override
    public void onLowMemory() {

        super.onLowMemory();
        // 在内存低到一定程度时，垃圾收集
        System.gc();
    }
}
