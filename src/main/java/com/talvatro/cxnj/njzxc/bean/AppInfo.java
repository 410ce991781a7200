/*
 * Carries one app card entry as eight String fields set and read through plain accessors, without
 * validation or type conversion. Deposit, balance and the bound date are kept as raw text, so
 * sorting or arithmetic on them needs parsing by the caller, and any field not set stays null.
 */
package com.talvatro.cxnj.njzxc.bean;

/**
 * app信息
 * 
 */
public class AppInfo {
    
    private String cardId; // String
    private String name; // String
    /**
     * iconUrl is stored as given; this class neither loads nor checks the address.
     */
    private String iconUrl; // String
    private String cardType;// : String 应用卡类型
    private String cardDeposit; // : String 押金
    private String cardBalance; // : String 余额
    private String cardStatus; // : String 应用状态
    /**
     * cardBoundDate is a String, not a Date, so its format is whatever the setter received.
     */
    private String cardBoundDate; // : String 开通日期
    
    public String getCardBalance() {
        return cardBalance;
    }
    
    public String getCardBoundDate() {
        return cardBoundDate;
    }
    
    public String getCardDeposit() {
        return cardDeposit;
    }
    
    public String getCardId() {
        return cardId;
    }
    
    public String getCardStatus() {
        return cardStatus;
    }
    
    public String getCardType() {
        return cardType;
    }
    
    public String getIconUrl() {
        return iconUrl;
    }
    
    public String getName() {
        return name;
    }
    
    public void setCardBalance(String cardBalance) {
        this.cardBalance = cardBalance;
    }
    
    public void setCardBoundDate(String cardBoundDate) {
        this.cardBoundDate = cardBoundDate;
    }
    
    public void setCardDeposit(String cardDeposit) {
        this.cardDeposit = cardDeposit;
    }
    
    public void setCardId(String cardId) {
        this.cardId = cardId;
    }
    
    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }
    
    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
    
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
}
