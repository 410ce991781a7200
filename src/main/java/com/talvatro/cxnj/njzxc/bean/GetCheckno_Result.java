/*
 * Holds a verification-code reply with reqid, status, desc and a token, declared here rather than
 * inherited from BaseBean.
 */
package com.talvatro.cxnj.njzxc.bean;

/**
 * 获取验证码返回结果
 * 
 */
public class GetCheckno_Result {

    private String reqid;//String 请求的因子
    private String token;//String
    private int status;//int
    private String desc;//String

    public String getDesc() {
        return desc;
    }

    public String getReqid() {
        return reqid;
    }

    public int getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Wraps each String field in single quotes and prints status bare; the token value appears in
     * full in this text.
     */
    @Override
    public String toString() {
        return "GetCheckno_Result{" +
                "reqid='" + reqid + '\'' +
                ", token='" + token + '\'' +
                ", status=" + status +
                ", desc='" + desc + '\'' +
                '}';
    }
}
