/*
 * Holds one sign-in record with an int recid, which is -1 until set, and a signtime String, which
 * is null until set.
 */
package com.talvatro.cxnj.njzxc.bean;

/**
 * 签到记录实体记录
 */

public class SignRecord {

	/**
	 * -1 marks a record whose id was never assigned, because both the no-arg constructor and the
	 * initializer leave it there.
	 */
	private int recid=-1;
	private String signtime=null;
	public SignRecord() {
	
	}
	public SignRecord(int recid, String signtime) {
		this.recid = recid;
		this.signtime = signtime;
	}
	public int getRecid() {
		return recid;
	}
	public String getSigntime() {
		return signtime;
	}
	public void setRecid(int recid) {
		this.recid = recid;
	}
	public void setSigntime(String signtime) {
		this.signtime = signtime;
	}
	@Override
	public String toString() {
		return "SignRecord [recid=" + recid + ", signtime=" + signtime + "]";
	}

}
