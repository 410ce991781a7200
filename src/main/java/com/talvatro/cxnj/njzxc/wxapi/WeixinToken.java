/*
 * Serializable bean holding the fields of a WeChat OAuth token reply: the access and refresh
 * tokens, their lifetime, the user's openid and unionid, and the granted scope. Its field names
 * match the reply's snake_case keys, and it has plain getters, setters and a no-argument
 * constructor.
 */
package com.talvatro.cxnj.njzxc.wxapi;

import java.io.Serializable;

/**
 * 微信token实体类
 */

public class WeixinToken implements Serializable{

    private String access_token;//接口调用凭证
    /**
     * Kept as a String, so a caller needs to parse it before doing any arithmetic on the lifetime.
     */
    private String expires_in;//凭证有效期
    private String refresh_token;//用户刷新access_token
    private String openid;//用户唯一标识
    private String scope;//用户授权的作用域

    private String unionid;//用户统一标识

    /**
     * Leaves every field null until the setters are called.
     */
    public WeixinToken() {
    }

    /**
     * Stores all six values as given, with no check or copying.
     */
    public WeixinToken(String access_token, String expires_in, String refresh_token, String openid, String scope, String unionid) {
        this.access_token = access_token;
        this.expires_in = expires_in;
        this.refresh_token = refresh_token;
        this.openid = openid;
        this.scope = scope;
        this.unionid = unionid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public String getOpenid() {
        return openid;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getScope() {
        return scope;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    /**
     * Prints every field, including both tokens, each wrapped in single quotes; a null field
     * prints as null without quotes.
     */
    @Override
    public String toString() {
        return "WeixinToken{" +
                "access_token='" + access_token + '\'' +
                ", expires_in='" + expires_in + '\'' +
                ", refresh_token='" + refresh_token + '\'' +
                ", openid='" + openid + '\'' +
                ", scope='" + scope + '\'' +
                ", unionid='" + unionid + '\'' +
                '}';
    }


}
