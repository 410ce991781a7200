/*
 * Holds the reqid, status and desc of a points reply plus the records in ccoininfos as one String;
 * it declares these fields itself instead of extending BaseBean.
 */
package com.talvatro.cxnj.njzxc.bean;

/**
 * 生成CCoinInfo集合返回的实体类
 * 
 */
public class CoinInfosResult {
    
    private String reqid; // : String 请求的因子
    private int status; // : int
    private String desc; // : String
    
    /**
     * ccoininfos is raw text, unlike CreditResult, which holds a typed list, so callers parse it
     * themselves.
     */
    private String ccoininfos;
    
    public CoinInfosResult() {
        super();
    }
    
    /**
     * Arguments run reqid, status, desc, ccoininfos; the no-argument constructor leaves status at
     * 0 and the rest null.
     */
    public CoinInfosResult(final String reqid, final int status, final String desc,
            final String ccoininfos) {
        super();
        this.reqid = reqid;
        this.status = status;
        this.desc = desc;
        this.ccoininfos = ccoininfos;
    }
    
    public String getCcoininfos() {
        return ccoininfos;
    }
    
    public String getDesc() {
        return desc;
    }
    
    public String getReqid() {
        return reqid;
    }
    
    public int getStatus() {
        return status;
    }
    
    public void setCcoininfos(final String ccoininfos) {
        this.ccoininfos = ccoininfos;
    }
    
    public void setDesc(final String desc) {
        this.desc = desc;
    }
    
    public void setReqid(final String reqid) {
        this.reqid = reqid;
    }
    
    public void setStatus(final int status) {
        this.status = status;
    }
    
}
