/*
 * Holds one ride-statistics entry: user id, name, ranking, a courseorcount text and an int type.
 * ranking is outside the constructor and can only be filled through setRanking. type starts at -1
 * until it is given.
 */
package com.talvatro.cxnj.njzxc.bean;

/**
 * 当前统计骑行记录信息
 */
public class RideRecord {

	private String userid = null;
	private String name = null;
	/**
	 * No initializer and no constructor parameter, so it stays null until setRanking is called.
	 */
	private String ranking;
	private String courseorcount = null;
	/**
	 * Starts at -1; the no-arg constructor keeps it there, and the four-argument constructor
	 * replaces it.
	 */
	private int type = -1;

	public RideRecord() {
	}

	/**
	 * Sets four fields, leaving ranking null.
	 */
	public RideRecord(String userid, String name, String courseorcount,
			int type) {
		this.userid = userid;
		this.name = name;
		this.courseorcount = courseorcount;
		this.type = type;
	}

	public String getCourseorcount() {
		return courseorcount;
	}

	public String getName() {
		return name;
	}

	public String getRanking() {
		return ranking;
	}

	public int getType() {
		return type;
	}

	public String getUserid() {
		return userid;
	}

	public void setCourseorcount(String courseorcount) {
		this.courseorcount = courseorcount;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRanking(String ranking) {
		this.ranking = ranking;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	/**
	 * Includes ranking, so an instance built by either constructor without setRanking prints
	 * ranking=null.
	 */
	@Override
	public String toString() {
		return "RideRecord [userid=" + userid + ", name=" + name + ", ranking="
				+ ranking + ", courseorcount=" + courseorcount + ", type="
				+ type + "]";
	}

}
