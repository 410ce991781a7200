/*
 * Holds one rental order as read back from the rental history: the rent and return times, the
 * amount spent, the order status and the bike type. All are kept as Strings exactly as given. No
 * method parses or checks them, so a caller that compares the status or the price must convert
 * them itself.
 */
package com.talvatro.cxnj.njzxc.bean;

/**
 * 租车记录: one rental order of the rental history (FLAG_RENTBIKERECORD rentOrders).
 */
public class RentOrderInfo {

    private String rentTime; // 租车时间
    private String returnTime; // 还车时间
    private String price; // 消费金额
    /**
     * The status stays a String, so compare it with equals("3") and the like; codes outside the
     * listed ones are stored unchanged.
     */
    private String orderStatus; // 订单状态 3 租车中, 4 已支付, 8 已结束, 9 已挂起
    private String bikeType; // 车辆类型 1 公共自行车

    public String getRentTime() {
        return rentTime;
    }

    public void setRentTime(String rentTime) {
        this.rentTime = rentTime;
    }

    public String getReturnTime() {
        return returnTime;
    }

    public void setReturnTime(String returnTime) {
        this.returnTime = returnTime;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getBikeType() {
        return bikeType;
    }

    public void setBikeType(String bikeType) {
        this.bikeType = bikeType;
    }
}
