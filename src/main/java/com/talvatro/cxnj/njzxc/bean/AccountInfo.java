/*
 * Holds one account's card data as eight String fields behind plain getters and setters, with no
 * checks or conversion, so balances and flags stay exactly as the text they were set with. Because
 * it implements Serializable, Java serialization writes all eight fields, and callers that need
 * numbers must parse the balance strings themselves; any field never set reads as null.
 */
package com.talvatro.cxnj.njzxc.bean;

import java.io.Serializable;

/**
 * 账户信息实体类
 * 
 */
public class AccountInfo implements Serializable {
    
    /**
     * engravedNo is read and written only through getEngravedNo and setEngravedNo and, like every
     * field here, starts as null.
     */
    private String engravedNo;
    private String cardNo; // String 卡号
    private String cardName; // String 卡片名称
    private String isCard; // String 开通类型
    private String isFirstTopUp; // String 是否首次充值
    private String cardBalance; // String 卡余额
    /**
     * consumeBalance, cardBalance and depositBalance are separate strings; nothing here keeps them
     * consistent, so a caller changing one must update the related ones itself.
     */
    private String consumeBalance; // String 已消费余额
    private String depositBalance; // String 可退押金
    
    public String getCardBalance() {
        return cardBalance;
    }
    
    public String getCardName() {
        return cardName;
    }
    
    public String getCardNo() {
        return cardNo;
    }
    
    public String getConsumeBalance() {
        return consumeBalance;
    }
    
    public String getDepositBalance() {
        return depositBalance;
    }
    
    public String getEngravedNo() {
        return engravedNo;
    }
    
    public String getIsCard() {
        return isCard;
    }
    
    public String getIsFirstTopUp() {
        return isFirstTopUp;
    }
    
    public void setCardBalance(String cardBalance) {
        this.cardBalance = cardBalance;
    }
    
    public void setCardName(String cardName) {
        this.cardName = cardName;
    }
    
    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }
    
    public void setConsumeBalance(String consumeBalance) {
        this.consumeBalance = consumeBalance;
    }
    
    public void setDepositBalance(String depositBalance) {
        this.depositBalance = depositBalance;
    }
    
    public void setEngravedNo(String engravedNo) {
        this.engravedNo = engravedNo;
    }
    
    public void setIsCard(String isCard) {
        this.isCard = isCard;
    }
    
    public void setIsFirstTopUp(String isFirstTopUp) {
        this.isFirstTopUp = isFirstTopUp;
    }
    
}
