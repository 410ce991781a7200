/*
 * Builds the request parameter maps for the app's server calls, each signed with a checkvalue
 * field. That field is the MD5 of a string joining reqid, the call's fields in a fixed order, and
 * Common.CHECKVAL_KEY. Most builders take the request id from the caller and store it in the
 * static reqId. They then call initRequestMap, which strips dashes and starts a fresh static
 * params map that the builder fills and returns. The createRedEnv builders keep everything local,
 * make their own id from a label and a random UUID, and read the user id and phone from AppUtils.
 */
package com.talvatro.cxnj.njzxc.util.reqhttp;

import com.alibaba.fastjson.JSON;
import com.talvatro.cxnj.njzxc.bean.LoginResult;
import com.talvatro.cxnj.njzxc.bean.RealInfo;
import com.talvatro.cxnj.njzxc.util.AppUtils;
import com.talvatro.cxnj.njzxc.util.Common;
import com.talvatro.cxnj.njzxc.util.LogUtil;
import com.talvatro.cxnj.njzxc.util.MD5Util;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MapCreateUtil {
    /**
     * Each builder replaces this with a new HashMap, so a map that was already returned is not
     * changed by later calls. Between calls it is the same object the last builder handed back.
     */
    private static Map<String, Object> params = null;
    /**
     * Must be assigned before initRequestMap runs, because initRequestMap calls replace on it.
     * Every builder that calls initRequestMap assigns it first.
     */
    private static String reqId = null;

    private static void initRequestMap() {
        // Removing dashes turns an id such as "ab-12" into "ab12". Builders read
        // MapCreateUtil.reqId after this call, so the stripped form is both the reqid field and
        // the start of the check string.
        reqId = reqId.replace("-", "");
        params = new HashMap<String, Object>();
        params.put("reqid", reqId);
    }

    // The plain check string contains the signing key, so only its hash is logged.
    private static void putCheckValue(String aCheckvalue) {
        String bCheckvalue = MD5Util.encodeMd5(aCheckvalue);
        params.put("checkvalue", bCheckvalue);
        LogUtil.i("MapCreateUtil", "bcheckvalue:" + bCheckvalue);
    }

    /**
     * 第三方返还保证金的回调
     *
     * @param regId
     * @param userId
     * @return
     */
    public static Map<String, Object> createBackMoney(String regId, String userId, String msisdn) {
        MapCreateUtil.reqId = regId;
        initRequestMap();
        params.put("userid", userId);
        params.put("msisdn", msisdn);
        // The check string joins reqid, userid, msisdn and the key with no separators. With reqid
        // "ab-12", userid "7" and msisdn "139" it is "ab127139" followed by CHECKVAL_KEY.
        putCheckValue(MapCreateUtil.reqId + userId + msisdn + Common.CHECKVAL_KEY);
        return params;
    }

    /**
     * 找零完成确认
     *
     * @param regId
     * @param userId
     * @param msisdn
     * @return
     */
    public static Map<String, Object> createBackMoneyConfirm(String regId, String userId, String msisdn) {
        // The fields and check string match createBackMoney exactly, so the two maps differ only
        // in the reqid passed in.
        MapCreateUtil.reqId = regId;
        initRequestMap();
        params.put("userid", userId);
        params.put("msisdn", msisdn);
        putCheckValue(MapCreateUtil.reqId + userId + msisdn + Common.CHECKVAL_KEY);
        return params;
    }

    /**
     * 红包记录
     *
     * @param regId
     * @param userId
     * @param msisdn
     * @param couponStatus
     * @param pageIndex
     * @param pageRow
     * @return
     */
    public static Map<String, Object> createCouponRecord(String regId, String userId, String msisdn, String couponStatus, int pageIndex, int pageRow) {
        MapCreateUtil.reqId = regId;
        initRequestMap();
        params.put("userid", userId);
        params.put("msisdn", msisdn);
        params.put("couponstatus", couponStatus);
        params.put("pageIndex", pageIndex);
        params.put("pageRow", pageRow);
        // The ints join as decimal text with no separator. For example, couponstatus "1",
        // pageIndex 2 and pageRow 10 append "1210", so the order of fields here fixes the hash.
        putCheckValue(MapCreateUtil.reqId + userId + msisdn + couponStatus + pageIndex + pageRow + Common.CHECKVAL_KEY);
        return params;
    }

    /**
     * 快速注册提交
     *
     * @param regId
     * @param msisdn
     * @param token
     * @param vercode
     * @param invitationCode
     * @return
     */
    public static Map<String, Object> createFastReg(String regId, String msisdn, String token, String vercode, String invitationCode) {
        MapCreateUtil.reqId = regId;
        initRequestMap();
        params.put("msisdn", msisdn);
        params.put("vercode", vercode);//验证码
        params.put("token", token);
        params.put("invitationCode", invitationCode);
        // A null invitationCode is stored as null in the map but joins the check string as the
        // text "null", per Java string concatenation. The check order is msisdn, vercode, token,
        // invitationCode.
        putCheckValue(MapCreateUtil.reqId + msisdn + vercode + token + invitationCode + Common.CHECKVAL_KEY);
        return params;
    }

    /**
     * 读取access_token
     *
     * @return
     */
    public static Map<String, Object> createGetAccessToken(String regId, String userId, String msisdn) {
        MapCreateUtil.reqId = regId;
        initRequestMap();
        params.put("userid", userId);
        params.put("msisdn", msisdn);
        // Only the two ids and the check value are sent, and the check string is signed as reqid +
        // userid + msisdn + key.
        putCheckValue(MapCreateUtil.reqId + userId + msisdn + Common.CHECKVAL_KEY);
        return params;
    }

    /**
     * 获取轮播图片
     *
     * @param regId
     * @param clientId
     * @return
     */
    public static Map<String, Object> createGetBannerPic(String regId, String clientId) {
        MapCreateUtil.reqId = regId;
        initRequestMap();
        params.put("clientid", clientId);
        // clientid is the only field besides reqid, so the check string is reqid + clientId + key.
        putCheckValue(MapCreateUtil.reqId + clientId + Common.CHECKVAL_KEY);
        return params;
    }

    /**
     * 入币列表
     *
     * @param regId
     * @param userId
     * @return
     */
    public static Map<String, Object> createGetInCoin(String regId, String userId) {
        MapCreateUtil.reqId = regId;
        initRequestMap();
        params.put("userid", userId);
        // Only reqid and userid are signed and sent; no msisdn goes with this request.
        putCheckValue(MapCreateUtil.reqId + userId + Common.CHECKVAL_KEY);
        return params;
    }

    /**
     * 获取最新版本
     *
     * @param regId
     * @param userId
     * @param clientVersion
     * @return
     */
    public static Map<String, Object> createGetNewVersion(String regId, String userId, String clientVersion) {
        MapCreateUtil.reqId = regId;
        initRequestMap();
        params.put("userid", userId);
        params.put("clientVersion", clientVersion);
        // clientVersion is signed exactly as passed, with its dots kept, e.g. "1.2.0" follows the
        // userid directly.
        putCheckValue(MapCreateUtil.reqId + userId + clientVersion + Common.CHECKVAL_KEY);
        return params;
    }

    /**
     * 获取最新版本  相比于之前可以增加渠道
     */
    public static Map<String, Object> createGetNewVersionN(String clientVersion, String channel) {
        // Assigns the shared params field without touching reqId, and adds no reqid or checkvalue,
        // so this map carries only channel and clientVersion.
        params = new HashMap<>();
        params.put("channel", channel);
        params.put("clientVersion", clientVersion);
        return params;
    }

    /**
     * 出币列表
     *
     * @param regId
     * @param userId
     * @param msisdn
     * @param pageIndex
     * @param pageRow
     * @return
     */
    public static Map<String, Object> createGetOutCoin(String regId, String userId, String msisdn, int pageIndex, int pageRow) {
        MapCreateUtil.reqId = regId;
        initRequestMap();
        params.put("userid", userId);
        params.put("msisdn", msisdn);
        params.put("pageIndex", pageIndex);
        params.put("pageRow", pageRow);
        // pageIndex and pageRow are boxed Integers in the map but decimal text in the check
        // string. For example, 1 and 20 append "120".
        putCheckValue(MapCreateUtil.reqId + userId + msisdn + pageIndex + pageRow + Common.CHECKVAL_KEY);
        return params;
    }

    /**
     * 获取短信验证码
     * 无userid
     *
     * @param regId
     * @param msisdn
     * @return
     */
    public static Map<String, Object> createGetSMSCode(String regId, String msisdn) {
        MapCreateUtil.reqId = regId;
        initRequestMap();
        params.put("msisdn", msisdn);
        // No userid is sent or signed; the check string is reqid + msisdn + key.
        putCheckValue(MapCreateUtil.reqId + msisdn + Common.CHECKVAL_KEY);
        return params;
    }

    /**
     * 获取用户账户的总币数
     *
     * @param regId
     * @param userId
     * @param msisdn
     * @return
     */
    public static Map<String, Object> createGetTotalCoin(String regId, String userId, String msisdn) {
        MapCreateUtil.reqId = regId;
        initRequestMap();
        params.put("userid", userId);
        params.put("msisdn", msisdn);
        // Same two fields and check order as createBackMoney.
        putCheckValue(MapCreateUtil.reqId + userId + msisdn + Common.CHECKVAL_KEY);
        return params;
    }


    /**
     * 我的账户
     *
     * @param regId
     * @param userId
     * @param msisdn
     * @return
     */
    public static Map<String, Object> createMyAccount(String regId, String userId, String msisdn) {
        MapCreateUtil.reqId = regId;
        initRequestMap();
        params.put("userid", userId);
        params.put("msisdn", msisdn);
        // Same two fields and check order as createBackMoney, signed from this call's reqid.
        putCheckValue(MapCreateUtil.reqId + userId + msisdn + Common.CHECKVAL_KEY);
        return params;
    }

    /**
     * 购买充值卡接口
     *
     * @param regId
     * @param userId
     * @param msisdn
     * @param chargeType
     * @param chargeAmountType
     * @return
     */
    public static Map<String, Object> createPayOfAccount(String regId, String userId, String msisdn, String chargeType, String chargeAmountType) {
        MapCreateUtil.reqId = regId;
        initRequestMap();
        params.put("userid", userId);
        params.put("msisdn", msisdn);
        params.put("chargeType", chargeType);
        params.put("chargeAmountType", chargeAmountType);
        // chargeType and then chargeAmountType are joined after msisdn, matching the order they
        // are put into the map.
        putCheckValue(MapCreateUtil.reqId + userId + msisdn + chargeType + chargeAmountType + Common.CHECKVAL_KEY);
        return params;
    }

    /**
     * 购买充值卡接口确认
     * @param regId
     * @param userId
     * @param msisdn
     * @param chargeOrderNo
     * @param payChannel
     * @return
     */
    public static Map<String, Object> createPayOfAccountConfirm(String regId, String userId, String msisdn ,String chargeOrderNo,String payChannel){
        MapCreateUtil.reqId = regId;
        initRequestMap();
        // msisdn is put before userid, but a HashMap keeps no insertion order. The check string
        // still joins userid before msisdn.
        params.put("msisdn", msisdn);
        params.put("userid", userId);
        params.put("chargeOrderNo",chargeOrderNo);
        params.put("payChannel",payChannel);
        // payChannel is sent but is not joined into the check string. Only reqid, userid, msisdn
        // and chargeOrderNo are signed.
        putCheckValue(MapCreateUtil.reqId + userId + msisdn + chargeOrderNo + Common.CHECKVAL_KEY);
        return params;
    }

    /**
     * 租车交保证金之前  验证信息
     *
     * @param regId
     * @param userId
     * @param msisdn
     * @param realInfo
     * @return
     */
    public static Map<String, Object> createRealInfoCheckOFAccount(String regId, String userId, String msisdn, RealInfo realInfo) {
        MapCreateUtil.reqId = regId;
        initRequestMap();
        params.put("userid", userId);
        params.put("msisdn", msisdn);
        // The map holds the RealInfo object itself, while the check string uses its fastjson text.
        // The hash therefore depends on the field order and format that JSON.toJSONString writes.
        params.put("realInfo", realInfo);
        putCheckValue(MapCreateUtil.reqId + userId + msisdn + JSON.toJSONString(realInfo) + Common.CHECKVAL_KEY);
        return params;
    }

    /**
     * 我的余额
     *
     * @param regId
     * @param userId
     * @param msisdn
     * @return
     */
    public static Map<String, Object> createMyAccountPayType(String regId, String userId, String msisdn) {
        MapCreateUtil.reqId = regId;
        initRequestMap();
        params.put("userid", userId);
        params.put("msisdn", msisdn);
        // Same two fields and check order as createBackMoney.
        putCheckValue(MapCreateUtil.reqId + userId + msisdn + Common.CHECKVAL_KEY);
        return params;
    }

    /**
     * 租车购买租车卡接口
     *
     * @param regId
     * @return
     */
    public static Map<String, Object> createPayofOrder(String regId, String userId, String msisdn, String orderId, String chargeType, String chargeAmountType) {
        MapCreateUtil.reqId = regId;
        initRequestMap();
        params.put("userid", userId);
        params.put("msisdn", msisdn);
        params.put("orderId", orderId);
        params.put("chargeType", chargeType);
        params.put("chargeAmountType", chargeAmountType);
        // Six values are signed in map order: reqid, userid, msisdn, orderId, chargeType,
        // chargeAmountType, then the key.
        putCheckValue(MapCreateUtil.reqId + userId + msisdn + orderId + chargeType + chargeAmountType + Common.CHECKVAL_KEY);
        return params;
    }

    /**
     * 租车购买租车卡接口后提交
     *
     * @param regId
     * @param userId
     * @param msisdn
     * @param orderId
     * @param chargeOrderNo
     * @param payChannel
     * @return
     */
    public static Map<String, Object> createPayofOrderConfirm(String regId, String userId, String msisdn, String orderId,
                                                              String chargeOrderNo, String payChannel) {
        MapCreateUtil.reqId = regId;
        initRequestMap();
        params.put("userid", userId);
        params.put("msisdn", msisdn);
        params.put("orderId", orderId);
        params.put("chargeOrderNo", chargeOrderNo);
        params.put("payChannel", payChannel);
        // As in createPayOfAccountConfirm, payChannel is sent but left out of the check string,
        // which ends with chargeOrderNo.
        putCheckValue(MapCreateUtil.reqId + userId + msisdn + orderId + chargeOrderNo + Common.CHECKVAL_KEY);
        return params;
    }

    /**
     * 租车交保证金之前  验证信息
     *
     * @param regId
     * @param userId
     * @param msisdn
     * @param orderId
     * @param realInfo
     * @return
     */
    public static Map<String, Object> createRealInfoCheckOFUB(String regId, String userId, String msisdn, String orderId, RealInfo realInfo) {
        MapCreateUtil.reqId = regId;
        initRequestMap();
        params.put("userid", userId);
        params.put("msisdn", msisdn);
        params.put("orderId", orderId);
        params.put("realInfo", realInfo);
        // orderId sits between msisdn and the fastjson text of realInfo in the check string.
        putCheckValue(MapCreateUtil.reqId + userId + msisdn + orderId + JSON.toJSONString(realInfo) + Common.CHECKVAL_KEY);
        return params;
    }

    /**
     * 租车交保证金之前  验证信息
     *
     * @param regId
     * @param userId
     * @param msisdn
     * @param orderId
     * @param realInfo
     * @return
     */
    public static Map<String, Object> createRealInfoCheck(String regId, String userId, String msisdn, String orderId, RealInfo realInfo) {
        MapCreateUtil.reqId = regId;
        initRequestMap();
        params.put("userid", userId);
        params.put("msisdn", msisdn);
        params.put("orderId", orderId);
        params.put("realInfo", realInfo);
        // The fields and signing match createRealInfoCheckOFUB exactly.
        putCheckValue(MapCreateUtil.reqId + userId + msisdn + orderId + JSON.toJSONString(realInfo) + Common.CHECKVAL_KEY);
        return params;
    }

    /**
     * 租车列表
     *
     * @param regId
     * @param userId
     * @param msisdn
     * @return
     */
    public static Map<String, Object> createRentBike(String regId, String userId, String msisdn, String type) {
        MapCreateUtil.reqId = regId;
        initRequestMap();
        params.put("userid", userId);
        params.put("msisdn", msisdn);
        params.put("type", type);
        // type is sent but not joined into the check string, which covers only reqid, userid and
        // msisdn.
        putCheckValue(MapCreateUtil.reqId + userId + msisdn + Common.CHECKVAL_KEY);
        return params;
    }

    /**
     * 租车记录
     *
     * @param regId
     * @param userId
     * @param msisdn
     * @param pageIndex
     * @param pageNo
     * @return
     */
    public static Map<String, Object> createRentBikeRecord(String regId, String userId, String msisdn, String pageIndex, String pageNo) {
        MapCreateUtil.reqId = regId;
        initRequestMap();
        params.put("userid", userId);
        params.put("msisdn", msisdn);
        params.put("pageIndex", pageIndex);
        // The pageNo argument goes out under the key pageRow. Both page values are Strings here,
        // so they join the check string unchanged.
        params.put("pageRow", pageNo);
        putCheckValue(MapCreateUtil.reqId + userId + msisdn + pageIndex + pageNo + Common.CHECKVAL_KEY);
        return params;
    }

    /**
     * 租车报修列表
     *
     * @param regId
     * @param userId
     * @param msisdn
     * @param orderNo
     * @return
     */
    public static Map<String, Object> createRentFaultReport(String regId, String userId, String msisdn, String orderNo) {
        MapCreateUtil.reqId = regId;
        initRequestMap();
        params.put("userid", userId);
        params.put("msisdn", msisdn);
        // The key is lowercase orderno, unlike the orderId key used by the order builders. orderNo
        // is signed after msisdn.
        params.put("orderno", orderNo);
        putCheckValue(MapCreateUtil.reqId + userId + msisdn + orderNo + Common.CHECKVAL_KEY);
        return params;
    }

    /**
     * 租车报修提交
     *
     * @param regId
     * @param userId
     * @param msisdn
     * @return
     */
    public static Map<String, Object> createRentFaultReportWrittime(String regId, String userId, String msisdn) {
        MapCreateUtil.reqId = regId;
        initRequestMap();
        params.put("userid", userId);
        params.put("msisdn", msisdn);
        // Only the two ids are signed; no report content is added to this map.
        putCheckValue(MapCreateUtil.reqId + userId + msisdn + Common.CHECKVAL_KEY);
        return params;
    }

    /**
     * 租车预占
     *
     * @param regId
     * @param userId
     * @param msisdn
     * @param bikeNo
     * @param bikeType
     * @return
     */
    public static Map<String, Object> createRentorder(String regId, String userId, String msisdn, String bikeNo, String bikeType) {
        MapCreateUtil.reqId = regId;
        initRequestMap();
        params.put("userid", userId);
        params.put("msisdn", msisdn);
        params.put("bikeNo", bikeNo);
        params.put("bikeType", bikeType);
        // bikeNo and then bikeType are signed after msisdn.
        putCheckValue(MapCreateUtil.reqId + userId + msisdn + bikeNo + bikeType + Common.CHECKVAL_KEY);
        return params;
    }

    /**
     * 里程优先列表
     *
     * @param regId
     * @param userId
     * @param msisdn
     * @return
     */
    public static Map<String, Object> createUBRentBike(String regId, String userId, String msisdn) {
        MapCreateUtil.reqId = regId;
        initRequestMap();
        params.put("userid", userId);
        params.put("msisdn", msisdn);
        putCheckValue(MapCreateUtil.reqId + userId + msisdn + Common.CHECKVAL_KEY);
        return params;
    }

    /**
     * 找车下单
     *
     * @param regId
     * @param userId
     * @param msisdn
     * @param bikeNo
     * @param bikeType
     * @return
     */
    public static Map<String, Object> createUBRentorder(String regId, String userId, String msisdn, String bikeNo, String bikeType, String userLat, String userLng) {
        MapCreateUtil.reqId = regId;
        initRequestMap();
        params.put("userid", userId);
        params.put("msisdn", msisdn);
        params.put("bikeNo", bikeNo);
        params.put("bikeType", bikeType);
        params.put("userLat", userLat);
        params.put("userLng", userLng);
        // The coordinates are Strings, joined exactly as passed. For example, "30.1" and "120.2"
        // append "30.1120.2" after bikeType.
        putCheckValue(MapCreateUtil.reqId + userId + msisdn + bikeNo + bikeType + userLat + userLng + Common.CHECKVAL_KEY);
        return params;
    }

    /**
     * 附近车辆列表
     *
     * @param regId
     * @param userId
     * @param msisdn
     * @param userLat
     * @param userLng
     * @return
     */
    public static Map<String, Object> createUBSearchBike(String regId, String userId, String msisdn, String userLat, String userLng) {
        MapCreateUtil.reqId = regId;
        initRequestMap();
        params.put("userid", userId);
        params.put("msisdn", msisdn);
        params.put("userLat", userLat);
        params.put("userLng", userLng);
        // The lat and lng are signed after msisdn in that order, with no separator between them.
        putCheckValue(MapCreateUtil.reqId + userId + msisdn + userLat + userLng + Common.CHECKVAL_KEY);
        return params;
    }

    /**
     * 获取奖励余额
     *
     * @return
     */
    public static Map<String, Object> createRedEnvBalanceParameter() {
        // After dash removal, the id is the label followed by 32 hex digits, because UUID.toString
        // has 36 characters including 4 dashes.
        String reqId = "rewardBalance" + UUID.randomUUID().toString();
        LoginResult loginResult = AppUtils.loginResult;
        String userId = null;
        // Without a login result, userid stays null. The map then holds null and the check string
        // contains the text "null".
        if (loginResult != null) {
            userId = loginResult.getUserid();
        }
        // Read from the static AppUtils.userPhone at call time, so the map reflects whatever phone
        // is set when this runs.
        String mobile = AppUtils.userPhone;
        reqId = reqId.replace("-", "");
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("reqid", reqId);
        parameters.put("userid", userId);
        parameters.put("msisdn", mobile);
        String checkValue = reqId + userId + mobile + Common.CHECKVAL_KEY;
        String cipherTextCheckValue = MD5Util.encodeMd5(checkValue);
        Logger.d("====>>createRedEnvBalanceParameter-->cipherTextCheckValue:" + cipherTextCheckValue);
        parameters.put("checkvalue", cipherTextCheckValue);
        Logger.d("====>>createRedEnvBalanceParameter-->上送参数↓↓↓↓↓↓↓↓");
        // Logs the whole parameter map through Logger, including the phone number and the check
        // value.
        Logger.d(parameters);
        return parameters;
    }

    /**
     * 红包抢车提现
     *
     * @param openid
     * @param amount
     * @param channel
     * @return
     */
    public static Map<String, Object> createRedEnvWithdrawParameter(String openid, int amount, int channel) {
        // The id label differs per builder, but the steps match createRedEnvBalanceParameter:
        // strip dashes, fill the map, then sign.
        String reqId = "withdraw" + UUID.randomUUID().toString();
        LoginResult loginResult = AppUtils.loginResult;
        String userId = null;
        if (loginResult != null) {
            userId = loginResult.getUserid();
        }
        String mobile = AppUtils.userPhone;
        reqId = reqId.replace("-", "");
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("reqid", reqId);
        parameters.put("userid", userId);
        parameters.put("msisdn", mobile);
        parameters.put("openid", openid);
        parameters.put("amount", amount);
        parameters.put("channel", channel);
        // amount and channel are ints and join as decimal text after openid. For example, amount
        // 500 and channel 1 append "5001".
        String checkValue = reqId + userId + mobile + openid + amount + channel + Common.CHECKVAL_KEY;
        String cipherTextCheckValue = MD5Util.encodeMd5(checkValue);
        Logger.d("====>>createRedEnvWithdrawParameter-->cipherTextCheckValue:" + cipherTextCheckValue);
        parameters.put("checkvalue", cipherTextCheckValue);
        Logger.d("====>>createRedEnvWithdrawParameter-->上送参数↓↓↓↓↓↓↓↓");
        Logger.d(parameters);
        return parameters;
    }

    /**
     * 取消某个抢车订单
     *
     * @param orderId
     * @return
     */
    public static Map<String, Object> createRedEnvCancelOrderParameter(String orderId) {
        String reqId = "cancelOrder" + UUID.randomUUID().toString();
        LoginResult loginResult = AppUtils.loginResult;
        String userId = null;
        if (loginResult != null) {
            userId = loginResult.getUserid();
        }
        String mobile = AppUtils.userPhone;
        reqId = reqId.replace("-", "");
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("reqid", reqId);
        parameters.put("userid", userId);
        parameters.put("msisdn", mobile);
        parameters.put("orderId", orderId);
        // orderId is the only extra field and is signed after the phone.
        String checkValue = reqId + userId + mobile + orderId + Common.CHECKVAL_KEY;
        String cipherTextCheckValue = MD5Util.encodeMd5(checkValue);
        Logger.d("====>>createRedEnvCancelOrderParameter-->cipherTextCheckValue:" + cipherTextCheckValue);
        parameters.put("checkvalue", cipherTextCheckValue);
        Logger.d("====>>createRedEnvCancelOrderParameter-->上送参数↓↓↓↓↓↓↓↓");
        Logger.d(parameters);
        return parameters;
    }

    /**
     * 获得抢车订单列表
     *
     * @param pageIndex
     * @param pageRow
     * @return
     */
    public static Map<String, Object> createRedEnvOrderListParameter(int pageIndex, int pageRow) {
        String reqId = "taskOrderList" + UUID.randomUUID().toString();
        LoginResult loginResult = AppUtils.loginResult;
        String userId = null;
        if (loginResult != null) {
            userId = loginResult.getUserid();
        }
        String mobile = AppUtils.userPhone;
        reqId = reqId.replace("-", "");
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("reqid", reqId);
        parameters.put("userid", userId);
        parameters.put("msisdn", mobile);
        parameters.put("pageIndex", pageIndex);
        parameters.put("pageRow", pageRow);
        // The page ints join as text with no separator. For example, pageIndex 1 and pageRow 20
        // append "120".
        String checkValue = reqId + userId + mobile + pageIndex + pageRow + Common.CHECKVAL_KEY;
        String cipherTextCheckValue = MD5Util.encodeMd5(checkValue);
        Logger.d("====>>createRedEnvOrderListParameter-->cipherTextCheckValue:" + cipherTextCheckValue);
        parameters.put("checkvalue", cipherTextCheckValue);
        Logger.d("====>>createRedEnvOrderListParameter-->上送参数↓↓↓↓↓↓↓↓");
        Logger.d(parameters);
        return parameters;
    }

    /**
     * 领取抢车任务
     *
     * @param stopNo
     * @return
     */
    public static Map<String, Object> createRedEnvLootOrderParameter(String stopNo) {
        String reqId = "receiveOrder" + UUID.randomUUID().toString();
        LoginResult loginResult = AppUtils.loginResult;
        String userId = null;
        if (loginResult != null) {
            userId = loginResult.getUserid();
        }
        String mobile = AppUtils.userPhone;
        reqId = reqId.replace("-", "");
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("reqid", reqId);
        parameters.put("userid", userId);
        parameters.put("msisdn", mobile);
        parameters.put("stopNo", stopNo);
        // stopNo is signed after the phone, just before the key.
        String checkValue = reqId + userId + mobile + stopNo + Common.CHECKVAL_KEY;
        String cipherTextCheckValue = MD5Util.encodeMd5(checkValue);
        Logger.d("====>>createRedEnvLootOrderParameter-->cipherTextCheckValue:" + cipherTextCheckValue);
        parameters.put("checkvalue", cipherTextCheckValue);
        Logger.d("====>>createRedEnvLootOrderParameter-->上送参数↓↓↓↓↓↓↓↓");
        Logger.d(parameters);
        return parameters;
    }

    /**
     * 获取不可抢的任务记录
     *
     * @param pageIndex
     * @param pageRow
     * @return
     */
    public static Map<String, Object> createRedEnvCanNotLootOrderParameter(int pageIndex, int pageRow) {
        String reqId = "userFinishedTaskLog" + UUID.randomUUID().toString();
        LoginResult loginResult = AppUtils.loginResult;
        String userId = null;
        if (loginResult != null) {
            userId = loginResult.getUserid();
        }
        String mobile = AppUtils.userPhone;
        reqId = reqId.replace("-", "");
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("reqid", reqId);
        parameters.put("userid", userId);
        parameters.put("msisdn", mobile);
        parameters.put("pageIndex", pageIndex);
        parameters.put("pageRow", pageRow);
        // Same fields and check order as createRedEnvOrderListParameter; only the id label
        // differs.
        String checkValue = reqId + userId + mobile + pageIndex + pageRow + Common.CHECKVAL_KEY;
        String cipherTextCheckValue = MD5Util.encodeMd5(checkValue);
        Logger.d("====>>createRedEnvCanNotLootOrderParameter-->cipherTextCheckValue:" + cipherTextCheckValue);
        parameters.put("checkvalue", cipherTextCheckValue);
        Logger.d("====>>createRedEnvCanNotLootOrderParameter-->上送参数↓↓↓↓↓↓↓↓");
        Logger.d(parameters);
        return parameters;
    }

    /**
     * 获取收益记录
     *
     * @param pageIndex
     * @param pageRow
     * @return
     */
    public static Map<String, Object> createRedEnvDetailListParameter(int pageIndex, int pageRow) {
        String reqId = "rewardLog" + UUID.randomUUID().toString();
        LoginResult loginResult = AppUtils.loginResult;
        String userId = null;
        if (loginResult != null) {
            userId = loginResult.getUserid();
        }
        String mobile = AppUtils.userPhone;
        reqId = reqId.replace("-", "");
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("reqid", reqId);
        parameters.put("userid", userId);
        parameters.put("msisdn", mobile);
        parameters.put("pageIndex", pageIndex);
        parameters.put("pageRow", pageRow);
        // Same fields and check order as createRedEnvOrderListParameter; only the id label
        // differs.
        String checkValue = reqId + userId + mobile + pageIndex + pageRow + Common.CHECKVAL_KEY;
        String cipherTextCheckValue = MD5Util.encodeMd5(checkValue);
        Logger.d("====>>createRedEnvDetailListParameter-->cipherTextCheckValue:" + cipherTextCheckValue);
        parameters.put("checkvalue", cipherTextCheckValue);
        Logger.d("====>>createRedEnvDetailListParameter-->上送参数↓↓↓↓↓↓↓↓");
        Logger.d(parameters);
        return parameters;
    }

    /**
     * 收益未领取详情(待领取收益)
     *
     * @return
     */
    public static Map<String, Object> createRedEnvToReceivedParameter() {
        String reqId = "noReceiveReward" + UUID.randomUUID().toString();
        LoginResult loginResult = AppUtils.loginResult;
        String userId = null;
        if (loginResult != null) {
            userId = loginResult.getUserid();
        }
        String mobile = AppUtils.userPhone;
        reqId = reqId.replace("-", "");
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("reqid", reqId);
        parameters.put("userid", userId);
        parameters.put("msisdn", mobile);
        // Signs only the id, userid and phone, like createRedEnvBalanceParameter.
        String checkValue = reqId + userId + mobile + Common.CHECKVAL_KEY;
        String cipherTextCheckValue = MD5Util.encodeMd5(checkValue);
        Logger.d("====>>createRedEnvToReceivedParameter-->cipherTextCheckValue:" + cipherTextCheckValue);
        parameters.put("checkvalue", cipherTextCheckValue);
        Logger.d("====>>createRedEnvToReceivedParameter-->上送参数↓↓↓↓↓↓↓↓");
        Logger.d(parameters);
        return parameters;
    }
}
