/*
 * Converts dp to pixels.
 */
package com.talvatro.cxnj.njzxc.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DesityUtil {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds: 3dp at density 1.5 gives 4.5 + 0.5 = 5px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
