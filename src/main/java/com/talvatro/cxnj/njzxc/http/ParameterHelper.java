/*
 * Collects the constants that identify and describe each red-envelope request. The int flags 82 to
 * 89 are all distinct, so a handler can tell which request a result belongs to. The
 * HandlerOperatorCode values 100 and 101 lie outside that range. Each keyword string equals the
 * last path segment of the matching Api URL; for example, RED_ENV_LOOT_ORDER "receiveOrder"
 * matches URL_RED_ENV_ORDER_LOOT. StatusCode here repeats the Api success code and order states 0
 * to 2. Its value 3 has a different name than in Api, and it adds order states 4 to 6 plus the two
 * detail types 0 and 1. ResponseParameter repeats the key strings of Api.ResponseKey.
 */
package com.talvatro.cxnj.njzxc.http;

/**
 * 网络数据请求常量类,包含所有用到的请求参数，请求flag等
 */
public interface ParameterHelper {
    /**
     * 定义每一个请求的flag
     */
    //红包订单列表请求的flag
    int FLAG_RED_ENV_ORDER_LIST_INT = 82;
    //红包不可抢订单列表请求的flag
    int FLAG_RED_ENV_CAN_NOT_LOOT_ORDER_LIST_INT = 83;
    //红包抢单请求flag
    int FLAG_RED_ENV_LOOT_ORDER = 85;
    //红包-取消已获得的订单请求flag
    int FLAG_RED_ENV_CANCEL_ORDER = 86;
    //红包-提现对象请求flag
    int FLAG_RED_ENV_BALANCE = 87;
    //红包-已获得订单列表请求flag
    int FLAG_RED_ENV_DETAIL_LIST = 88;
    //红包-未获得订单列表请求flag
    int FLAG_RED_ENV_TO_RECEIVE = 84;
    //红包-提现请求flag
    int FLAG_RED_ENV_WITHDRAW = 89;


    /**
     * 定义每一个请求的关键字
     */
    //红包订单列表服务 关键字
    String RED_ENV_ORDER_LIST = "taskOrderList";
    //红包未抢单获得抢单列表服务中过期list和已抢单未完成列表 关键字
    String RED_ENV_CAN_NOT_LOOT_ORDER_LIST = "userFinishedTaskLog";
    //红包订单抢单服务 关键字
    String RED_ENV_LOOT_ORDER = "receiveOrder";
    //红包详情内部余额内容接口服务 关键字
    String RED_ENV_BALANCE = "rewardBalance";
    //红包详情内部提款按钮接口服务 关键字
    String RED_ENV_WITHDRAW = "withdraw";
    //红包已获得订单列表接口 关键字
    String RED_ENV_DETAIL_LIST = "rewardLog";
    //红包未获得订单列表接口 关键字
    String RED_ENV_TO_RECEIVE = "noReceiveReward";
    //红包取消已获得但未使用订单
    String RED_ENV_CANCEL_ORDER = "cancelOrder";
    //完成多个过程的handler的状态码（用于获得、提现过程）
    interface HandlerOperatorCode {
        //已获得订单列表
        int RED_ENV_DETAIL_LIST = 101;
        //提现操作
        int RED_ENV_WITHDRAW = 100;
    }

    //定义请求的必传参数的参数名---通用
    interface RequestParameter {
        /**
         * This is the request parameter name for the user id, the same "userid" key that
         * BindingActivity writes as a literal. The withdraw channel values 1 and 2 below are
         * repeated in ResponseParameter.
         */
        String USER_ID = "userid";
        //提现渠道，微信
        int WITHDRAW_CHANNEL_WECHAT = 1;
        //提现渠道，支付宝
        int WITHDRAW_CHANNEL_ALIPAY = 2;
    }

    //定义接口状态码
    interface StatusCode {
        //请求成功的标志
        String STATUS_CODE_SUCCESS = "0000";
        //======================红包项目=========================
        //红包订单状态----可抢单
        int RED_ENV_ORDER_STATUS_CAN_LOOT = 0;
        //红包订单状态----进行中
        int RED_ENV_ORDER_STATUS_IN_PROGRESS = 1;
        //红包订单状态----已完成
        int RED_ENV_ORDER_STATUS_FINISHED = 2;
        //红包订单状态----已过期(因没买票原因过期)
        int RED_ENV_ORDER_STATUS_INVALID_OVER_TIME = 3;
        //红包订单状态----已过期(因骑行超过预定时间导致过期)
        int RED_ENV_ORDER_STATUS_INVALID_OVER_RIDING_TIME = 4;
        //红包订单状态----订单已废弃,不能再参与抢单（因退票改签导致订单违规）
        int RED_ENV_ORDER_STATUS_RE_RENT = 5;
        //红包订单状态----已取消,不能继续参与，需要保存订单号（因取消已获得的订单）
        int RED_ENV_ORDER_STATUS_CANCEL_ORDER = 6;
        //红包详情类型----提现明细
        int RED_ENV_ORDER_DETAIL_TYPE_WITHDRAW = 1;
        //红包详情类型----红包领取明细
        int RED_ENV_ORDER_DETAIL_TYPE_ENTRY = 0;
    }

    //定义响应数据的key
    interface ResponseParameter {

        //======================红包项目=========================
        //红包订单列表接口数据对象---订单列表记录的数组
        String RED_ENV_ORDER_LIST_RECORDS = "records";
        //红包抢单---抢单成功后订单信息对象的键值
        String RED_ENV_LOOT_ORDER_INFO = "record";
        //红包余额---订单列表请求完成后最后一次订单的金额字段键值
        String RED_ENV_THE_LAST_ORDER_AMOUNT = "amount";
        //获得响应状态码（服务器提供的）
        String RED_ENV_RESPONSE_STATUS = "status";
        //红包订单列表数据-总页数键值
        String RED_ENV_ORDER_RECORDS_TOTAL_COUNTS = "totalPage";
        //提现渠道，微信
        int WITHDRAW_CHANNEL_WECHAT = 1;
        //提现渠道，支付宝
        int WITHDRAW_CHANNEL_ALIPAY = 2;
        //请求提现接口后，响应数据中提现信息的键值
        String RED_ENV_WITHDRAW_INFO = "withdrawInfo";
    }

    //定义请求的标识
    interface RequestFlag {
    }
}
