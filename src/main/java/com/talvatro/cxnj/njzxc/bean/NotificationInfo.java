/*
 * Maps one notification row to the NOTIFICATIONINFO table through xUtils db annotations, with each
 * annotated field stored in the column named beside it. ID is the primary key with autoGen =
 * false, so the database never generates it. Every row must get its id from the caller, through
 * the constructor or setId, before it is saved. isOpened is the only field with a non-null default
 * (0), so a freshly built empty instance counts as not yet opened.
 */
package com.talvatro.cxnj.njzxc.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 通知消息 实体类
 */
@Table(name = "NOTIFICATIONINFO")
public class NotificationInfo {
	/**
	 * Leaves id, title, content and sendTime null, phone null and isOpened at its field default of
	 * 0.
	 */
	public NotificationInfo() {

	}

	/**
	 * Copies all six values as given, so passing null for isOpened replaces the default 0 with
	 * null.
	 */
	public NotificationInfo(Integer id, String title, String content,
			String sendTime, Integer isOpened, String phone) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.sendTime = sendTime;
		this.isOpened = isOpened;
		this.phone = phone;
	}

	/** 消息ID 主键 */
	@Column(name = "ID", isId = true, autoGen = false)
	private Integer id = null;
	/** 标题 */
	@Column(name = "TITLE")
	private String title = null;
	/** 内容 */
	@Column(name = "CONTENT")
	private String content = null;
	/** 发送时间 */
	@Column(name = "SENDTIME")
	private String sendTime = null;
	/** 是否已经浏览 */
	@Column(name = "ISOPENED")
	private Integer isOpened = 0;
	/** 用户手机号码 */
	@Column(name = "PHONE")
	private String phone;

	public String getContent() {
		return content;
	}

	public Integer getId() {
		return id;
	}

	public Integer getIsOpened() {
		return isOpened;
	}

	public String getPhone() {
		return phone;
	}

	public String getSendTime() {
		return sendTime;
	}

	public String getTitle() {
		return title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * Takes a boxed Integer, so null is accepted and stored, and getIsOpened can then return null.
	 */
	public void setIsOpened(Integer isOpened) {
		this.isOpened = isOpened;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Null fields print as the text "null"; for example, an empty instance ends in "isOpened=0,
	 * phone=null]".
	 */
	@Override
	public String toString() {
		return "NotificationInfo [id=" + id + ", title=" + title
				+ ", content=" + content + ", sendTime=" + sendTime
				+ ", isOpened=" + isOpened + ", phone=" + phone + "]";
	}
}
