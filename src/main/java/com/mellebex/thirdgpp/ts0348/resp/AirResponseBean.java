/*
 * Carries the fields of one parsed response as GpSmsResponsePackage.parseResponse fills them: most
 * are hex substrings of the message, while rpl, rhl and apduSize are numbers. Fields that were not
 * reached or not present stay null or 0, for example mac when the SPI asks for no check.
 */
package com.mellebex.thirdgpp.ts0348.resp;

import java.io.Serializable;

public class AirResponseBean implements Serializable
{
	/*
	 * 远程管理命令应答报文包类
	 */

	private String rpi = null;

	private String udhl = null;

	private String ieia = null;

	private String ieidla = null;

	/**
	 * Holds the RPL byte value times two, a count of hex characters rather than bytes.
	 */
	private int rpl = 0;

	/**
	 * Also doubled; 20 covers TAR, CNTR, PCNTR and RSW, and anything above that is MAC.
	 */
	private int rhl = 0;

	private String tar = null;

	private String cntr = null;

	private String pcntr = null;

	private int apduSize = 0;

	private String rsw = null;

	private String wordStatus = null;

	private String data = null;

	private String mac = null;

	public AirResponseBean()
	{
	}

	public int getApduSize()
	{
		return apduSize;
	}

	public String getCntr()
	{
		return cntr;
	}

	public String getData()
	{
		return data;
	}

	public String getIeia()
	{
		return ieia;
	}

	public String getIeidla()
	{
		return ieidla;
	}

	public String getMac()
	{
		return mac;
	}

	public String getPcntr()
	{
		return pcntr;
	}

	public int getRhl()
	{
		return rhl;
	}

	public String getRpi()
	{
		return rpi;
	}

	public int getRpl()
	{
		return rpl;
	}

	public String getRsw()
	{
		return rsw;
	}

	public String getTar()
	{
		return tar;
	}

	public String getUdhl()
	{
		return udhl;
	}

	public String getWordStatus()
	{
		return wordStatus;
	}

	public void setApduSize(int apduSize)
	{
		this.apduSize = apduSize;
	}

	public void setCntr(String cntr)
	{
		this.cntr = cntr;
	}

	public void setData(String data)
	{
		this.data = data;
	}

	public void setIeia(String ieia)
	{
		this.ieia = ieia;
	}

	public void setIeidla(String ieidla)
	{
		this.ieidla = ieidla;
	}

	public void setMac(String mac)
	{
		this.mac = mac;
	}

	public void setPcntr(String pcntr)
	{
		this.pcntr = pcntr;
	}

	public void setRhl(int rhl)
	{
		this.rhl = rhl;
	}

	public void setRpi(String rpi)
	{
		this.rpi = rpi;
	}

	public void setRpl(int rpl)
	{
		this.rpl = rpl;
	}

	public void setRsw(String rsw)
	{
		this.rsw = rsw;
	}

	public void setTar(String tar)
	{
		this.tar = tar;
	}

	public void setUdhl(String udhl)
	{
		this.udhl = udhl;
	}

	public void setWordStatus(String wordStatus)
	{
		this.wordStatus = wordStatus;
	}

}
