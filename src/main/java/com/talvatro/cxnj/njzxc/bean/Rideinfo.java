/*
 * Holds one ride entry made of the int recid, the course, hourlong and createtime texts, and a
 * trail path String. The constructor fills the first four; trailPath is set only through
 * setTrailPath. toString leaves trailPath out.
 */
package com.talvatro.cxnj.njzxc.bean;

// 骑行记录实体类
public class Rideinfo {
	// 骑行记录入库标识
	private int recid;
	private String course;
	private String hourlong;
	private String createtime;
	// 骑行轨迹
	private String trailPath;

	/**
	 * Leaves recid at 0 and all Strings, trailPath included, null.
	 */
	public Rideinfo() {
	}

	/**
	 * Does not touch trailPath; callers needing the track must call setTrailPath afterwards.
	 */
	public Rideinfo(int recid, String course, String hourlong, String createtime) {
		this.recid = recid;
		this.course = course;
		this.hourlong = hourlong;
		this.createtime = createtime;
	}

	public String getCourse() {
		return course;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getHourlong() {
		return hourlong;
	}

	public int getRecid() {
		return recid;
	}

	public String getTrailPath() {
		return trailPath;
	}

	public void setCourse(String course) {
		this.course = course;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setHourlong(String hourlong) {
		this.hourlong = hourlong;
	}

	public void setRecid(int recid) {
		this.recid = recid;
	}

	/**
	 * Stores the text unchanged; no parsing or validation happens here.
	 */
	public void setTrailPath(String trailPath) {
		this.trailPath = trailPath;
	}

	/**
	 * Omits trailPath, so two rides that differ only in their track print identically.
	 */
	@Override
	public String toString() {
		return "Rideinfo [recid=" + recid + ", course=" + course
				+ ", hourlong=" + hourlong + ", createtime=" + createtime + "]";
	}

}
