/*
 * Returns the external storage root from the utility library; the context is not used.
 */
package com.talvatro.cxnj.njzxc.util;

import android.content.Context;

import com.blankj.utilcode.util.PathUtils;

/**
 * SD卡路径
 */
public class SDCardUtil {

    public static String getSDCardPath(Context context) {
        return PathUtils.getExternalStoragePath();
    }
}
