/*
 * Response describing an order to be paid: data holds the amount, the order type, an otherPoints
 * string, the applicable point details and a list of order lines. Every amount, price, count and
 * point value is kept as a String, so callers parse these values themselves. The three payload
 * types are non-static inner classes, so each instance belongs to an enclosing
 * PaymentOrderResponse.
 */
package com.ixvibex.sdk.response;

import java.io.Serializable;
import java.util.List;

public class PaymentOrderResponse extends BaseResponse{

	private PaymentOrder data;
	
	public PaymentOrder getData() {
		return data;
	}

	public void setData(PaymentOrder data) {
		this.data = data;
	}

	/**
	 * Top-level payload; orderInfo and pointDetails are null until set, and orderInfo can hold any
	 * number of lines.
	 */
	public class PaymentOrder implements Serializable{
		private String amount;
		private List<OrderInfo> orderInfo;
		private String otherPoints;
		private PointDetails pointDetails;
		private String type;
		
		public String getAmount() {
			return amount;
		}
		public List<OrderInfo> getOrderInfo() {
			return orderInfo;
		}
		public String getOtherPoints() {
			return otherPoints;
		}
		public PointDetails getPointDetails() {
			return pointDetails;
		}
		public String getType() {
			return type;
		}
		public void setAmount(String amount) {
			this.amount = amount;
		}
		public void setOrderInfo(List<OrderInfo> orderInfo) {
			this.orderInfo = orderInfo;
		}
		public void setOtherPoints(String otherPoints) {
			this.otherPoints = otherPoints;
		}
		public void setPointDetails(PointDetails pointDetails) {
			this.pointDetails = pointDetails;
		}
		public void setType(String type) {
			this.type = type;
		}
	}
	
	/**
	 * One ordered item: goods id, title, price and quantity as strings, two image URL strings
	 * (goods_img_url and goods_img_url_short), and the order's id and number.
	 */
	public class OrderInfo implements Serializable{
		private String goods_id;
		private String goods_img_url;
		private String goods_img_url_short;
		/**
		 * goods_num and goods_price must be parsed before a line total can be computed; for
		 * example, "2" and "9.90" give 19.80.
		 */
		private String goods_num;
		private String goods_price;
		private String goods_title;
		private String order_id;
		private String order_no;
		
		public String getGoods_id() {
			return goods_id;
		}
		public String getGoods_img_url() {
			return goods_img_url;
		}
		public String getGoods_img_url_short() {
			return goods_img_url_short;
		}
		public String getGoods_num() {
			return goods_num;
		}
		public String getGoods_price() {
			return goods_price;
		}
		public String getGoods_title() {
			return goods_title;
		}
		public String getOrder_id() {
			return order_id;
		}
		public String getOrder_no() {
			return order_no;
		}
		public void setGoods_id(String goods_id) {
			this.goods_id = goods_id;
		}
		public void setGoods_img_url(String goods_img_url) {
			this.goods_img_url = goods_img_url;
		}
		public void setGoods_img_url_short(String goods_img_url_short) {
			this.goods_img_url_short = goods_img_url_short;
		}
		public void setGoods_num(String goods_num) {
			this.goods_num = goods_num;
		}
		public void setGoods_price(String goods_price) {
			this.goods_price = goods_price;
		}
		public void setGoods_title(String goods_title) {
			this.goods_title = goods_title;
		}
		public void setOrder_id(String order_id) {
			this.order_id = order_id;
		}
		public void setOrder_no(String order_no) {
			this.order_no = order_no;
		}
	}
	
	/**
	 * A point balance that can be applied to the order: its record id, merchant, user, type, point
	 * count and worth, all kept as strings.
	 */
	public class PointDetails implements Serializable{
		private String id;
		private String merchant_id;
		private String merchant_name;
		/**
		 * point and worth must be parsed before arithmetic; for example, "120" becomes the integer
		 * 120 and "6.50" the decimal 6.50.
		 */
		private String point;
		private String type;
		private String user_id;
		private String worth;
		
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
		public String getType() {
			return type;
		}
		public String getUser_id() {
			return user_id;
		}
		public String getWorth() {
			return worth;
		}
		public void setId(String id) {
			this.id = id;
		}
		public void setMerchant_id(String merchant_id) {
			this.merchant_id = merchant_id;
		}
		public void setMerchant_name(String merchant_name) {
			this.merchant_name = merchant_name;
		}
		public void setPoint(String point) {
			this.point = point;
		}
		public void setType(String type) {
			this.type = type;
		}
		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}
		public void setWorth(String worth) {
			this.worth = worth;
		}
	}
	
}
