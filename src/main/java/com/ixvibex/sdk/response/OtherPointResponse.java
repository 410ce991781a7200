package com.ixvibex.sdk.response;

import java.io.Serializable;
import java.util.List;

/**
 * Reply to otherMerchantPointSDK: the user's points at merchants other than the order's own.
 */
public class OtherPointResponse extends BaseResponse {

	/**
	 * Null when the reply has no data object.
	 */
	private OtherPoint data;

	public OtherPoint getData() {
		return data;
	}

	public class OtherPoint implements Serializable {
		/**
		 * Null when the reply has no point array.
		 */
		private List<Point> point;

		public List<Point> getPoint() {
			return point;
		}
	}

	/**
	 * One merchant's balance; point is a count and worth its money value, both as strings.
	 * select is the client's own flag (not sent by the server).
	 */
	public class Point implements Serializable {
		private String id;
		private String merchant_id;
		private String merchant_name;
		/**
		 * point and worth stay strings and must be parsed before any arithmetic.
		 */
		private String point;
		private String worth;
		private String imgUrl;
		/**
		 * Never in the reply, so it stays false until setSelect is called.
		 */
		private boolean select;

		public String getId() {
			return id;
		}
		public String getMerchant_id() {
			return merchant_id;
		}
		public String getMerchant_name() {
			return merchant_name;
		}
		public String getPoint() {
			return point;
		}
		public String getWorth() {
			return worth;
		}
		public String getImgUrl() {
			return imgUrl;
		}
		public boolean isSelect() {
			return select;
		}
		public void setSelect(boolean select) {
			this.select = select;
		}
	}

}
