package com.mellebex.gp.bean;

import java.io.Serializable;

/**
 * 应用程序信息数据格式
 */
public class ApplicationInformationData implements Serializable {

	/** SD，ISD，应用程序AID */
	private String aid;
	/** 状态 */
	private int status;
	/** 权限 */
	private int privileges;

	/**
	 * @return the aid
	 */
	public String getAid() {
		// The AID is stored as the String given to the setter; no format or length check is made
		// here.
		return aid;
	}

	/**
	 * @return the privileges
	 */
	public int getPrivileges() {
		return privileges;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param aid
	 *            the aid to set
	 */
	public void setAid(String aid) {
		this.aid = aid;
	}

	/**
	 * @param privileges
	 *            the privileges to set
	 */
	public void setPrivileges(int privileges) {
		this.privileges = privileges;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Every field is printed, including a null aid, which appears as "null".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("ApplicationInformationData: \n");
		sb.append("aid: ").append(aid).append("\nstatus: ").append(status)
				.append("\nprivileges: ").append(privileges);
		return sb.toString();
	}

}
