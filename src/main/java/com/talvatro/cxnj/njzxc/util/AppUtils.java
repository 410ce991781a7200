/*
 * Holds the app's global login state in static fields, the xUtils database settings, the logout
 * routine and launchers for route planning in three third-party map apps. The login fields are set
 * elsewhere and read by CommonUtil and XUtil. They are cleared in two places: exit clears only
 * loginResult, while CommonUtil.setting2exit clears it together with loginToken and userPhone. The
 * route launchers build a custom-scheme URI from encoded parameters and start it as a view intent,
 * so a caller should first check the matching is*Available method.
 */
package com.talvatro.cxnj.njzxc.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.base.BaseApplication;
import com.talvatro.cxnj.njzxc.bean.LoginResult;
import com.talvatro.cxnj.njzxc.service.FinishReceiver;

import org.xutils.DbManager;

import java.util.ArrayList;

/**
 * 应用全局状态
 */
public class AppUtils {

    /**
     * Set to null by exit and by CommonUtil.setting2exit.
     */
    public static LoginResult loginResult;
    /**
     * Read by XUtil.UpLoadFile as the loginToken header, so an upload after setting2exit sends a
     * null token.
     */
    public static String loginToken;
    /**
     * CommonUtil.setAliasAndTags skips push registration while this is null.
     */
    public static String userPhone;
    // 当前租车订单号
    public static String rentOrderno;
    public static String street;
    // 加载页定位位置
    public static LatLng mCenter;

    public static void init(Context context) {
    }

    /**
     * Returns a new config on each call; with version 1 and an upgrade listener that only logs,
     * raising the version would migrate no tables.
     */
    public static DbManager.DaoConfig getConfig() {
        // 初始化数据库
        return new DbManager.DaoConfig()
                .setDbName("NanJing.db")
                .setDbVersion(1) // 数据库版本号
                .setAllowTransaction(true)
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        LogUtil.e("数据库版本更新了！");
                    }
                });
    }

    /**
     * 退出应用: finishes every open activity; MainActivity, no BaseActivity, closes on FinishReceiver's broadcast.
     */
    public static void exit() {
        loginResult = null;
        BaseApplication.getmContext().sendBroadcast(new Intent(FinishReceiver.INIENT_FINISH));
        // Iterates a copy of the map's values, so finishing an activity cannot disturb the loop
        // even if that changes the map; the broadcast goes first for activities outside the map.
        for (BaseActivity activity : new ArrayList<BaseActivity>(BaseApplication.BASE_ACTIVITY_MAP.values())) {
            activity.finish();
        }
    }

    public static boolean isTencentMapAvailable(Context context) {
        return isInstalled(context, "com.tencent.map");
    }

    public static boolean isAmapAvailable(Context context) {
        return isInstalled(context, "com.autonavi.minimap");
    }

    public static boolean isBaiduMapAvailable(Context context) {
        return isInstalled(context, "com.baidu.BaiduMap");
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which becomes false; flag
     * 0 asks for no extra package data.
     */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 腾讯地图路线规划
     */
    public static void invokeTencentMapRoute(Context context, String type, String from, String fromcoord, String referer0,
                                             String to, String tocoord, String policy, String referer) {
        // Parameters pass through value, so a null becomes an empty query value rather than the
        // text "null".
        startUri(context, "qqmap://map/routeplan?type=" + type + "&from=" + value(from) + "&fromcoord=" + value(fromcoord)
                + "&to=" + value(to) + "&tocoord=" + value(tocoord) + "&policy=" + value(policy) + "&referer=" + value(referer));
    }

    /**
     * 高德地图路线规划
     */
    public static void invokeAMapRoute(Context context, String sourceApplication, String sid, String slat, String slon, String sname,
                                       String did, String dlat, String dlon, String dname, String dev, String m, String t) {
        startUri(context, "amapuri://route/plan/?sourceApplication=" + value(sourceApplication) + "&sid=" + value(sid)
                + "&slat=" + value(slat) + "&slon=" + value(slon) + "&sname=" + value(sname) + "&did=" + value(did)
                + "&dlat=" + value(dlat) + "&dlon=" + value(dlon) + "&dname=" + value(dname) + "&dev=" + value(dev)
                + "&m=" + value(m) + "&t=" + value(t));
    }

    /**
     * 百度地图路线规划
     */
    public static void invokeBaiduMapRoute(Context context, String origin, String region, String destination, String mode) {
        startUri(context, "baidumap://map/direction?origin=" + value(origin) + "&region=" + value(region)
                + "&destination=" + value(destination) + "&mode=" + value(mode));
    }

    /**
     * Uri.encode percent-escapes reserved characters, so a name like "A&B" cannot split into an
     * extra query parameter.
     */
    private static String value(String s) {
        return s == null ? "" : Uri.encode(s);
    }

    /**
     * NEW_TASK lets a non-activity context, such as the application, start the map app; if no app
     * handles the scheme, startActivity throws ActivityNotFoundException.
     */
    private static void startUri(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
