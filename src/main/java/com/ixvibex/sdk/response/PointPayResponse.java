/*
 * Response to paying with points: data carries a goods type, a result string and an integer
 * status.
 */
package com.ixvibex.sdk.response;

import java.io.Serializable;

public class PointPayResponse extends BaseResponse {

	private PointPay data;

	public PointPay getData() {
		return data;
	}

	public void setData(PointPay data) {
		this.data = data;
	}

	public class PointPay implements Serializable {
		private String goodsType;
		private String result;
		/**
		 * status is an int, so it reads 0 when never set and, unlike the string fields, can never
		 * be null.
		 */
		private int status;

		public String getGoodsType() {
			return goodsType;
		}

		public String getResult() {
			return result;
		}

		public int getStatus() {
			return status;
		}

		public void setGoodsType(String goodsType) {
			this.goodsType = goodsType;
		}

		public void setResult(String result) {
			this.result = result;
		}

		public void setStatus(int status) {
			this.status = status;
		}

	}

}
