/*
 * Holds the reqid, status and desc of a password change reply; it declares these fields itself
 * rather than extending BaseBean, so it cannot be passed where a BaseBean is expected.
 */
package com.talvatro.cxnj.njzxc.bean;

/**
 * 修改密码返回的信息
 * 
 */
public class ChangePwdResult {

    private String reqid;//String 请求的因子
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

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
