/*
 * Holds one grid record as eight independent string fields, each read and written through a
 * matching getter and setter with no parsing, validation or cross-field checks.
 */
package com.talvatro.cxnj.njzxc.bean;

public class TGridInfo {
	private String ADDRESS;
	private String GET;
	private String GRID_ID;
	/**
	 * LATITUDE and LONGITUDE are kept as text, so callers must convert them to numbers themselves,
	 * and an unset value stays null rather than zero.
	 */
	private String LATITUDE;
	private String LONGITUDE;
	private String STATE;
	private String STOP;
	private String UPDATE_TIME;
	public String getADDRESS() {
		return ADDRESS;
	}
	public String getGET() {
		return GET;
	}
	public String getGRID_ID() {
		return GRID_ID;
	}
	public String getLATITUDE() {
		return LATITUDE;
	}
	public String getLONGITUDE() {
		return LONGITUDE;
	}
	public String getSTATE() {
		return STATE;
	}
	public String getSTOP() {
		return STOP;
	}
	public String getUPDATE_TIME() {
		return UPDATE_TIME;
	}
	public void setADDRESS(String aDDRESS) {
		ADDRESS = aDDRESS;
	}
	public void setGET(String gET) {
		GET = gET;
	}
	public void setGRID_ID(String gRID_ID) {
		GRID_ID = gRID_ID;
	}
	public void setLATITUDE(String lATITUDE) {
		LATITUDE = lATITUDE;
	}
	public void setLONGITUDE(String lONGITUDE) {
		LONGITUDE = lONGITUDE;
	}
	public void setSTATE(String sTATE) {
		STATE = sTATE;
	}
	public void setSTOP(String sTOP) {
		STOP = sTOP;
	}
	public void setUPDATE_TIME(String uPDATE_TIME) {
		UPDATE_TIME = uPDATE_TIME;
	}
	
	

}
