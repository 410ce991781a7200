/*
 * Gives the app's version code, passed through from CommonUtil, and the default Locale's language
 * code, such as "zh".
 */
package com.talvatro.cxnj.njzxc.activity;

import android.content.Context;

import com.talvatro.cxnj.njzxc.util.CommonUtil;

import java.util.Locale;

/**
 * 应用信息
 */
public class AppUtil {

    public static long getAppVersionCode(Context context) {
        return CommonUtil.getVersionCode(context);
    }

    public static String getLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }
}
