/*
 * Holds one order id string, set through the constructor or the setter, and toString prints it as
 * RefreshRedEnvOrderList{orderid='...'}.
 */
package com.talvatro.cxnj.njzxc.event;

public class RefreshRedEnvOrderList {
    private String orderid;

    public RefreshRedEnvOrderList() {
    }

    public RefreshRedEnvOrderList(String orderid) {
        this.orderid = orderid;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    @Override
    public String toString() {
        return "RefreshRedEnvOrderList{" +
                "orderid='" + orderid + '\'' +
                '}';
    }
}
