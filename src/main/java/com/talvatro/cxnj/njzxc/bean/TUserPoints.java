/*
 * Holds one points entry with a string user id, time, points and GET_TYPE, plus an int POINT_ID
 * that defaults to 0, all behind plain accessors.
 */
package com.talvatro.cxnj.njzxc.bean;

public class TUserPoints {
	private String ADD_TIME;
	/**
	 * GET_TYPE accepts any string, and no set of allowed values is checked here.
	 */
	private String GET_TYPE;
	private String POINTS;
	private int POINT_ID;
	private String USERID;
	public String getADD_TIME() {
		return ADD_TIME;
	}
	public String getGET_TYPE() {
		return GET_TYPE;
	}
	public String getPOINTS() {
		return POINTS;
	}
	public int getPOINT_ID() {
		return POINT_ID;
	}
	public String getUSERID() {
		return USERID;
	}
	public void setADD_TIME(String aDD_TIME) {
		ADD_TIME = aDD_TIME;
	}
	public void setGET_TYPE(String gET_TYPE) {
		GET_TYPE = gET_TYPE;
	}
	public void setPOINTS(String pOINTS) {
		POINTS = pOINTS;
	}
	public void setPOINT_ID(int pOINT_ID) {
		POINT_ID = pOINT_ID;
	}
	public void setUSERID(String uSERID) {
		USERID = uSERID;
	}
	
	
	

}
