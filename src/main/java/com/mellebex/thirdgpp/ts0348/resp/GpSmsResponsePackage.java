/*
 * Decodes a hex response to a secured remote command into an AirResponseBean. decoderSMSForPorPkg
 * takes the segments given to the constructor: a single segment is parsed as is, while several are
 * first stripped of their leading characters and joined by concatSegments. Both paths leave the
 * text in hexData, which parseResponse walks field by field. When the SPI asks for ciphering, it
 * replaces the part after TAR with its decrypted form, and it checks the MAC with verifyMac and
 * padHex. Keys and the header built from SPI, KIC and KID are fixed at construction, and failures
 * inside the private steps are printed and give null or false.
 */
package com.mellebex.thirdgpp.ts0348.resp;

import com.mellebex.tools.security.Cryptographic;
import com.mellebex.util.CrbUtil;

import java.util.List;
import javax.crypto.Cipher;

public class GpSmsResponsePackage
{
	/**
	 * SMS-PP下行
	 */
	public static final int SMS_DOWNWAY = 1;

	/**
	 * CAT_TP 下行
	 */
	public static final int CAT_TP_DOWNWAY = 3;

	private CommandHeader header = null;

	// CAT_TP 下行PDU 或 SMS_PP下行PDU
	private int downwayType = 0;

	private List<String> segments = null; // 存储短信内容

	private String hexData = null; // UD段

	private String kicKey = null; // 密钥

	private String kidKey = null; // MAC key

	private String pad = ""; // 填充的字节
	
	/**
	 * @param spi	远程管理命令报文安全参数
	 * @param kic	KIC
	 * @param kid	KID
	 * @param segments	存储短信内容
	 * @param kicKey	密钥
	 * @param kidKey	MAC key
	 * @param type		1:SMS_PP下行 3:CAT_TP 下行
	 */
	public GpSmsResponsePackage(String spi, String kic, String kid, List<String> segments, String kicKey, String kidKey, int type)
	{
        this.header = new CommandHeader(spi,kic,kid);
		this.downwayType = type;
		this.kicKey = kicKey;
		this.kidKey = kidKey;
		this.segments = segments;
    }

	/**
	 * @param mac
	 *            非加密
	 * @param data
	 *            报文除去mac
	 * @param pad
	 *            填充的字节
	 * @param length
	 *            mac的长度
	 * @return mac是否正确
	 */
	private boolean verifyMac(String mac, String data, String pad, int length)
	{
		// SecSpi 0 accepts without checking. SecSpi 2 recomputes the MAC as the tail of a zero-ICV
		// CBC encryption (DES for mode 0, triple DES for modes 1 and 2) over the padded data and
		// compares length uppercase hex characters. Any other SPI value or mode gives false.
		try
		{
			byte[] icv = new byte[8];
			if (header.getSecSpi() == 0)
			{
				// 无需校验
				return true;
			}
			if (header.getSecSpi() == 2)
			{
				if (header.getKidAlgorithmMode() == 0)
				{
					// des算法验证mac
					byte[] allMac = Cryptographic.des(CrbUtil.hexString2Ba(kidKey), CrbUtil
							.hexString2Ba(padHex(data,pad)),
							Cipher.ENCRYPT_MODE, "CBC", null, icv);
					String hexMac = CrbUtil.ba2HexString(allMac).toUpperCase();
					return mac.equals(hexMac.substring(hexMac.length() - length));
				}else if(header.getKidAlgorithmMode() == 1 ||
							header.getKidAlgorithmMode() == 2)
				{
					String allMac = CrbUtil.ba2HexString(Cryptographic.tripleDes(CrbUtil.hexString2Ba(kidKey), CrbUtil
							.hexString2Ba(padHex(data,pad)),
							Cipher.ENCRYPT_MODE, "CBC", null, icv)).toUpperCase();
					return mac.equals(allMac.substring(allMac.length() - length));
				}
				else
				{
					throw new Exception("");
				}
			}
			return false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}

	}
	
	/**
	 * 十六进制数据填充
	 * @param s
	 * @param pad
	 * @return
	 */
	private String padHex(String s,String pad)
	{
		try
		{
			StringBuffer sb = new StringBuffer(s);
			// Adds one copy of pad per missing byte up to the next 16-character boundary. Example:
			// length 20 gives 20 % 16 = 4, so (16 − 4) / 2 = 6 copies, and a two-character pad
			// brings the string to 32.
			int pp = (s.length() % 16);
			if (pp != 0)
			{
				// 需要填充
				pp = (16 - pp) / 2;
				for(int i=0;i<pp;i++)
				{
					sb.append(pad);
				}
			}
			return sb.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	private AirResponseBean parseResponse()
	{
		try
		{
			// index counts hex characters, two per byte. CAT_TP reads RPI here without advancing,
			// and the last RPL branch then skips RPI and RPL together with index += 4.
			int index = 0;
			AirResponseBean air = new AirResponseBean();
			// CAT_TP
			if (downwayType == CAT_TP_DOWNWAY)
			{
				air.setRpi(hexData.substring(0, 2)); // RPI
			}
			// SMS-PP
			if (downwayType == SMS_DOWNWAY)
			{
				// The SMS path first consumes UDHL, IEIA and IEIDLa, one byte each, so RPL starts
				// at character 6.
				air.setUdhl(hexData.substring(index, index + 2)); // UDHL 01
				index += 2;
				air.setIeia(hexData.substring(index, index + 2)); // IEIA 70
				index += 2;
				air.setIeidla(hexData.substring(index, index + 2)); // IEIDLa 00
				index += 2;
			}

			// RPL
			if (downwayType == CAT_TP_DOWNWAY)
			{
				if (hexData.substring(2, 4).equals(""))
				{
					air.setRpl(Integer.parseInt(hexData.substring(4, 6), 16) * 2); // RPL
					// RPL的长度等于后面有效数据的字节数,因为一个字节由两个十六位的字符组成,所以会乘以2.
					index += 6;
				}
				else if (hexData.substring(2, 4).equals(""))
				{
					air.setRpl(Integer.parseInt(hexData.substring(4, 8), 16) * 2); // RPL
					index += 8;
				}
				else
				{
					air.setRpl(Integer.parseInt(hexData.substring(2, 4), 16) * 2); // RPL
					index += 4;
				}
			}
			else if (downwayType == SMS_DOWNWAY)
			{
				// Here RPL is two bytes and is stored doubled; for example, 0x0030 becomes 96.
				air.setRpl(Integer.parseInt(hexData.substring(index, index + 4), 16) * 2); // RPL
				index += 4;
			}
			// RHL is doubled too. Twenty characters cover TAR (6), CNTR (10), PCNTR (2) and RSW
			// (2), so any excess is the MAC.
			air.setRhl(Integer.parseInt(hexData.substring(index, index + 2), 16) * 2); // RHL （rhl + mac）
			index += 2;

			air.setTar(hexData.substring(index, index + 6)); // TAR
			index += 6;

			// 判断是否加密，
			if(header.isEnc())
			{
				// This must come before CNTR is read: everything after TAR is replaced in hexData
				// by its plaintext, and all later offsets, the MAC input and the data refer to
				// that plaintext.
				hexData = hexData.substring(0, index) + decipherData(hexData.substring(index));
			}
			air.setCntr(hexData.substring(index, index + 10)); // CNTR
			index += 10;

			air.setPcntr(hexData.substring(index, index + 2)); // PCNTR
			index += 2;

			air.setRsw(hexData.substring(index, index + 2)); // RSW
			index += 2;
			
			if (index < hexData.length())
			{
				// 判断mac 是否存在
				if(header.getSecSpi() != 0)
				{
					if(air.getRhl() == 20)
					{
						// 不含mac
						throw new Exception("");
					}
					// macLength is in hex characters; for example, RHL 0x12 gives 36, so 16
					// characters form an 8-byte MAC.
					int macLength = air.getRhl() - 20;
					air.setMac(hexData.substring(index, index + macLength)); // MAC
					index+=macLength;
					String verifyMacData = null;
					// SMS-PP
					if (downwayType == SMS_DOWNWAY)
					{
						// The MAC input is the message with the MAC removed. The SMS path also
						// leaves out its first 6 characters (UDHL, IEIA, IEIDLa), while CAT_TP
						// starts at 0 with RPI included.
						verifyMacData = hexData.substring(6, index - macLength) + hexData.substring(index);
					}
					// CAT_TP
					else if (downwayType == CAT_TP_DOWNWAY)
					{
						verifyMacData = hexData.substring(0, index - macLength) + hexData.substring(index);
					}
					// 判断mac
					if (!verifyMac(air.getMac(),verifyMacData,pad,macLength))
					{
						throw new Exception("");
					}
				}
				air.setApduSize(Integer.parseInt(hexData.substring(index, index + 2), 16)); // APDUs size
				index += 2;
				
				if (index != hexData.length())
				{
					air.setWordStatus(hexData.substring(index, index + 4)); // word status SWE SW1 SW2
					index += 4;
				}
				
				if (index != hexData.length())
				{
					// 有数据
					String data = null;
					if(header.isEnc())
					{
						// With ciphering, the last PCNTR bytes are padding and are cut off; for
						// example, PCNTR 03 drops 6 characters.
						data = hexData.substring(index,
								hexData.length() - Integer.parseInt(air.getPcntr(), 16) * 2);
					}
					else
					{
						data = hexData.substring(index);
					}
					air.setData(data); // Data 从index起，有效数据之后的padding数据不需要
				}
				
			}
			return air;
		}
		catch (Exception e)
		{
			// Any exception, including the explicit ones thrown for a missing or non-matching MAC,
			// ends the parse with null.
			e.printStackTrace();
			return null;
		}
	}

	private AirResponseBean concatSegments()
	{
		try
		{
			int length = segments.size();
			String[] s = new String[length];
			for (int i = 0; i < segments.size(); i++)
			{
				String temp = segments.get(i);
				if (temp.substring(0, 4).equals(""))
				{
					s[0] = temp;
				}
				else if (temp.substring(0, 4).equals(""))
				{
					// Characters 10–11 hold a 1-based piece number in hex, so 02 goes to slot 1.
					s[Integer.parseInt(temp.substring(10, 12),16) - 1] = temp;
				}
			}
			StringBuffer sb = new StringBuffer("");
			// Joins the pieces in slot order, dropping the first 16 characters of slot 0 and 12 of
			// each later slot, and leaves the result in hexData for parseResponse.
			for (int i = 0; i < length; i++)
			{
				if (i == 0)
				{
					// 去掉Rpi RPL R1 RHL CNTR PCNTR
					sb.append(s[i].substring(16));
				}
				else
				{
					// 去掉RPi RPL R1 RHL
					sb.append(s[i].substring(12));
				}
			}
			hexData = sb.toString();
			return parseResponse();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 对数据进行解密
	 * @param source
	 * @return
	 */
	private String decipherData(String source)
	{
		String result = null;
		try
		{
			// Accepts KIC algorithm 0 or 1. Mode 0 is DES CBC, modes 1 and 2 are triple DES CBC,
			// and mode 3 is DES ECB. The result is uppercase hex, or null when the algorithm or
			// mode is not handled or the cipher fails.
			if(header.getKicAlgorithm() == 1 || header.getKicAlgorithm() == 0)
			{
				byte[] icv = new byte[8];
				if (header.getKicAlgorithmMode() == 0)
				{
					// des算法
					result = CrbUtil.ba2HexString(Cryptographic.des(CrbUtil.hexString2Ba(kicKey), CrbUtil
							.hexString2Ba(source),
							Cipher.DECRYPT_MODE, "CBC", null, icv));
				}else if(header.getKicAlgorithmMode() == 1 || 
							header.getKicAlgorithmMode() == 2)
				{
					//3des
					result = CrbUtil.ba2HexString(Cryptographic.tripleDes(CrbUtil.hexString2Ba(kicKey), CrbUtil
									.hexString2Ba(source),
									Cipher.DECRYPT_MODE, "CBC", null, icv));
				}
				else if(header.getKicAlgorithmMode() == 3)
				{
					result = CrbUtil.ba2HexString(Cryptographic.des(CrbUtil.hexString2Ba(kicKey), CrbUtil
							.hexString2Ba(source),
							Cipher.DECRYPT_MODE, "ECB", null, null));
				}
				else
				{
					throw new Exception("");
				}
			}
			else
			{
				throw new Exception("");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result == null ? null : result.toUpperCase();
	}

	/**
	 * 对网关返回数据进行解析
	 * 
	 * @return
	 * @throws Exception
	 */
	public AirResponseBean decoderSMSForPorPkg() throws Exception
	{
		// Null or empty input is thrown to the caller; the parse steps below catch their own
		// exceptions and return null instead.
		if (segments == null || segments.size() == 0)
		{
			throw new Exception("");
		}
		if (segments.size() == 1)
		{
			hexData = segments.get(0);
			return parseResponse();
		}
		else
		{
			return concatSegments();
		}
	}
}
