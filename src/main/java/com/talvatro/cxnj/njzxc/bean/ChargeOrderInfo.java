/*
 * Holds a created charge order's amount, order number and type as three Strings with plain
 * accessors.
 */
package com.talvatro.cxnj.njzxc.bean;

/**
 * 创建充值信息返回的实体类
 * 
 */
public class ChargeOrderInfo {
    
    /**
     * chargeAmount stays text; turning it into a number for arithmetic is up to the caller, and
     * unset fields read null.
     */
    private String chargeAmount; // : String 创建的充值金额
    private String chargeOrderNo; // : String 创建的充值订单号
    private String chargeType; // : String 充值类型
    
    public String getChargeAmount() {
        return chargeAmount;
    }
    
    public String getChargeOrderNo() {
        return chargeOrderNo;
    }
    
    public String getChargeType() {
        return chargeType;
    }
    
    public void setChargeAmount(String chargeAmount) {
        this.chargeAmount = chargeAmount;
    }
    
    public void setChargeOrderNo(String chargeOrderNo) {
        this.chargeOrderNo = chargeOrderNo;
    }
    
    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }
    
}
