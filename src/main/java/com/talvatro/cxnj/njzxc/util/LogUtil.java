/*
 * Static logging gate: nothing is printed until init(true) sets isDebug. Every message gets a
 * fixed prefix. The overloads without a tag log under a fixed tag. debug() also appends a
 * timestamped line to a log file under the SD card path before writing to logcat.
 */
package com.talvatro.cxnj.njzxc.util;

import android.content.Context;
import android.util.Log;

import com.talvatro.cxnj.njzxc.util.log.FileUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *
 * 日志工具类
 *
 */

public class LogUtil {
    static public boolean isDebug = false;
    private LogUtil() {
        // cannot be instantiated
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void init(boolean isShowLog) {
        isDebug = isShowLog;
    }

    private static String prefix = "==>>";

    /**
     * The tag argument is ignored here, and the message always goes out under the fixed tag.
     */
    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d("NANJING", prefix + msg);
        }

    }

    public static void e(String msg) {
        if (isDebug) {
            Log.e("NANJING", prefix + msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, prefix + msg);
        }

    }

    public static void i(String msg) {
        if (isDebug) {
            Log.i("NANJING", prefix + msg);
        }

    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, prefix + msg);
        }

    }

    public static void v(String msg) {
        if (isDebug) {
            Log.v("NANJING", prefix + msg);
        }

    }

    public static void v(String tag, String msg) {
        if (isDebug) {
            Log.v(tag, prefix + msg);
        }
    }

    public static void debug(Context context,String tag,String msg){
        if(isDebug){
            // The pattern gives a 14-digit timestamp running from year to second, with no
            // separators.
            SimpleDateFormat sdfTime = new SimpleDateFormat("yyyyMMddHHmmss");
            String s = ""+sdfTime.format(new Date(System.currentTimeMillis()));
            // The true flag appends to the file, so the log grows with each call instead of being
            // overwritten.
            FileUtils.writeFile(SDCardUtil.getSDCardPath(context)+"/NANJING/"+"NANJING_LOG.txt", "\n"+s+"\t"+msg, true);
            Log.d(tag, prefix + msg);
        }
    }

}
