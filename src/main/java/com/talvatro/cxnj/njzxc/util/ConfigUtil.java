package com.talvatro.cxnj.njzxc.util;

/**
 * 配置
 */
public class ConfigUtil {

    /**
     * 网络是否可用, kept by NetworkService.
     */
    public static boolean isNetwordAvailable = true;

    /**
     * H5页面地址
     */
    public static class H5URL {
        // 活动
        public static String hd = "http://www.example.com/hd";
        // 服务指南: 0 默认, 1 畅行卡公约, 2 办卡须知
        public static String[] SERVICE_GUIDE = {
                "http://www.example.com/guide/index.html",
                "http://www.example.com/guide/convention.html",
                "http://www.example.com/guide/notice.html"};
    }
}
