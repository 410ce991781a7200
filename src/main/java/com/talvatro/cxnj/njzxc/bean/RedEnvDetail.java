/*
 * Describes one red-envelope payout record, tied to the station and time a bicycle was returned.
 * It is Serializable, so whole instances can be passed as serialized objects. amount and type are
 * ints that default to 0. Nothing links type to typeDesc, so each must be set on its own.
 */
package com.talvatro.cxnj.njzxc.bean;

import java.io.Serializable;

/**
 * 红包记录实体对象
 */
public class RedEnvDetail implements Serializable {
	/**
	 * 记录ID
	 */
	private String id;
	/**
	 * 还车站点名称
	 */
	private String backStopName;
	/**
	 * 还车时间
	 */
	private String backBicycleTime;
	/**
	 * 红包金额
	 */
	private int amount;
	/**
	 * 红包类型
	 */
	private int type;
	/**
	 * 红包类型名称
	 */
	private String typeDesc;
	/**
	 * 红包下发时间
	 */
	private String paymentTime;


	/**
	 * Leaves every String field null and amount and type at 0.
	 */
	public RedEnvDetail() {
	}

	/**
	 * The arguments follow the field order, from id through paymentTime. Swapping two of the
	 * String arguments still compiles but stores values in the wrong fields.
	 */
	public RedEnvDetail(String id, String backStopName, String backBicycleTime, int amount, int type, String typeDesc, String paymentTime) {
		this.id = id;
		this.backStopName = backStopName;
		this.backBicycleTime = backBicycleTime;
		this.amount = amount;
		this.type = type;
		this.typeDesc = typeDesc;
		this.paymentTime = paymentTime;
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

	public String getId() {
		return id;
	}

	public String getPaymentTime() {
		return paymentTime;
	}

	public int getType() {
		return type;
	}

	public String getTypeDesc() {
		return typeDesc;
	}

	/**
	 * Stores the integer as given; there is no range check, so zero and negative amounts are kept.
	 */
	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setBackBicycleTime(String backBicycleTime) {
		this.backBicycleTime = backBicycleTime;
	}

	public void setBackStopName(String backStopName) {
		this.backStopName = backStopName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPaymentTime(String paymentTime) {
		this.paymentTime = paymentTime;
	}

	/**
	 * Does not update typeDesc, so a caller changing the type must also call setTypeDesc to keep
	 * the pair consistent.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public void setTypeDesc(String typeDesc) {
		this.typeDesc = typeDesc;
	}

	/**
	 * String fields are wrapped in single quotes and the ints are not, so an unset instance shows
	 * id='null' and amount=0.
	 */
	@Override
	public String toString() {
		return "RedEnvDetail{" +
				"id='" + id + '\'' +
				", backStopName='" + backStopName + '\'' +
				", backBicycleTime='" + backBicycleTime + '\'' +
				", amount=" + amount +
				", type=" + type +
				", typeDesc='" + typeDesc + '\'' +
				", paymentTime='" + paymentTime + '\'' +
				'}';
	}
}
