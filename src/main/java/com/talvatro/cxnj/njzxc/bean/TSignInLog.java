/*
 * Pairs a user id with a sign-in time as two plain strings, with no checks on either.
 */
package com.talvatro.cxnj.njzxc.bean;

public class TSignInLog {
	private String SIGNIN_TIME;
	private String USERID;
	public String getSIGNIN_TIME() {
		return SIGNIN_TIME;
	}
	public String getUSERID() {
		return USERID;
	}
	public void setSIGNIN_TIME(String sIGNIN_TIME) {
		SIGNIN_TIME = sIGNIN_TIME;
	}
	public void setUSERID(String uSERID) {
		USERID = uSERID;
	}
	

}
