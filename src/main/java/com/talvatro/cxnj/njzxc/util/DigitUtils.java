/*
 * Formats numbers as strings with exactly two decimals.
 */
package com.talvatro.cxnj.njzxc.util;

import java.text.DecimalFormat;

/**
 * 数字处理工具类
 */

public class DigitUtils {

    /**
     *  转换成字符串，保留两位小数
     */
    public static String doubleToString(double d) {
        return  new DecimalFormat( "0.00").format(d);
    }

    /**
     * 将分换成元 /100,保留两位小数
     */
    public static String fenToYuanString(int cents) {
        // Example: 12345 cents gives "123.45", and 5 gives "0.05".
        return doubleToString(cents*1.0/100.0);
    }
}
