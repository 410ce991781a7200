/*
 * Response for an Alipay payment status check: data carries a flag, a goods type and a result
 * string.
 */
package com.ixvibex.sdk.response;

public class AlipayStatusResponse extends BaseResponse{

	private AlipayStatus data;
	
	public AlipayStatus getData() {
		return data;
	}

	public void setData(AlipayStatus data) {
		this.data = data;
	}

	/**
	 * Unlike the other response payloads, AlipayStatus does not implement Serializable; flag stays
	 * false until set.
	 */
	public class AlipayStatus{
		private boolean flag;
		private String goodsType;
		private String result;
		
		public String getGoodsType() {
			return goodsType;
		}
		public String getResult() {
			return result;
		}
		public boolean isFlag() {
			return flag;
		}
		public void setFlag(boolean flag) {
			this.flag = flag;
		}
		public void setGoodsType(String goodsType) {
			this.goodsType = goodsType;
		}
		public void setResult(String result) {
			this.result = result;
		}
	}
	
}
