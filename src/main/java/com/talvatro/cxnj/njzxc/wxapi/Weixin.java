/*
 * Holds the outcome of a WeChat callback: its kind (login, share or pay as 1, 2 or 3), a result
 * code where OPERATOR_SUCCESS (0) means success, and an auth code. It is a plain Serializable
 * bean, so it can travel in an Intent or an event.
 */
package com.talvatro.cxnj.njzxc.wxapi;

import java.io.Serializable;

/**
 * 微信回调信息
 */

public class Weixin implements Serializable{

    //微信回调类型
    public static final int TYPE_LOGIN=1;
    public static final int TYPE_SHARE=2;
    public static final int TYPE_PAY=3;

    //微信回调状态
    public static final int OPERATOR_SUCCESS=0;//成功



    private int type;//回调类型 1-登录 2-分享 3-支付
    private int errorCode;//微信请求结果码 0-成功
    private String code;//微信授权成功后的返回码



    public Weixin() {
    }

    /**
     * The values are stored as given, with no check on type or errorCode.
     */
    public Weixin(int type, int errorCode, String code) {
        this.type = type;
        this.errorCode = errorCode;
        this.code = code;
    }

    public String getCode() {
        return code;
    }
    public int getErrorCode() {
        return errorCode;
    }
    public int getType() {
        return type;
    }

    public void setCode(String code) {
        this.code = code;
    }
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Prints every field, with code in single quotes; a null code prints as null.
     */
    @Override
    public String toString() {
        return "WeiXin{" +
                "type=" + type +
                ", errorCode=" + errorCode +
                ", code='" + code + '\'' +
                '}';
    }



}
