/*
 * Holds one rental record: the lend station and time, the lease station and time, and the charge,
 * all as Strings. The two station and time pairs are separate fields that are set independently.
 * toString prints all five.
 */
package com.talvatro.cxnj.njzxc.bean;

//返回租骑记录
public class Rentrecords {

	/**
	 * lendstation pairs with lenddatetime, and leasestation pairs with leasedatetime.
	 */
	private String lendstation;
	private String lenddatetime;
	private String leasestation;
	private String leasedatetime;
	// 费用
	private String charging;

	/**
	 * Leaves all five fields null.
	 */
	public Rentrecords() {
	}

	/**
	 * The argument order is lendstation, lenddatetime, leasestation, leasedatetime, charging.
	 * Swapping the two station names is not caught, because every argument is a String.
	 */
	public Rentrecords(String lendstation, String lenddatetime,
			String leasestation, String leasedatetime, String charging) {
		this.lendstation = lendstation;
		this.lenddatetime = lenddatetime;
		this.leasestation = leasestation;
		this.leasedatetime = leasedatetime;
		this.charging = charging;
	}

	public String getCharging() {
		return charging;
	}

	public String getLeasedatetime() {
		return leasedatetime;
	}

	public String getLeasestation() {
		return leasestation;
	}

	public String getLenddatetime() {
		return lenddatetime;
	}

	public String getLendstation() {
		return lendstation;
	}

	public void setCharging(String charging) {
		this.charging = charging;
	}

	public void setLeasedatetime(String leasedatetime) {
		this.leasedatetime = leasedatetime;
	}

	public void setLeasestation(String leasestation) {
		this.leasestation = leasestation;
	}

	public void setLenddatetime(String lenddatetime) {
		this.lenddatetime = lenddatetime;
	}

	public void setLendstation(String lendstation) {
		this.lendstation = lendstation;
	}

	/**
	 * Prints every field, with null ones shown as "null".
	 */
	@Override
	public String toString() {
		return "Rentrecords [lendstation=" + lendstation + ", lenddatetime="
				+ lenddatetime + ", leasestation=" + leasestation
				+ ", leasedatetime=" + leasedatetime + ", charging=" + charging
				+ "]";
	}
}
