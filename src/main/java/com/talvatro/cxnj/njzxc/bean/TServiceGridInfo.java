/*
 * Holds one service grid entry as nine string fields with plain getters and setters. Every value,
 * including coordinates and times, is stored exactly as given, and unset fields read as null.
 */
package com.talvatro.cxnj.njzxc.bean;

public class TServiceGridInfo {
	/**
	 * Coordinates are strings here, so any numeric use needs the caller to parse them and to
	 * handle null or malformed text.
	 */
	private String LATITUDE;
	private String LONGITUDE;
	private String SERVICE_ADDR;
	/**
	 * SERVICE_GRID_ID and SERVICE_GRID_NAME are separate fields, and no link between them is
	 * enforced.
	 */
	private String SERVICE_GRID_ID;
	private String SERVICE_GRID_NAME;
	private String SERVICE_KIND;
	private String SERVICE_TYPE;
	/**
	 * SERVICE_WORKTIME is free text, and no format or range is checked when it is set.
	 */
	private String SERVICE_WORKTIME;
	private String UPDATE_TIME;
	public String getLATITUDE() {
		return LATITUDE;
	}
	public String getLONGITUDE() {
		return LONGITUDE;
	}
	public String getSERVICE_ADDR() {
		return SERVICE_ADDR;
	}
	public String getSERVICE_GRID_ID() {
		return SERVICE_GRID_ID;
	}
	public String getSERVICE_GRID_NAME() {
		return SERVICE_GRID_NAME;
	}
	public String getSERVICE_KIND() {
		return SERVICE_KIND;
	}
	public String getSERVICE_TYPE() {
		return SERVICE_TYPE;
	}
	public String getSERVICE_WORKTIME() {
		return SERVICE_WORKTIME;
	}
	public String getUPDATE_TIME() {
		return UPDATE_TIME;
	}
	public void setLATITUDE(String lATITUDE) {
		LATITUDE = lATITUDE;
	}
	public void setLONGITUDE(String lONGITUDE) {
		LONGITUDE = lONGITUDE;
	}
	public void setSERVICE_ADDR(String sERVICE_ADDR) {
		SERVICE_ADDR = sERVICE_ADDR;
	}
	public void setSERVICE_GRID_ID(String sERVICE_GRID_ID) {
		SERVICE_GRID_ID = sERVICE_GRID_ID;
	}
	public void setSERVICE_GRID_NAME(String sERVICE_GRID_NAME) {
		SERVICE_GRID_NAME = sERVICE_GRID_NAME;
	}
	public void setSERVICE_KIND(String sERVICE_KIND) {
		SERVICE_KIND = sERVICE_KIND;
	}
	public void setSERVICE_TYPE(String sERVICE_TYPE) {
		SERVICE_TYPE = sERVICE_TYPE;
	}
	public void setSERVICE_WORKTIME(String sERVICE_WORKTIME) {
		SERVICE_WORKTIME = sERVICE_WORKTIME;
	}
	public void setUPDATE_TIME(String uPDATE_TIME) {
		UPDATE_TIME = uPDATE_TIME;
	}
	
	
	

}
