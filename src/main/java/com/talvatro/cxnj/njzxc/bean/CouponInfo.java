/*
 * Holds one coupon's merchant, name, number, type name, deductible amount, face value and validity
 * as seven Strings with getters and setters but no logic.
 */
package com.talvatro.cxnj.njzxc.bean;

/**
 * 优惠券相关信息
 * 
 */
public class CouponInfo {
    
    private String comname; // String 商户
    private String couponname; // String 优惠券名称
    private String couponno; // String 优惠券号
    private String coupontypename; // String 优惠券类型名称
    /**
     * expenditure and facevalue are separate text values; nothing here compares them or limits one
     * by the other, so callers that compute a discount must parse both.
     */
    private String expenditure; // String 可抵扣金额
    private String facevalue; // String 优惠券面值
    /**
     * validate is kept as the given text, not a date, so expiry checks need parsing first.
     */
    private String validate; // String 优惠券有效期
    
    public String getComname() {
        return comname;
    }
    
    public String getCouponname() {
        return couponname;
    }
    
    public String getCouponno() {
        return couponno;
    }
    
    public String getCoupontypename() {
        return coupontypename;
    }
    
    public String getExpenditure() {
        return expenditure;
    }
    
    public String getFacevalue() {
        return facevalue;
    }
    
    public String getValidate() {
        return validate;
    }
    
    public void setComname(String comname) {
        this.comname = comname;
    }
    
    public void setCouponname(String couponname) {
        this.couponname = couponname;
    }
    
    public void setCouponno(String couponno) {
        this.couponno = couponno;
    }
    
    public void setCoupontypename(String coupontypename) {
        this.coupontypename = coupontypename;
    }
    
    public void setExpenditure(String expenditure) {
        this.expenditure = expenditure;
    }
    
    public void setFacevalue(String facevalue) {
        this.facevalue = facevalue;
    }
    
    public void setValidate(String validate) {
        this.validate = validate;
    }
    
}
