/*
 * Holds one daily points entry: a string user id, time and points value, plus an int id that reads
 * 0 until set.
 */
package com.talvatro.cxnj.njzxc.bean;

public class TUserPointDay {
	private String ADD_TIME;
	/**
	 * POINTS is text, so the caller must parse it to compute totals.
	 */
	private String POINTS;
	private int POINT_DAY_ID;
	private String USERID;
	public String getADD_TIME() {
		return ADD_TIME;
	}
	public String getPOINTS() {
		return POINTS;
	}
	public int getPOINT_DAY_ID() {
		return POINT_DAY_ID;
	}
	public String getUSERID() {
		return USERID;
	}
	public void setADD_TIME(String aDD_TIME) {
		ADD_TIME = aDD_TIME;
	}
	public void setPOINTS(String pOINTS) {
		POINTS = pOINTS;
	}
	public void setPOINT_DAY_ID(int pOINT_DAY_ID) {
		POINT_DAY_ID = pOINT_DAY_ID;
	}
	public void setUSERID(String uSERID) {
		USERID = uSERID;
	}
	

}
