/*
 * Represents one red-envelope withdrawal, with its order number, creation and arrival times,
 * status text, amount and withdrawal channel. It is a Serializable value object with one getter
 * and setter per field. amount and channel are ints that read 0 when unset. The status is held
 * only as descriptive text, with no numeric code beside it.
 */
package com.talvatro.cxnj.njzxc.bean;

import java.io.Serializable;

/**
 * 发红包的提现记录实体类
 */
public class RedEnvWithDrawInfo implements Serializable {

	/**
	 * 提现订单号
	 */
	private String orderNo;
	/**
	 * 创建时间
	 */
	private String orderTime;
	/**
	 * 到账时间
	 */
	private String accountTime;
	/**
	 * 提现状态描述
	 */
	private String withDrawStatusDesc;
	/**
	 * 提现金额
	 */
	private int amount;
	/**
	 * 红包提现方式
	 */
	private int channel;

	/**
	 * Leaves the four Strings null and amount and channel at 0.
	 */
	public RedEnvWithDrawInfo() {
	}

	/**
	 * The arguments follow the field order: orderNo, orderTime, accountTime, withDrawStatusDesc,
	 * amount, channel. The two trailing ints are easy to swap, because both are plain int.
	 */
	public RedEnvWithDrawInfo(String orderNo, String orderTime, String accountTime, String withDrawStatusDesc, int amount, int channel) {
		this.orderNo = orderNo;
		this.orderTime = orderTime;
		this.accountTime = accountTime;
		this.withDrawStatusDesc = withDrawStatusDesc;
		// The amount is stored without a range check.
		this.amount = amount;
		// The channel is kept as a bare int with no validation, so an unknown code is stored as
		// given.
		this.channel = channel;
	}

	public String getAccountTime() {
		return accountTime;
	}

	public int getAmount() {
		return amount;
	}

	public int getChannel() {
		return channel;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getWithDrawStatusDesc() {
		return withDrawStatusDesc;
	}

	public void setAccountTime(String accountTime) {
		this.accountTime = accountTime;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public void setWithDrawStatusDesc(String withDrawStatusDesc) {
		this.withDrawStatusDesc = withDrawStatusDesc;
	}

	/**
	 * Single quotes surround the String fields, so a missing accountTime appears as
	 * accountTime='null'.
	 */
	@Override
	public String toString() {
		return "RedEnvWithDrawInfo{" +
				"orderNo='" + orderNo + '\'' +
				", orderTime='" + orderTime + '\'' +
				", accountTime='" + accountTime + '\'' +
				", withDrawStatusDesc='" + withDrawStatusDesc + '\'' +
				", amount=" + amount +
				", channel=" + channel +
				'}';
	}
}
