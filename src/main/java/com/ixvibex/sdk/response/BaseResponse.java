package com.ixvibex.sdk.response;

import java.io.Serializable;

/**
 * Envelope shared by every server.php reply: error_code 0 means success, error_msg says why not.
 */
public class BaseResponse implements Serializable {

	/**
	 * Gson fills these by field name, so the names must match the server's snake_case keys.
	 */
	private int error_code;
	private String error_msg;

	public int getError_code() {
		return error_code;
	}

	public String getError_msg() {
		return error_msg;
	}

}
