/*
 * Holds the server base address and two tables of request names: UrlType gives each endpoint's
 * path, and RequestType gives the lowercase word that begins a reqid. Most constants share a field
 * name across the two nested classes, so a caller can pick the path and the reqid prefix by the
 * same name. Several UrlType names, among them the version, access-token, coupon, coin and most ub
 * entries, have no RequestType entry.
 */
package com.talvatro.cxnj.njzxc.util;

import com.talvatro.cxnj.njzxc.http.Api;

/**
 * 服务器地址与请求类型
 */
public class Common {

    /**
     * APKP项目地址
     */
    public static String baseUrl = Api.BASE_URL + Api.URL_PROJECT_NAME_APKP;

    /**
     * checkvalue的校验密钥, appended last to each signed string.
     */
    public static final String CHECKVAL_KEY = "njzxc2015checkval";

    /**
     * 请求地址
     */
    public static class UrlType {
        /**
         * Paths begin with a slash and carry no host; the group prefix ("/user", "/rent", "/pay"
         * and so on) names the server area.
         */
        public static final String FLAG_GETCHECKNO = "/user/getCheckno";
        /**
         * Paths for registration by SMS code and for the fast-registration code request.
         */
        public static final String FLAG_GETCHECKNOFORFASTREG = "/user/getChecknoForFastReg";
        public static final String FLAG_REGISTER = "/user/register";
        public static final String FLAG_FASTREG = "/user/fastReg";
        /**
         * The two login paths are password login and SMS-code login; FLAG_LOGIN_CHECKNUM points to
         * loginCheckno.
         */
        public static final String FLAG_LOGIN_PWD = "/user/loginPwd";
        public static final String FLAG_LOGIN_CHECKNUM = "/user/loginCheckno";
        public static final String FLAG_FORGET_PWD = "/user/forgetPwd";
        public static final String FLAG_CHANGE_PWD = "/user/changePwd";
        public static final String FLAG_GET_USERINFO = "/user/getUserInfo";
        public static final String FLAG_EDIT_USERINFO = "/user/editUserInfo";
        /**
         * The version and access-token paths have no matching reqid word in RequestType.
         */
        public static final String FLAG_GETNEWVERSION_N = "/app/getNewVersion";
        public static final String FLAG_GETACCESSTOKEN = "/user/getAccessToken";
        /**
         * Renting goes through rentBike and then createRentOrder; realInfoCheck comes in two
         * forms, one plain and one "OfAccount".
         */
        public static final String FLAG_RENTBIKE = "/rent/rentBike";
        public static final String FLAG_MYACCOUNTPAYTYPE = "/account/payType";
        public static final String FLAG_CREATERENTORDER = "/rent/createRentOrder";
        public static final String FLAG_REALINFOCHECK = "/account/realInfoCheck";
        public static final String FLAG_REALINFOCHECKOFACCOUNT = "/account/realInfoCheckOfAccount";
        /**
         * FLAG_RENTFAULTREPORTNEW points to the plain "/rent/faultReport" path.
         */
        public static final String FLAG_RENTFAULTREPORTNEW = "/rent/faultReport";
        public static final String FLAG_RENTBIKERECORD = "/rent/rentRecord";
        public static final String FLAG_MYACCOUNT = "/account/myAccount";
        /**
         * Each payment step pairs a start path with a "...Confirm" path, for account top-up, order
         * payment and refund (backMoney).
         */
        public static final String FLAG_PAYOFACCOUNT = "/pay/payOfAccount";
        public static final String FLAG_PAYOFACCOUNTCONFIRM = "/pay/payOfAccountConfirm";
        public static final String FLAG_PAYOFORDER = "/pay/payOfOrder";
        public static final String FLAG_PAYOFORDERCONFIRM = "/pay/payOfOrderConfirm";
        public static final String FLAG_BACKMONEY = "/pay/backMoney";
        public static final String FLAG_BACKMONEYCONFIRM = "/pay/backMoneyConfirm";
        /**
         * The "cardDestory" spelling is part of the path string and must match the server as
         * written.
         */
        public static final String FLAG_CARD_DESTORY = "/account/cardDestory";
        public static final String FLAG_GETCOUPONINFOS = "/coupon/getCouponInfos";
        public static final String FLAG_PERSONALCCOINBALANCE = "/coin/balance";
        public static final String FLAG_GETNEWSLIST = "/news/list";
        public static final String FLAG_GETNEWSINFO = "/news/info";
        public static final String FLAG_GET_SERVICESTATE = "/site/serviceState";
        /**
         * Ride paths for the ranking, track upload and track history.
         */
        public static final String FLAG_QUERY_RIDETOP = "/ride/top";
        public static final String FLAG_UPLOAD_RIDETRACK = "/ride/uploadTrack";
        public static final String FLAG_GET_RIDETRACK_RECORD = "/ride/trackRecord";
        /**
         * Card paths bind, query, unbind and list rides for a physical card, separate from the
         * account paths above.
         */
        public static final String FLAG_BOUND_CARD = "/card/bound";
        public static final String FLAG_QUERY_CARDINFO = "/card/info";
        public static final String FLAG_UNBOUND_CARD = "/card/unbound";
        public static final String FLAG_QUERY_RENTRECORD = "/card/rentRecord";
        /**
         * The ub group repeats the search, rent, order, real-info and pay flow under its own
         * prefix.
         */
        public static final String FLAG_UBSEARCHBIKE = "/ub/searchBike";
        public static final String FLAG_UBRENTBIKE = "/ub/rentBike";
        public static final String FLAG_UBCREATERENTORDER = "/ub/createRentOrder";
        public static final String FLAG_UBREALINFOCHECK = "/ub/realInfoCheck";
        public static final String FLAG_UBPAYOFORDER = "/ub/payOfOrder";
        public static final String FLAG_UBPAYOFORDERCONFIRM = "/ub/payOfOrderConfirm";
    }

    /**
     * 请求类型, the prefix of each reqid.
     */
    public static class RequestType {
        /**
         * Values are lowercase words without slashes; most match the last path segment of the
         * UrlType with the same field name.
         */
        public static final String FLAG_GETCHECKNO = "getcheckno";
        /**
         * "getchecknofastreg" drops the "for" found in the path name.
         */
        public static final String FLAG_GETCHECKNOFORFASTREG = "getchecknofastreg";
        public static final String FLAG_REGISTER = "register";
        public static final String FLAG_FASTREG = "fastreg";
        public static final String FLAG_LOGIN_PWD = "loginpwd";
        public static final String FLAG_LOGIN_CHECKNUM = "logincheckno";
        public static final String FLAG_FORGET_PWD = "forgetpwd";
        public static final String FLAG_CHANGE_PWD = "changepwd";
        public static final String FLAG_GET_USERINFO = "getuserinfo";
        public static final String FLAG_EDIT_USERINFO = "edituserinfo";
        public static final String FLAG_RENTBIKE = "rentbike";
        /**
         * FLAG_MYACCOUNTPAYTYPE gives just "paytype", the last segment of "/account/payType".
         */
        public static final String FLAG_MYACCOUNTPAYTYPE = "paytype";
        public static final String FLAG_CREATERENTORDER = "createrentorder";
        public static final String FLAG_REALINFOCHECK = "realinfocheck";
        public static final String FLAG_RENTFAULTREPORTNEW = "faultreport";
        /**
         * "rentrecord" is the rent history; the card history uses "cardrentrecord" below so the
         * two stay distinct.
         */
        public static final String FLAG_RENTBIKERECORD = "rentrecord";
        public static final String FLAG_MYACCOUNT = "myaccount";
        public static final String FLAG_PAYOFACCOUNT = "payofaccount";
        public static final String FLAG_PAYOFACCOUNTCONFIRM = "payofaccountconfirm";
        public static final String FLAG_PAYOFORDER = "payoforder";
        public static final String FLAG_PAYOFORDERCONFIRM = "payoforderconfirm";
        public static final String FLAG_BACKMONEY = "backmoney";
        public static final String FLAG_BACKMONEYCONFIRM = "backmoneyconfirm";
        public static final String FLAG_GETNEWSLIST = "newslist";
        public static final String FLAG_GETNEWSINFO = "newsinfo";
        public static final String FLAG_GET_SERVICESTATE = "servicestate";
        public static final String FLAG_QUERY_RIDETOP = "ridetop";
        public static final String FLAG_UPLOAD_RIDETRACK = "uploadtrack";
        public static final String FLAG_GET_RIDETRACK_RECORD = "trackrecord";
        public static final String FLAG_BOUND_CARD = "boundcard";
        public static final String FLAG_QUERY_CARDINFO = "cardinfo";
        public static final String FLAG_UNBOUND_CARD = "unboundcard";
        /**
         * The "card" prefix keeps this apart from FLAG_RENTBIKERECORD, whose path also ends in
         * rentRecord.
         */
        public static final String FLAG_QUERY_RENTRECORD = "cardrentrecord";
        public static final String FLAG_UBSEARCHBIKE = "ubsearchbike";
        /**
         * Of the ub requests, only search and order payment have reqid words here.
         */
        public static final String FLAG_UBPAYOFORDER = "ubpayoforder";
    }
}
