/*
 * Holds a registration reply made of a user id, a request id, an int status and a description.
 * Getters and setters are its only members. status reads 0 when it was never set.
 */
package com.talvatro.cxnj.njzxc.bean;

public class RegResult {
    private String userid;
    private String reqid;
    /**
     * A primitive int, so an absent value cannot be told apart from an explicit 0.
     */
    private int status;
    

    private String desc;

    public String getDesc() {
        return desc;
    }

    public String getReqid() {
        return reqid;
    }

    public int getStatus() {
        return status;
    }

    public String getUserid() {
        return userid;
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

    public void setUserid(String userid) {
        this.userid = userid;
    }
    
    
}
