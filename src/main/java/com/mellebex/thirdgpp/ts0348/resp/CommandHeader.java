package com.mellebex.thirdgpp.ts0348.resp;

public class CommandHeader
{

	private String securityParams = null; // SPI
	private String kicByte = null; // KIC
	private String kidByte = null; // KID
	
/**
 * 
 * @param securityParams 远程管理命令报文安全参数(SPI)
 * @param kicByte KIC
 * @param kidByte KID
 */
	public CommandHeader(String securityParams,String kicByte,String kidByte)
	{
		this.securityParams = securityParams;
		this.kicByte = kicByte;
		this.kidByte = kidByte;
	}

	/**
	 * the kic algorithm
	 * 
	 * @return 1 DES
	 */
	public int getKicAlgorithm()
	{
		return Integer.parseInt(kicByte,16)&0x03;
	}

	/**
	 * the kic algorithm mode
	 * 
	 * @return 0 DESCBC1K, 1:TR2DESCBC2K,2:TR2DESCBC3K,3: DESECB
	 */
	public int getKicAlgorithmMode()
	{
		return (Integer.parseInt(kicByte,16)>>>2)&0x03;
	}

	/**
	 * the kid algorithm
	 * 
	 * @return 1 DES
	 */
	public int getKidAlgorithm()
	{
		return Integer.parseInt(kidByte,16)&0x03;
	}

	/**
	 * the kid algorithm mode
	 * 
	 * @return 0 DESCBC1K, 1:TR2DESCBC2K,2:TR2DESCBC3K
	 */
	public int getKidAlgorithmMode()
	{
		return (Integer.parseInt(kidByte,16)>>>2)&0x03;
	}
/**
	 * 第二个字节的spi中第3、4位的安全方式
	 * @return 0:无安全校验; 2:校验MAC
	 */
	public int getSecSpi()
	{
		return 	(Integer.parseInt(securityParams.substring(2,4),16)>>>2)&0x03;
	}
	
	/**
	 * 第一个字节的spi是否为加密
	 * @return [2,2]: 1 加密
	 */
	public boolean isSpiFirstENC()
	{
		return (((Integer.parseInt(securityParams.substring(0,2),16)>>>2)&0x01)==1);
	}
	/**
	 * 第一个字节的spi中的安全方式
	 * @return 低两位
	 */
	public int getSpiFirstCC()
	{
		return 	Integer.parseInt(securityParams.substring(0,2),16)&0x03;
	}
	/**
	 * 第二个字节的spi是否为加密
	 * @return 是否加密
	 */
	public boolean isEnc()
	{
		return ((Integer.parseInt(securityParams.substring(2,4),16)&0x10)==0x10);
	}
}
