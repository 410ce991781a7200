/*
 * Holds one news entry's title, time text and integer image ID through plain getters and setters.
 * toString prints all three, and imgID reads 0 until it is set.
 */
package com.talvatro.cxnj.njzxc.bean;

public class NewsBean {
	private String title;
	private String time;
	private int imgID;
	public int getImgID() {
		return imgID;
	}
	public String getTime() {
		return time;
	}
	public String getTitle() {
		return title;
	}
	public void setImgID(int imgID) {
		this.imgID = imgID;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	@Override
	public String toString() {
		return "NewsBean [title=" + title + ", time=" + time + ", imgID="
				+ imgID + "]";
	}
	
}
