package com.talvatro.cxnj.njzxc.bean;

import java.util.Date;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "UserBean")
public class UserBean {
	// 用户手机号
	@Column(name = "phoneNo", isId = true, autoGen = false)
	private String phoneNo;
	// 用户密码
	@Column(name = "pwd")
	private String pwd;
	// 时间
	@Column(name = "date")
	private Date date;
	// 是否记住密码
	@Column(name = "isRemember")
	private boolean isRemember;
	
	public UserBean() {
		super();
	}
	/**
	 * The accessors are isRemember and setRemember, so bean-style tools see the property as
	 * remember, not isRemember.
	 */
	public boolean isRemember() {
		return isRemember;
	}
	public void setRemember(boolean isRemember) {
		this.isRemember = isRemember;
	}
	public Date getDate() {
		return date;
	}
	public String getPhoneNo() {
		return phoneNo;
	}
	public String getPwd() {
		return pwd;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	/**
	 * The returned text lists phoneNo, pwd and date but leaves out isRemember.
	 */
	@Override
	public String toString() {
		return "UserBean [phoneNo=" + phoneNo + ", pwd=" + pwd + ", date=" + date + "]";
	}
}
