/*
 * Value holder for a reduction applied to a payment: the money taken off, the points spent and the
 * id of the point record used. The fields keep Java's defaults until set, so reduceMoney is null
 * and reducePoint is 0.
 */
package com.ixvibex.sdk.bean;

import java.math.BigDecimal;

/**
 * 支付和积分
 */
public class PayAndPoint {
	/**减少的金额*/
	private BigDecimal reduceMoney;
	/**减少的积分*/
	private int reducePoint;
	/**减少使用积分的ID*/
	private String reducePointId;
	
	
	public BigDecimal getReduceMoney() {
		return reduceMoney;
	}
	public int getReducePoint() {
		return reducePoint;
	}
	public String getReducePointId() {
		return reducePointId;
	}
	public void setReduceMoney(BigDecimal reduceMoney) {
		this.reduceMoney = reduceMoney;
	}
	public void setReducePoint(int reducePoint) {
		this.reducePoint = reducePoint;
	}
	public void setReducePointId(String reducePointId) {
		this.reducePointId = reducePointId;
	}
	
}
