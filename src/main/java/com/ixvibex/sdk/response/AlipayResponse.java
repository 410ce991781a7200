/*
 * Response whose data holds an Alipay payment's pay_id and result, kept as plain strings with no
 * parsing.
 */
package com.ixvibex.sdk.response;

import java.io.Serializable;

public class AlipayResponse extends BaseResponse {

	private Alipay data;
	
	public Alipay getData() {
		return data;
	}

	public void setData(Alipay data) {
		this.data = data;
	}

	/**
	 * A non-static inner class, so each instance is tied to an enclosing AlipayResponse.
	 */
	public class Alipay implements Serializable{
		private String pay_id;
		private String result;
		public String getPay_id() {
			return pay_id;
		}
		public String getResult() {
			return result;
		}
		public void setPay_id(String pay_id) {
			this.pay_id = pay_id;
		}
		public void setResult(String result) {
			this.result = result;
		}
	}
	
}
