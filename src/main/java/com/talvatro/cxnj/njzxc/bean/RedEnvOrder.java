/*
 * Carries one riding order that is eligible for a red envelope, covering the rental station, its
 * location, the return station, the order's status and the envelope amount. Every value is held in
 * a private field with its own getter and setter, plus a sixteen-argument constructor and
 * toString. The class is Serializable, so an instance can travel whole as a serialized extra.
 * Coordinates and times are Strings, and only orderStatus and amount are ints.
 */
package com.talvatro.cxnj.njzxc.bean;

import java.io.Serializable;

/**
 * 获取发红包的骑行订单实体类
 */
public class RedEnvOrder implements Serializable {
	/**
	 * Leaves all Strings null and orderStatus and amount at 0.
	 */
	public RedEnvOrder() {
	}

	/**
	 * Sixteen positional arguments, most of them Strings, in this order: orderId, stopNo,
	 * stopName, address, longitude, latitude, orderValidTime, backStopName, backStopNo,
	 * rentStopName, orderStatus, orderStatusDesc, amount, backBicycleTime, userOrderValidTime,
	 * backTime. Mixing up neighbouring Strings is not caught by the compiler.
	 */
	public RedEnvOrder(String orderId, String stopNo, String stopName,
			String address, String longitude, String latitude,
			String orderValidTime, String backStopName, String backStopNo,
			String rentStopName, int orderStatus, String orderStatusDesc,
			int amount, String backBicycleTime, String userOrderValidTime,
			String backTime) {
		this.orderId = orderId;
		this.stopNo = stopNo;
		this.stopName = stopName;
		this.address = address;
		// Longitude and latitude stay as text; a map or distance calculation must parse both, and
		// a null or non-numeric value fails there, not here.
		this.longitude = longitude;
		this.latitude = latitude;
		this.orderValidTime = orderValidTime;
		this.backStopName = backStopName;
		this.backStopNo = backStopNo;
		this.rentStopName = rentStopName;
		// orderStatus and orderStatusDesc are stored independently, so nothing keeps the code and
		// its text in step.
		this.orderStatus = orderStatus;
		this.orderStatusDesc = orderStatusDesc;
		// The amount is stored unchecked, so zero and negative values pass through.
		this.amount = amount;
		// backBicycleTime (argument 14) and backTime (argument 16) are separate fields that are
		// filled independently, so each needs its own value.
		this.backBicycleTime = backBicycleTime;
		this.userOrderValidTime = userOrderValidTime;
		this.backTime = backTime;
	}
	/**
	 * 骑行订单号
	 */
	private String orderId;
	/**
	 * 站点编号
	 */
	private String stopNo;
	/**
	 * 站点名称
	 */
	private String stopName;
	/**
	 * 地址
	 */
	private String address;
	/**
	 * 经度
	 */
	private String longitude;
	/**
	 * 纬度
	 */
	private String latitude;

	/**
	 * 订单有效时间
	 */
	private String orderValidTime;

	/**
	 * 还车站点名称
	 */
	private String backStopName;
	/**
	 * 还车站点编号
	 */
	private String backStopNo;
	/**
	 * 租车站点名称
	 */
	private String rentStopName;
	/**
	 * 订单状态
	 */
	private int orderStatus;
	/**
	 * 订单状态描述
	 */
	private String orderStatusDesc;
	/**
	 * 红包金额
	 */
	private int amount;
	/**
	 * 还车时间
	 */
	private String backBicycleTime;
	/**
	 * 红包账户有效期
	 */
	private String userOrderValidTime;

	/**
	 * 还车时间
	 */
	private String backTime;

	public String getAddress() {
		return address;
	}

	public int getAmount() {
		return amount;
	}

	public String getBackBicycleTime() {
		return backBicycleTime;
	}

	public String getBackStopName() {
		return backStopName;
	}

	public String getBackStopNo() {
		return backStopNo;
	}

	/**
	 * Returns the sixteenth constructor argument, not backBicycleTime.
	 */
	public String getBackTime() {
		return backTime;
	}

	/**
	 * Returns the raw text; null if the order was built with the no-arg constructor and never set.
	 */
	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getOrderId() {
		return orderId;
	}

	/**
	 * Returns 0 for an order whose status was never set, because the int field has no other
	 * default.
	 */
	public int getOrderStatus() {
		return orderStatus;
	}

	public String getOrderStatusDesc() {
		return orderStatusDesc;
	}

	public String getOrderValidTime() {
		return orderValidTime;
	}

	public String getRentStopName() {
		return rentStopName;
	}

	public String getStopName() {
		return stopName;
	}

	public String getStopNo() {
		return stopNo;
	}

	public String getUserOrderValidTime() {
		return userOrderValidTime;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setBackBicycleTime(String backBicycleTime) {
		this.backBicycleTime = backBicycleTime;
	}

	public void setBackStopName(String backStopName) {
		this.backStopName = backStopName;
	}

	public void setBackStopNo(String backStopNo) {
		this.backStopNo = backStopNo;
	}

	public void setBackTime(String backTime) {
		this.backTime = backTime;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * Does not touch orderStatusDesc, so a caller changing the status should also call
	 * setOrderStatusDesc.
	 */
	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public void setOrderStatusDesc(String orderStatusDesc) {
		this.orderStatusDesc = orderStatusDesc;
	}

	public void setOrderValidTime(String orderValidTime) {
		this.orderValidTime = orderValidTime;
	}

	public void setRentStopName(String rentStopName) {
		this.rentStopName = rentStopName;
	}

	public void setStopName(String stopName) {
		this.stopName = stopName;
	}

	public void setStopNo(String stopNo) {
		this.stopNo = stopNo;
	}

	public void setUserOrderValidTime(String userOrderValidTime) {
		this.userOrderValidTime = userOrderValidTime;
	}

	/**
	 * Lists all sixteen fields in constructor order, quoting the Strings and leaving the two ints
	 * unquoted, so null Strings show as 'null'.
	 */
	@Override
	public String toString() {
		return "RedEnvOrder{" +
				"orderId='" + orderId + '\'' +
				", stopNo='" + stopNo + '\'' +
				", stopName='" + stopName + '\'' +
				", address='" + address + '\'' +
				", longitude='" + longitude + '\'' +
				", latitude='" + latitude + '\'' +
				", orderValidTime='" + orderValidTime + '\'' +
				", backStopName='" + backStopName + '\'' +
				", backStopNo='" + backStopNo + '\'' +
				", rentStopName='" + rentStopName + '\'' +
				", orderStatus=" + orderStatus +
				", orderStatusDesc='" + orderStatusDesc + '\'' +
				", amount=" + amount +
				", backBicycleTime='" + backBicycleTime + '\'' +
				", userOrderValidTime='" + userOrderValidTime + '\'' +
				", backTime='" + backTime + '\'' +
				'}';
	}
}
