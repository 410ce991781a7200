/*
 * Carries a paged result: the page index, the page count, and the records as one unparsed string,
 * set through the constructor or the setters.
 */
package com.talvatro.cxnj.njzxc.bean;

public class TrackRecordResult extends BaseBean {
	private int page;// 当前页索引
	private int totalpage;// 总页数
	private String riderecords;
	
	public TrackRecordResult() {
		super();
	}

	/**
	 * Nothing checks that page lies within totalpage; for example, page 5 with totalpage 3 is
	 * stored as given.
	 */
	public TrackRecordResult(int page, int totalpage, String riderecords) {
		super();
		this.page = page;
		this.totalpage = totalpage;
		this.riderecords = riderecords;
	}

	public int getPage() {
		return page;
	}

	public String getRiderecords() {
		return riderecords;
	}

	public int getTotalpage() {
		return totalpage;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setRiderecords(String riderecords) {
		this.riderecords = riderecords;
	}

	public void setTotalpage(int totalpage) {
		this.totalpage = totalpage;
	}

}
