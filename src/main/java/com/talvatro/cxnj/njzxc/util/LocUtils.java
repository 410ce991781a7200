/*
 * Holds coordinate-system names for location requests and a five-entry float table filled once at
 * class load.
 */
package com.talvatro.cxnj.njzxc.util;

public class LocUtils {
    // 采用GCJ02坐标系
    public static final String CoorType_GCJ02 = "gcj02";
    // 采用百度墨卡托坐标系
    public static final String CoorType_BD09MC = "bd09";
    // 采用百度经纬度坐标系
    public static final String CoorType_BD09LL = "bd09ll";


    /**
     * The array is public and not final, so any caller can change these shared values.
     */
    public static float[] EARTH_WEIGHT = new float[5];

    static {
        EARTH_WEIGHT[0] = 0.1f;
        EARTH_WEIGHT[1] = 0.2f;
        EARTH_WEIGHT[2] = 0.4f;
        EARTH_WEIGHT[3] = 0.6f;
        EARTH_WEIGHT[4] = 0.8f;
    }
}
