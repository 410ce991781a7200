package com.ixvibex.sdk.response;

import java.io.Serializable;

/**
 * Reply to sdkVerify; data.result 1 means data.url is this app's own shop address.
 */
public class VerifyResponse extends BaseResponse {

	private Verify data;

	public Verify getData() {
		return data;
	}

	public class Verify implements Serializable {
		/**
		 * Anything but 1 means url is not this app's own; 0 when the key is absent.
		 */
		private int result;
		private String url;

		public int getResult() {
			return result;
		}
		public String getUrl() {
			return url;
		}
	}

}
