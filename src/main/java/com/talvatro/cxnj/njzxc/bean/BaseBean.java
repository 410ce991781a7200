/*
 * Base for response beans sharing reqid, status and desc, which CardRecordResult and CreditResult
 * inherit.
 */
package com.talvatro.cxnj.njzxc.bean;

/**
 * 返回结果基础bean
 * 
 */
public class BaseBean {
    
    private String reqid; // String 请求因子
    
    /**
     * status is a primitive int, so a response that never sets it reads as 0.
     */
    private int status; // int
    
    private String desc; // String
    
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
