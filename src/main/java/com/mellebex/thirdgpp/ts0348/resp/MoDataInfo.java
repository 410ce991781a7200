/*
 * Holds, as plain strings, the fields of one incoming message: UDHL, IEIA, IEIDLa, SPI, KIC, KID,
 * TAR, CNTR, PCNTR and the security data. Each field starts null and changes only through its own
 * setter, and nothing here parses, checks or converts the values.
 */
package com.mellebex.thirdgpp.ts0348.resp;

public class MoDataInfo
{
	/*
	 * 用来储存成功上行的数据信息
	 */
	private String udhl;
	private String ieia;			//信息元素标识
	private String ieidLa;
	private String spi;				//表示安全参数
	private String kic;
	private String kid;
	private String tar;				//应用程序标识符
	private String cntr;
	private String pcntr;
	private String securityData;
public String getCntr()
{
	return cntr;
}
public String getIeia()
{
	return ieia;
}
public String getIeidLa()
{
	return ieidLa;
}
public String getKic()
{
	return kic;
}
public String getKid()
{
	return kid;
}
public String getPcntr()
{
	return pcntr;
}
public String getSecurityData()
{
	return securityData;
}
public String getSpi()
{
	return spi;
}
public String getTar()
{
	return tar;
}
public String getUdhl()
{
	return udhl;
}
public void setCntr(String cntr)
{
	this.cntr = cntr;
}
public void setIeia(String ieia)
{
	this.ieia = ieia;
}
public void setIeidLa(String ieidLa)
{
	this.ieidLa = ieidLa;
}
public void setKic(String kic)
{
	this.kic = kic;
}
public void setKid(String kid)
{
	this.kid = kid;
}
public void setPcntr(String pcntr)
{
	this.pcntr = pcntr;
}
public void setSecurityData(String securityData)
{
	this.securityData = securityData;
}
public void setSpi(String spi)
{
	this.spi = spi;
}
public void setTar(String tar)
{
	this.tar = tar;
}
public void setUdhl(String udhl)
{
	this.udhl = udhl;
}
	
}
