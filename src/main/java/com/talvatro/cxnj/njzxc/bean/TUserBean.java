/*
 * Maps a user record to the xUtils table TUserBean, with one annotated column per field and plain
 * accessors that xUtils and callers use to read and fill rows.
 */
package com.talvatro.cxnj.njzxc.bean;

import java.util.Date;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * USERID is the primary key with autoGen off, so xUtils does not generate it and the caller must
 * set it before a row is saved.
 */
@Table(name = "TUserBean")
public class TUserBean {
	//用户userid
	@Column(name = "USERID", isId = true, autoGen = false)
	private String USERID;
	// 身份证号码
	@Column(name = "CERTNO")
	private String CERTNO;
	// 证件类型
	@Column(name = "CERT_TYPE")
	private String CERT_TYPE;
	/**
	 * CREATE_TIME is stored as a String while UPDATE_TIME below is a java.util.Date, so the two
	 * times use different column types and cannot be compared without conversion.
	 */
	@Column(name = "CREATE_TIME")
	private String CREATE_TIME;
	// 用户登录名
	@Column(name = "MSISDN")
	private String MSISDN;
	//头像
	@Column(name = "PIC_PATH")
	private String PIC_PATH;
	/**
	 * PWD is an ordinary string column, and nothing here transforms its value before it is stored.
	 */
	@Column(name = "PWD")
	private String PWD;
	//性别
	@Column(name = "SEXUAL")
	private String SEXUAL;
	//个性签名
	@Column(name = "SIGNATURE")
	private String SIGNATURE;
	@Column(name = "UPDATE_TIME")
	private Date  UPDATE_TIME;
	//用户昵称
	@Column(name = "USERNAME")
	private String USERNAME;
	//是否记住密码
	@Column(name = "ISREMEMBER")
	private boolean ISREMEMBER;
	public String getCERTNO() {
		return CERTNO;
	}
	public String getCERT_TYPE() {
		return CERT_TYPE;
	}
	public String getCREATE_TIME() {
		return CREATE_TIME;
	}
	
	public String getMSISDN() {
		return MSISDN;
	}
	public String getPIC_PATH() {
		return PIC_PATH;
	}
	public String getPWD() {
		return PWD;
	}
	public String getSEXUAL() {
		return SEXUAL;
	}
	public String getSIGNATURE() {
		return SIGNATURE;
	}
	public Date getUPDATE_TIME() {
		return UPDATE_TIME;
	}
	public String getUSERID() {
		return USERID;
	}
	public String getUSERNAME() {
		return USERNAME;
	}
	/**
	 * The boolean getter is named isISREMEMBER, and the field defaults to false when it is never
	 * set.
	 */
	public boolean isISREMEMBER() {
		return ISREMEMBER;
	}
	public void setCERTNO(String cERTNO) {
		CERTNO = cERTNO;
	}
	public void setCERT_TYPE(String cERT_TYPE) {
		CERT_TYPE = cERT_TYPE;
	}
	public void setCREATE_TIME(String cREATE_TIME) {
		CREATE_TIME = cREATE_TIME;
	}
	public void setISREMEMBER(boolean iSREMEMBER) {
		ISREMEMBER = iSREMEMBER;
	}
	public void setMSISDN(String mSISDN) {
		MSISDN = mSISDN;
	}
	public void setPIC_PATH(String pIC_PATH) {
		PIC_PATH = pIC_PATH;
	}
	public void setPWD(String pWD) {
		PWD = pWD;
	}
	public void setSEXUAL(String sEXUAL) {
		SEXUAL = sEXUAL;
	}
	public void setSIGNATURE(String sIGNATURE) {
		SIGNATURE = sIGNATURE;
	}
	public void setUPDATE_TIME(Date uPDATE_TIME) {
		UPDATE_TIME = uPDATE_TIME;
	}
	public void setUSERID(String uSERID) {
		USERID = uSERID;
	}
	public void setUSERNAME(String uSERNAME) {
		USERNAME = uSERNAME;
	}
	
	
	
	
	
}
