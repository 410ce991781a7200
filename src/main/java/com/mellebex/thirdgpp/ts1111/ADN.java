/*
 * Parses a record whose last 14 bytes hold a length byte, a TON/NPI byte and 10 swapped-nibble
 * digit bytes, with every byte before them taken as the alpha identifier. Static helpers decode an
 * alpha identifier in four layouts chosen by its first byte: plain 7-bit, 0x80 two-byte, and 0x81
 * or 0x82 base-plus-offset. Other helpers encode a string into those layouts. The getters return
 * the parsed fields, and getRecord returns the same array passed to the constructor.
 */
package com.mellebex.thirdgpp.ts1111;

import com.mellebex.util.CrbUtil;

/**
 * ADN记录数据类
 */
public class ADN
{
	/** 电话号码 */
	protected byte[] dnField = new byte[10];

	/** 完整的记录数据 */
	protected byte[] record;

	/** 字碼名称 */
	protected byte[] alphaIdentifier;

	/** 号码長度 */
	protected int length;

	/** 号码的類型和編號計劃(TON/NPI) */
	protected byte f_ton_npi;

	/**
	 * 構造器.
	 * 
	 * @param hexStr
	 *            十六進制字串,每一個byte表示為兩位十六進制字串.
	 */
	public ADN(String hexStr)
	{
		this(CrbUtil.hexString2Ba(hexStr));
	}

	/**
	 * 構造器.
	 * 
	 * @param data
	 *            ADN記錄
	 */
	public ADN(byte[] data)
	{
		this.record = data;
		// The record must hold at least 14 bytes, or this size goes negative; a 28-byte record
		// gives a 14-byte alpha identifier.
		int aiLen = data.length - 14;
		alphaIdentifier = new byte[aiLen];
		System.arraycopy(data, 0, alphaIdentifier, 0, aiLen);

		int offset = aiLen;

		// The mask makes bytes 0x80 and above read as 128 to 255 instead of as negative values.
		length = 0xFF & data[offset];
		offset++;

		f_ton_npi = data[offset];
		offset++;

		// This takes bytes aiLen+2 to aiLen+11, so the record's last two bytes are not read.
		System.arraycopy(data, offset, dnField, 0, 10);
	}

	/**
	 * 二進制轉字串,alpha標識符類型.
	 * 
	 * @param ba
	 *            二進制數據
	 */
	public static String alpha2s(byte[] ba)
	{
		if (ba == null)
			return null;

		StringBuffer sb = new StringBuffer();

		// The first byte selects the layout, so an empty array throws here.
		int t = 0xFF & ba[0];

		if (t < 0x80)
		{
			for (int i = 0; i < ba.length; i++)
			{
				int c = 0xFF & ba[i];
				if (c != 0xFF)
				{
					// Reading stops at the first 0xFF filler byte.
					sb.append((char) c);
				}
				else
				{
					break;
				}
			}
		}
		else if (t == 0x80)
		{
			for (int i = 1; i < ba.length; i += 2)
			{
				if ((0xFF & ba[i]) != 0xFF)
				{
					// This reads big-endian pairs after the tag, so 80 00 41 00 42 gives "AB".
					sb.append((char) (((ba[i] & 0xFF) << 8) + (ba[i + 1] & 0xFF)));
				}
				else
				{
					break;
				}
			}
		}
		else if (t == 0x81)
		{
			int len = 0xFF & ba[1];
			// Bytes at 0x80 and above become their low 7 bits plus this base. With base byte 0x08,
			// the byte 0x85 gives 0x05 + 0x400 = 0x405.
			int bias = (0xFF & ba[2]) << 7;
			for (int i = 3; i - 3 < len && i < ba.length; i++)
			{
				int c = 0xFF & ba[i];
				c = (c >= 0x80) ? ((ba[i] & 0x7F) + bias) : c;
				sb.append((char) c);
			}
		}
		else if (t == 0x82)
		{
			int len = 0xFF & ba[1];
			// The base is a full 16-bit value taken from bytes 2 and 3.
			int bias = ((0xFF & ba[2]) << 8) + (ba[3] & 0xFF);
			for (int i = 4; i - 4 < len && i < ba.length; i++)
			{
				int c = 0xFF & ba[i];
				c = (c >= 0x80) ? ((ba[i] & 0x7F) + bias) : c;
				sb.append((char) c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * 获取号码.
	 * 
	 * @param hex
	 *            十六进制字串.
	 * @return Dn.
	 */
	public static String getDn(String hex)
	{
		return getDn(CrbUtil.hexString2Ba(hex));
	}
	
	/**
	 * 获取号码.
	 * 
	 * @param buf
	 *            二进制数组.
	 * @return 号码
	 */
	public static String getDn(byte[] buf)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < buf.length; i++)
		{
			// The low nibble comes first, so byte 0x21 yields "12".
			sb.append(Integer.toHexString(0x0F & buf[i]));
			sb.append(Integer.toHexString(0x0F & (buf[i] >>> 4)));
		}
		// toHexString returns lowercase, so the text is uppercased before the F filler digits are
		// removed.
		return sb.toString().toUpperCase().replace("F", "");
	}
	
	/**
	 * 字串转二进制数组,UCS2:80格式.
	 * 
	 * @param s
	 *            字串.
	 */
	public static byte[] s2ba80(String s)
	{
		if (s.length() > 0xFF)
			throw new RuntimeException("the length must be less than '0xFF'.");

		// The array holds the 0x80 tag plus two bytes for each char index.
		byte[] ba = new byte[2 * s.length() + 1];
		ba[0] = (byte) 0x80;

		for (int i = 0; i < s.length(); i++)
		{
			int c = s.codePointAt(i);
			ba[2 * i + 1] = (byte) (c >> 8);
			ba[2 * (i + 1)] = (byte) (c & 0xFF);
		}
		return ba;
	}

	/**
	 * 字串转二进制数组,UCS2:81格式.
	 * 
	 * @param s
	 *            字串.
	 * @param offset
	 *            码偏移量.
	 */
	public static byte[] s2ba81(String s, int offset)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("81");

		if (s.length() > 0xFF)
			throw new RuntimeException("the length must be less than '0xFF'.");

		sb.append(CrbUtil.b2HexString((byte) s.length()));

		// Only the offset bits above bit 6 reach the header. Encoding 0x405 with offset 0x400
		// gives 0x05 | 0x80 = 0x85.
		int bias = offset >>> 7;
		sb.append(CrbUtil.b2HexString((byte) bias));

		for (int i = 0; i < s.length(); i++)
		{
			int c = s.codePointAt(i);
			if (c >= 0x80)
			{
				c = c - offset | 0x80;
			}
			sb.append(CrbUtil.b2HexString((byte) c));
		}

		return CrbUtil.hexString2Ba(sb.toString());
	}

	/**
	 * 字串转二进制数组,UCS2:82格式.
	 * 
	 * @param s
	 *            字串.
	 * @param offset
	 *            码偏移量.
	 */
	public static byte[] s2ba82(String s, int offset)
	{
		if (s.length() > 0xFF)
			throw new RuntimeException("the length must be less than '0xFF'.");

		StringBuffer sb = new StringBuffer();
		sb.append("82");

		sb.append(CrbUtil.b2HexString((byte) s.length()));

		// The offset is split into the high and low header bytes that alpha2s joins back together.
		int bias_h = offset >>> 8;
		sb.append(CrbUtil.b2HexString((byte) bias_h));
		int bias_l = offset & 0xFF;
		sb.append(CrbUtil.b2HexString((byte) bias_l));

		for (int i = 0; i < s.length(); i++)
		{
			int c = s.codePointAt(i);
			if (c >= 0x80)
				c = c - offset | 0x80;
			sb.append(CrbUtil.b2HexString((byte) c));
		}

		return CrbUtil.hexString2Ba(sb.toString());
	}

	/**
	 * 字串转二进制数组,缺省格式.
	 * 
	 * @param s
	 *            字串.
	 */
	public static byte[] s2baDefault(String s)
	{
		byte[] ba = new byte[s.length()];
		for (int i = 0; i < s.length(); i++)
		{
			// Only the low 7 bits of each char are kept.
			ba[i] = (byte) (0x7F & s.charAt(i));
		}
		return ba;
	}

	/**
	 * 获取字碼名称.
	 */
	public String getAlpha()
	{
		return alpha2s(alphaIdentifier);
	}

	/**
	 * 获取字碼名称
	 */
	public byte[] getAlphaIdentifier()
	{
		return alphaIdentifier;
	}

	/**
	 * 获取电话号码.
	 */
	public String getDn()
	{
		StringBuffer sb = new StringBuffer();
		// At most 10 bytes are decoded, even if the length byte is larger.
		for (int i = 0; i < length && i < dnField.length; i++)
		{
			sb.append(Integer.toHexString(0x0F & dnField[i]));
			sb.append(Integer.toHexString(0x0F & (dnField[i] >>> 4)));
		}
		return sb.toString().toUpperCase().replace("F", "");
	}

	/**
	 * 获取電話號碼.
	 */
	public byte[] getDnField()
	{
		return dnField;
	}

	/**
	 * 获取號碼類型.
	 */
	public byte getF_ton_npi()
	{
		return f_ton_npi;
	}

	/**
	 * 获取號碼長度.
	 */
	public int getLength()
	{
		return length;
	}

	/**
	 * 获取記錄數據.
	 */
	public byte[] getRecord()
	{
		return record;
	}
}// end ADN
