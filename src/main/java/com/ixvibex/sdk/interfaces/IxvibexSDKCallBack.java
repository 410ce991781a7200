/*
 * Callback that reports only success or failure and carries no result data.
 */
package com.ixvibex.sdk.interfaces;

public interface IxvibexSDKCallBack {

	public void success();
	public void fail();
	
}
