/*
 * Holds one order record, with order id, status, amount, rental duration, return time and msisdn,
 * as six String fields, and can turn itself into JSON with fastjson.
 */
package com.talvatro.cxnj.njzxc.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class CarAlsoInfo implements Serializable {
    
    private String carAlsoTime; // 还车时间
    private String msisdn; // String
    private String orderId; // String 订单ID
    private String rentAmount; // String 借车花费
    private String rentTime; // String 租借时长
    private String orderStatus; // String 订单状态
    
    public String getCarAlsoTime() {
        return carAlsoTime;
    }
    
    public String getMsisdn() {
        return msisdn;
    }
    
    public String getOrderId() {
        return orderId;
    }
    
    public String getOrderStatus() {
        return orderStatus;
    }
    
    public String getRentAmount() {
        return rentAmount;
    }
    
    public String getRentTime() {
        return rentTime;
    }
    
    public void setCarAlsoTime(String carAlsoTime) {
        this.carAlsoTime = carAlsoTime;
    }
    
    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }
    
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    
    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }
    
    public void setRentAmount(String rentAmount) {
        this.rentAmount = rentAmount;
    }
    
    public void setRentTime(String rentTime) {
        this.rentTime = rentTime;
    }
    
    /**
     * 将对象序列化为json字符串
     */
    public String toJsonString() {
        // fastjson builds the JSON from the public getters, so each getX becomes a key such as
        // orderId and renaming a getter renames its key; with default settings, fields that are
        // still null are left out of the output.
        return JSON.toJSONString(this);
    }
    
}
