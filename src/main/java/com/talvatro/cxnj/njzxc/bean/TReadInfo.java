/*
 * Holds one record of eight string fields and one int identifier, exposed only through plain
 * getters and setters that copy values in and out without checks.
 */
package com.talvatro.cxnj.njzxc.bean;

public class TReadInfo {
	private String COURSE;
	private String CREATE_TIME;
	private String END_TIME;
	/**
	 * HOUR_LONG is text like START_TIME and END_TIME, and nothing here derives it from the two
	 * times or keeps them consistent.
	 */
	private String HOUR_LONG;
	/**
	 * REC_ID is the only primitive field, so an instance where it is never set reports 0 here
	 * while every other getter returns null.
	 */
	private int REC_ID;
	private String START_TIME;
	private String TRAIL_PATH;
	private String TRAIL_PIC;
	private String USERID;
	public String getCOURSE() {
		return COURSE;
	}
	public String getCREATE_TIME() {
		return CREATE_TIME;
	}
	public String getEND_TIME() {
		return END_TIME;
	}
	public String getHOUR_LONG() {
		return HOUR_LONG;
	}
	public int getREC_ID() {
		return REC_ID;
	}
	public String getSTART_TIME() {
		return START_TIME;
	}
	public String getTRAIL_PATH() {
		return TRAIL_PATH;
	}
	public String getTRAIL_PIC() {
		return TRAIL_PIC;
	}
	public String getUSERID() {
		return USERID;
	}
	public void setCOURSE(String cOURSE) {
		COURSE = cOURSE;
	}
	public void setCREATE_TIME(String cREATE_TIME) {
		CREATE_TIME = cREATE_TIME;
	}
	public void setEND_TIME(String eND_TIME) {
		END_TIME = eND_TIME;
	}
	public void setHOUR_LONG(String hOUR_LONG) {
		HOUR_LONG = hOUR_LONG;
	}
	public void setREC_ID(int rEC_ID) {
		REC_ID = rEC_ID;
	}
	public void setSTART_TIME(String sTART_TIME) {
		START_TIME = sTART_TIME;
	}
	public void setTRAIL_PATH(String tRAIL_PATH) {
		TRAIL_PATH = tRAIL_PATH;
	}
	public void setTRAIL_PIC(String tRAIL_PIC) {
		TRAIL_PIC = tRAIL_PIC;
	}
	public void setUSERID(String uSERID) {
		USERID = uSERID;
	}
	
	

}
