/*
 * Holds the backend address and the full endpoint URLs, plus the status codes and JSON key names
 * used to read replies. BASE_URL comes from the system property njzxc.base.url and uses the
 * built-in default address only when that property is unset. It is not a compile-time constant, so
 * BASE_URL and every URL built from it are fixed once, when the interface is first initialized.
 * The property must therefore be set before any of these fields is first read.
 */
package com.talvatro.cxnj.njzxc.http;

/**
 * Each endpoint URL is built as BASE_URL, then the project name, then the module, then the path.
 * The red-envelope project name is empty, so for example URL_RED_ENV_ORDER_LIST becomes BASE_URL +
 * "/rewardTaskServer/taskOrderList".
 */
public interface Api {
    /**
     * 项目名称:主地址
     * The setting njzxc.base.url points it elsewhere (the tests: the backend stand-in).
     */    String BASE_URL = System.getProperty("njzxc.base.url", "https://203.0.113.5:19003");

    /**
     * 主地址下
     * URL_PROJECT_NAME_RED_ENV：为红包项目名称
     * URL_PROJECT_NAME_APKP:为APKP项目名称
     */
    //红包等项目
    String URL_PROJECT_NAME_RED_ENV = "";
    //APKP项目
    String URL_PROJECT_NAME_APKP = "/apkp";

    /**
     * 主地址：BASE_URL，项目名称：URL_PROJECT_NAME_RED_ENV下
     * 用于区别调用模块请求地址
     */
    //红包模块
    String URL_MODE_RED_ENV = "/rewardTaskServer";

    /**
     * 最终请求地址常量组
     * MODE:具体的模块下的地址
     * ASSISTANCE：辅助地址
     */

    //辅助地址
    String URL_RED_ENV_ASSISTANCE = "https://www.baidu.com/";

    //红包----未抢单订单列表
    String URL_RED_ENV_ORDER_LIST = BASE_URL + URL_PROJECT_NAME_RED_ENV + URL_MODE_RED_ENV + "/taskOrderList";
    //红包----未抢单---已过期订单列表和抢单后未完成订单
    String URL_RED_ENV_ORDER_CAN_NOT_LOOT_LIST = BASE_URL + URL_PROJECT_NAME_RED_ENV + URL_MODE_RED_ENV + "/userFinishedTaskLog";
    //红包----抢单---单独抢某个订单
    String URL_RED_ENV_ORDER_LOOT = BASE_URL + URL_PROJECT_NAME_RED_ENV + URL_MODE_RED_ENV + "/receiveOrder";
    //红包----余额对象---详情内部
    String URL_RED_ENV_BALANCE = BASE_URL + URL_PROJECT_NAME_RED_ENV + URL_MODE_RED_ENV + "/rewardBalance";
    //红包----余额对象---提现按钮
    String URL_RED_ENV_WITHDRAW = BASE_URL + URL_PROJECT_NAME_RED_ENV + URL_MODE_RED_ENV + "/withdraw";
    //红包----已获得订单列表
    String URL_RED_ENV_OWN_DETAIL_LIST = BASE_URL + URL_PROJECT_NAME_RED_ENV + URL_MODE_RED_ENV + "/rewardLog";
    //红包----已获得订单列表---取消已经获得未使用的订单请求
    String URL_RED_ENV_CANCEL_ORDER = BASE_URL + URL_PROJECT_NAME_RED_ENV + URL_MODE_RED_ENV + "/cancelOrder";
    //红包----已获得订单列表---点击获得列表的其中一个item查询订单详情
    String URL_RED_ENV_ORDER_DETAIL = BASE_URL + URL_PROJECT_NAME_RED_ENV + URL_MODE_RED_ENV + "/orderDetail";
    //红包----未获得列表
    String URL_RED_ENV_TO_RECEIVE = BASE_URL + URL_PROJECT_NAME_RED_ENV + URL_MODE_RED_ENV + "/noReceiveReward";

    //返回数据状态码
    interface StatusCode {
        //返回数据的状态码字段（通用）
        String STATUS_CODE_SUCCESS = "0000";
        /**
         * This is a String like the success code, so a status has to match these exact characters.
         * "000" and "0000" are different strings, although both read as zero if parsed as numbers.
         */
        String STATUS_CODE_TOKEN_INVALID = "000";
        //======================红包项目=========================
        //红包订单状态----可抢单
        int RED_ENV_ORDER_STATUS_CAN_LOOT = 0;
        //红包订单状态----进行中
        int RED_ENV_ORDER_STATUS_IN_PROGRESS = 1;
        //红包订单状态----已完成
        int RED_ENV_ORDER_STATUS_FINISHED = 2;
        //红包订单状态----已过期
        int RED_ENV_ORDER_STATUS_INVALID = 3;
    }

    /**
     * These are JSON field names to look up in a response body. ParameterHelper.ResponseParameter
     * holds the same strings under the same names.
     */
    interface ResponseKey {
        //响应字段的状态码的字段键名（通用）
        String RED_ENV_RESPONSE_STATUS = "status";
        //======================红包项目=========================
        //红包余额，订单列表请求完成后最后一次订单的金额字段键值
        String RED_ENV_THE_LAST_ORDER_AMOUNT = "amount";
        //红包-响应数据---总记录总页数
        String RED_ENV_ORDER_RECORDS_TOTAL_COUNTS = "totalPage";
        //红包-响应数据---订单列表记录的数组
        String RED_ENV_ORDER_LIST_RECORDS = "records";
        //红包-响应数据---抢红包返回的订单信息
        String RED_ENV_LOOT_ORDER_INFO = "record";
        //红包-响应数据---提现信息
        String RED_ENV_WITHDRAW_INFO = "withdrawInfo";
    }
}
