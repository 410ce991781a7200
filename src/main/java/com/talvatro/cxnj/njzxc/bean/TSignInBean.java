/*
 * Holds a per-user sign-in summary as six string fields behind plain getters and setters, with no
 * arithmetic or validation done here.
 */
package com.talvatro.cxnj.njzxc.bean;

public class TSignInBean {
	
	private String CCOIN_COUNT_DAY;
	/**
	 * SIGNIN_COUNT and CCOIN_COUNT_DAY are counts stored as text, so incrementing or summing them
	 * means parsing. The setters accept any string, including null or non-numeric values.
	 */
	private String SIGNIN_COUNT;
	private String SIGNIN_FST_TIME;
	private String SIGNIN_MONTH;
	private String SIGNIN_TIME;
	private String USERID;
	public String getCCOIN_COUNT_DAY() {
		return CCOIN_COUNT_DAY;
	}
	public String getSIGNIN_COUNT() {
		return SIGNIN_COUNT;
	}
	public String getSIGNIN_FST_TIME() {
		return SIGNIN_FST_TIME;
	}
	public String getSIGNIN_MONTH() {
		return SIGNIN_MONTH;
	}
	public String getSIGNIN_TIME() {
		return SIGNIN_TIME;
	}
	public String getUSERID() {
		return USERID;
	}
	public void setCCOIN_COUNT_DAY(String cCOIN_COUNT_DAY) {
		CCOIN_COUNT_DAY = cCOIN_COUNT_DAY;
	}
	public void setSIGNIN_COUNT(String sIGNIN_COUNT) {
		SIGNIN_COUNT = sIGNIN_COUNT;
	}
	public void setSIGNIN_FST_TIME(String sIGNIN_FST_TIME) {
		SIGNIN_FST_TIME = sIGNIN_FST_TIME;
	}
	public void setSIGNIN_MONTH(String sIGNIN_MONTH) {
		SIGNIN_MONTH = sIGNIN_MONTH;
	}
	public void setSIGNIN_TIME(String sIGNIN_TIME) {
		SIGNIN_TIME = sIGNIN_TIME;
	}
	public void setUSERID(String uSERID) {
		USERID = uSERID;
	}
	

}
