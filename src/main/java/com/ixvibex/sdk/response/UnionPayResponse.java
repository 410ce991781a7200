/*
 * Response for a UnionPay payment: data carries an order id, a pay_id, a return URL and a tn
 * value, all kept as plain strings.
 */
package com.ixvibex.sdk.response;

import java.io.Serializable;

public class UnionPayResponse extends BaseResponse {

	private UnionPay data;
	
	public UnionPay getData() {
		return data;
	}

	public void setData(UnionPay data) {
		this.data = data;
	}

	/**
	 * A non-static inner class like the other response payloads; each field is null until its
	 * setter is called.
	 */
	public class UnionPay implements Serializable{
		private String orderId;
		private String pay_id;
		private String return_url;
		private String tn;
		
		public String getOrderId() {
			return orderId;
		}
		public String getPay_id() {
			return pay_id;
		}
		public String getReturn_url() {
			return return_url;
		}
		public String getTn() {
			return tn;
		}
		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}
		public void setPay_id(String pay_id) {
			this.pay_id = pay_id;
		}
		public void setReturn_url(String return_url) {
			this.return_url = return_url;
		}
		public void setTn(String tn) {
			this.tn = tn;
		}
	}
	
}
