/*
 * Carries the fields of a card query result on top of whatever BaseBean declares, with one getter
 * and setter per field and no logic of its own.
 */
package com.talvatro.cxnj.njzxc.bean;

public class QCardInfoResult extends BaseBean {
	/**
	 * Kept as text, like foregift, so any arithmetic on the balance needs the caller to parse it
	 * first.
	 */
	private String balance;
	private String cardno;
	private String cardstatus;
	private String foregift;
	private String name;
	private String validdate;
	public String getBalance() {
		return balance;
	}
	public String getCardno() {
		return cardno;
	}
	public String getCardstatus() {
		return cardstatus;
	}
	public String getForegift() {
		return foregift;
	}
	public String getName() {
		return name;
	}
	public String getValiddate() {
		return validdate;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public void setCardno(String cardno) {
		this.cardno = cardno;
	}
	public void setCardstatus(String cardstatus) {
		this.cardstatus = cardstatus;
	}
	public void setForegift(String foregift) {
		this.foregift = foregift;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setValiddate(String validdate) {
		this.validdate = validdate;
	}
	
}
