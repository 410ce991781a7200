package com.mellebex.util;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * <p>将基本数据类型转换成字符串等</p>
 */
public final class CrbUtil {
	/*
	 * 十六进制字符数组
	 */
	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	/**
	 * 十六进制字符转换为二进制数据
	 * @param chDigit 十六进制字符
	 * @return 二进制数据
	 * @exception IllegalArgumentException 输入字符不合法
	 */
	private static byte hexCharValue(char chDigit) {
		// Upper and lower case letters are both accepted; any other character throws.
		if(chDigit >= '0' && chDigit <= '9') {
			return (byte)(chDigit-'0');
		} else if(chDigit >= 'A' && chDigit <= 'F') {
			return (byte)(chDigit-'A'+10);
		} else if(chDigit >= 'a' && chDigit <= 'f') {
			return (byte)(chDigit-'a'+10);
		} else {
			throw new IllegalArgumentException("Invalid hexadecimal digit: " +
					chDigit);
		}
	}

	/**
	 * ASCII字符串转换为"String"字符串。转换过程假定'ASCII'字符串中的每两个字符对应一个ASCII码
	 * @param sAscii ASCII字符串
	 * @return "String"字符串
	 */
	public static final String ascii2String(String sAscii) {
		// The hex input is read two characters per byte, and the bytes are turned into text with
		// the platform default charset.
		return new String(hexString2Ba(sAscii));
	}

	/**
	 * 一个字节的二进制值转换成十六进制表达<br>
	 * 输出到一个char[2]数组中，高四位在数组开头，低四位在后面
	 * @param cbValue byte 1个字节
	 * @return String 占2个字符长的十六进制字符串
	 */
	public static final String b2HexString(byte cbValue) {
		char[] ret = new char[2];
		// The byte widens to a sign-extended int, so the mask keeps only the high nibble.
		// (byte)0xAB gives "AB".
		ret[0] = HEX_DIGITS[cbValue>>>4 & 0x0f];
		ret[1] = HEX_DIGITS[cbValue & 0x0f];
		return new String(ret);
	}
	/**
	 * <p>BASE64编码</p>
	 * @param baData 自动变成字节数组
	 * @return 返回经过base64编码的字符串
	 */
	public static final String ba2Base64(byte[] baData) {
		return Base64.encode(baData);
	}

	/**
	 * 采用默认的offset和length值的byte数组转换成十六进制字符串
	 * @param baData byte[]
	 * @return String 返回2*length长的十六进制字符串
	 * @see #ba2HexString(byte[], int, int)
	 */
	public static final String ba2HexString(byte[] baData) {
		return ba2HexString(baData, 0, baData.length);
	}

	/**
	 * byte数组转换成十六进制字符串
	 * @param baData byte[]
	 * @param offset 偏移位置
	 * @param length 长度
	 * @return String 返回2*length长的十六进制字符串
	 */
	public static final String ba2HexString(byte[] baData, int offset, int length)
	{
		char[] hexChars = new char[(length<<1)];
		int j = 0;
		for (int i = 0; i < length; ++i) {
			hexChars[j++] = HEX_DIGITS[baData[i+offset]>>>4 & 0x0f];
			hexChars[j++] = HEX_DIGITS[baData[i+offset] & 0x0f];
		}

		return new String(hexChars);
	}

	/**
	 * byte数组转换成long值
	 * @param baData byte[]
	 * @return long
	 */
	public static final long ba2Long(byte[] baData) {
		if(baData.length<=0 || baData.length>8) {
			throw new IllegalArgumentException("ba(length: 1~8bytes).");
		}
		long vl = 0;
		int limit = baData.length - 1; // 最后一个字节的下标
		for(int i=0; i<=limit; i++) {
			// The mask stops sign extension. The first byte is the most significant, so
			// {0x01,0x2C} gives 300.
			vl |= ((long)(((int)baData[i])&0xff))<<((limit-i)<<3); // 左移8*(limit-i)位
		}
		return vl;
	}

	/**
	 * <p>BASE64——字符串转换成字节数组</p>
	 * @param sBase64Data BASE64字符串
	 * @return 返回字节数组
	 */
	public static final byte[] base64ToBa(String sBase64Data)
			throws java.io.UnsupportedEncodingException {
		return Base64.decode(sBase64Data);
	}

	/**
	 * <p>将Base64格式转换成ASCII码十六进制串</p>
	 * @param sBaseData 经过base64编码的字符串
	 * @return 返回base64解码后的十六进制字符串
	 */
	public static final String base64ToHexString(String sBaseData)
			throws java.io.UnsupportedEncodingException {
		return ba2HexString(Base64.decode(sBaseData));
	}

	/**
	 * 每两位互换
	 * @param source 源字符串
	 * @return 每两位互换后的字符串
	 */
	public static final String bcdEncode(String source){
        char[] chars = source.toCharArray();
        int len = chars.length -1;
        // Adjacent characters are swapped in pairs, as in "1234" to "2143". With an odd length the
        // last character stays put.
        for(int i = 0;i < len;i+=2){
            char tmp = chars[i];
            chars[i] = chars[i + 1];
            chars[i + 1] = tmp;
        }
        return new String(chars);
    }

	/**
	 * 转换成BER-TLV格式
	 * @param baData 字节数组
	 * @return 转换成BER-TLV格式
	 */
	public static final byte[] convertToBerTlvFormat(byte[] baData) {
		if(null==baData) {
			throw new NullPointerException("convertToBerTlvFormat: data.");
		}
		byte[] baRet=null;
		int theLength = baData.length;
		// 0 to 127 uses one length byte. Longer data gets 0x81 to 0x84, where the low bits count
		// the length bytes that follow. 200 bytes give 81 C8, and 300 give 82 01 2C.
		if(theLength>=0x0 && theLength<0x80) {
			// theLength 长度范围0~127
			baRet = new byte[theLength+1];
			baRet[0] = (byte)theLength;
			System.arraycopy(baData, 0, baRet, 1, theLength);
		} else if(theLength>0x7f && theLength<=0xff) {
			// theLength 长度范围128~255
			baRet = new byte[theLength+2];
			baRet[0] = (byte)0x81;
			baRet[1] = (byte)theLength;
			System.arraycopy(baData, 0, baRet, 2, theLength);
		} else if(theLength>0xff && theLength<=0xffff) {
			// theLength 长度范围256~65535
			baRet = new byte[theLength+3];
			baRet[0] = (byte)0x82;
			byte[] tmpBa = long2Ba(theLength,2);
			System.arraycopy(tmpBa, 0, baRet, 1, 2);
			System.arraycopy(baData, 0, baRet, 3, theLength);
		} else if(theLength>0xffff && theLength<=0xffffff) {
			// theLength 长度范围65536~16777215
			baRet = new byte[theLength+4];
			baRet[0] = (byte)0x83;
			byte[] tmpBa = long2Ba(theLength,3);
			System.arraycopy(tmpBa, 0, baRet, 1, 3);
			System.arraycopy(baData, 0, baRet, 4, theLength);
		} else if(theLength>0xffffff && theLength<=0xffffffffL) {
			// theLength 长度范围16777216~4294967295
			baRet = new byte[theLength+5];
			baRet[0]=(byte)0x84;
			byte[] tmpBa = long2Ba(theLength,4);
			System.arraycopy(tmpBa, 0, baRet, 1, 4);
			System.arraycopy(baData, 0, baRet, 5, theLength);
		} else {
			// theLength 长度范围大于4294967295
			baRet = null;
		}
		return baRet;
	}

	/**
	 * <P>将Date类型的时间转换成字符串形式</P>
	 * <p> 输入： </p>
	 * <UL>
	 * <LI>date—Date类型的时间 </LI>
	 * <LI>pattern——要转换成的字符串格式 </LI>
	 * </UL>
	 * <p>输出：</p>
	 * <UL>
	 * <LI>返回一个字符串，根据不同的pattern会有不同的结果</LI>
	 * </UL>
	 * @param date 要转换的日期
	 * @param pattern 要转换的格式
	 * @return 返回对应格式的字符串
	 */
	public static final String date2String(Date date, String pattern) {
		// A new formatter is made per call because SimpleDateFormat keeps mutable state and should
		// not be shared between threads.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(date);
	}

	/**
	 * <P>将字符串形式的时间转换成long类型</p>
	 * <p> 输入：</p>
	 * <UL>
	 * <LI>sDate——日期串  </LI>
	 * <LI>pattern——字符串的日期串格式  </LI>
	 * </UL>
	 * <p> 输出： </p>
	 * <UL>
	 * <LI>返回lDate——long类型的日期值</LI>
	 * </UL>
	 * @param sDate 要转换的日期，为字符串形式
	 * @param pattern 要转换的日期格式
	 * @return 返回long类型的日期数值型
	 * @throws ParseException 转换失败
	 */
	public static final long dateStr2Long(String sDate, String pattern)
			throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.parse(sDate).getTime();
	}

	/**
	 * 过滤高字节，用于处理从ME返回包含BER-TLV格式的数据
	 * @param baBerTlv BER-TLV格式字节数据（比如16 3C 80 18 ...)
	 * @return BER-TLV的元素部分(不包括元素头BER_DATA_OBJ_HEADER)
	 */
	public static final byte[] filterBerTlv(byte[] baBerTlv) {
		if(null==baBerTlv) {
			throw new NullPointerException("berTlvData.");
		}
		int preLen = 2;
		// 如果长度字节的最高位为1，则低4位指示后续长度字节的个数
		if((baBerTlv[1]&0x80)==0x80) {
			// In long form the low nibble is the number of extra length bytes, so "16 81 C8 ..."
			// skips 3 bytes. At least 2 bytes of input are needed.
			preLen += baBerTlv[1]&0xf;
		}
		byte[] baRets = new byte[baBerTlv.length-preLen];
		System.arraycopy(baBerTlv, preLen, baRets, 0, baRets.length);
		return baRets;
	}


	/**
	 * <p>获得一串随机的以十六进制字符串表示的随机数</p>
	 * @param length 随机的字节个数，对应结果的长度为length<<1（两倍）
	 * @return 返回以十六进制字符表示的随机数
	 */
	public static String getRandomHexString(int length) {
		// Each hex character is an independent random 0 to 15 value, so length bytes become
		// 2*length characters.
		length <<= 1;
		char buffer[] = new char[length];
		Random random = new SecureRandom();
		for (int i = 0; i < length; i++) {
			buffer[i] = HEX_DIGITS[random.nextInt(0x10)]; // 16
		}
		return new String(buffer);
	}

	/**
	 * <p>将16进制表示的字符串转换成byte[]</p>
	 * <p>将十六进制（hex）字符串转换成二进制数据（raw binary data）</p>
	 * @param sHex  十六进制字符串，即16进制的编码方式
	 * @return 返回byte数组，输入为null或空串时返回null
	 */
	public static final byte[] hexString2Ba(String sHex) {
		if(null==sHex || sHex.length()==0) {
			return null;
		}
		int hexLength = sHex.length();
		byte[] baRet = new byte[(hexLength+1)/2];
		int ch = 0; // 高四位字符的位置
		int cl = 0; // 低四位字符的位置
		int i=0, j=0;
		// With an odd count, the first character alone becomes the first byte, so "ABC" gives
		// {0x0A, 0xBC}.
		if(1==hexLength%2) { // 奇数个
			baRet[0] = hexCharValue(sHex.charAt(0));
			i = 1; j = 1;
		}
		while(i<hexLength) {
			ch = i++;
			cl = i++;
			baRet[j] = hexCharValue(sHex.charAt(ch));
			baRet[j] = (byte)((baRet[j]<<4) | hexCharValue(sHex.charAt(cl)));
			j++;
		}
		return baRet;
	}

	/**
	 * <p>16进制表示的字符串转换为BASE64</p>
	 * @param sHex 所传入的字符串为十六进制编码
	 * @return 返回字符串，该字符串由对应十六进制转换成BASE64表达式生成
	 * @see Base64
	 */
	public static final String hexString2Base64(String sHex) {
		return Base64.encode(hexString2Ba(sHex));
	}

	/**
	 * Convert a long value into a byte array
	 * @param val  要转换的十进制值
	 * @param byteNum  转换的字节数
	 * @return 返回byte数据类型的值
	 */
	public static final byte[] long2Ba(long val, int byteNum) {
		if(byteNum<0) {
			return null;
		}
		// Values above 8 are capped at 8, and 0 gives an empty array.
		if( byteNum > 8 )
			byteNum = 8;

		byte[] ret = new byte[byteNum];
		for(int i=byteNum-1,j=0; i>=0; i--,j++) {
			// This is big-endian and keeps only the low byteNum bytes, so (300, 2) gives {0x01,
			// 0x2C}.
			ret[j] = (byte)(val>>>(i<<3));
		}
		return ret;
	}




	/**
	 * <P> 将长整形long换换成String类型   </P>
	 * @param lTime 要转换的时间
	 * @param pattern 转换的日期格式
	 * @return 返回格式化后的日期
	 * @see SimpleDateFormat
	 */
	public static final String long2Date(long lTime, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(new Date(lTime));
	}

	/**
	 * long转换成十六进制的字符串
	 * @param lData long
	 * @param byteNum int
	 * @return String
	 */
	public static final String long2HexString(long lData, int byteNum) {
		// Nibbles are filled from the right, so higher bits beyond byteNum bytes are dropped.
		// (300, 2) gives "012C".
		char[] ret = new char[byteNum<<1];
		for(int i=ret.length-1; i>=0; i--) {
			ret[i] = HEX_DIGITS[(int)(lData & 0x0f)];
			lData = lData >>> 4;
		}
		return new String(ret);
	}

	/**
	 * 将字符串填充指定的字符到指定的tarLen长度，如果字符串长度不小于tarLen，则不填充
	 * @param str 要填充的字符串
	 * @param paddingChar 填充字符
	 * @param tarLen 填充后的长度
	 * @param left true表示在现在的字符串前面进行填充
	 * @return 返回字符串
	 */
	public static final String padding(String str,
			char paddingChar, int tarLen, boolean left) {
		int len = str.length();
		if(len>=tarLen) {
			return str;
		}

		StringBuilder sBuf = new StringBuilder();
		while(len<tarLen) {
			sBuf.append(paddingChar);
			len++;
		}
		// sBuf holds only the fill at this point. Appending str pads on the left, and inserting it
		// at 0 pads on the right. ("7", '0', 3, true) gives "007".
		if(left) {
			sBuf.append(str);
		} else {
			sBuf.insert(0,str);
		}
		return sBuf.toString();
	}

	/**
	 * 将字节序列填充到8的倍数：先追加一个首填充字节，再用填充字节补齐
	 * @param data 字节序列
	 * @param prefix 首个填充字节
	 * @param padding 其余填充字节
	 * @param fromBegin 长度已是8的倍数时，true表示仍追加一个完整的8字节块，false表示原样返回
	 * @return 返回生成的字节序列
	 */
	public static final byte[] padding(byte[] data, byte prefix, byte padding, boolean fromBegin) {
		int index = data.length%8;
		if(index==0) {
			if(fromBegin) {
				byte[] newbuf = new byte[data.length+8];
				//复制原来内容
				System.arraycopy(data,0,newbuf,0,data.length);
				newbuf[data.length]=prefix;
				for(int i=1;i<8;i++) {
					newbuf[data.length+i]=padding;
				}
				return newbuf;
			} else {
				return data;
			}
		} else {
			// Thirteen bytes get 3 more: the prefix, then 2 padding bytes, to reach 16.
			int finalLen = 8-index;
			byte[] newbuf = new byte[data.length+finalLen];
			//复制原来内容
			System.arraycopy(data,0,newbuf,0,data.length);
			newbuf[data.length]=prefix;
			for(int i=1;i<finalLen;i++) {
				newbuf[data.length+i]=padding;
			}
			return newbuf;
		}
	}

	/**
	 * 填充字节数组
	 * @param data 字节源数组
	 * @param targetLen 指定填充数组的长度
	 * @param padding 填充的字符
	 * @return 返回新的字节数组
	 */
	public static final byte[] padding(byte[] data, int targetLen, byte padding) {
		byte[] baRet = new byte[targetLen];

		if(null==data) {
			for(int i=0;i<targetLen;i++) {
				baRet[i]=padding;
			}
		} else {
			if(data.length<targetLen) {
				System.arraycopy(data,0,baRet,0,data.length);
				for(int i=data.length;i<targetLen;i++) {
					baRet[i]=padding;
				}
			} else {
				// Longer input is cut down to targetLen. Null input becomes targetLen padding
				// bytes.
				System.arraycopy(data,0,baRet,0,targetLen);
			}
		}
		return baRet;
	}

	/**
	 * 将十六进制字符串填充到指定的字节长度
	 * @param strData String
	 * @param padding byte
	 * @param targetLen int
	 * @param left boolean
	 * @return String
	 */
	public static final String paddingHexStr(String strData, byte padding, int targetLen,
			boolean left) {
		// targetLen counts bytes, not characters. ("1234", 0xFF, 4, true) gives "FFFF1234".
		int hexStrLen = (strData.length()+1)>>1;
		if(hexStrLen>=targetLen) {
			return strData;
		}
		byte baData[] = hexString2Ba(strData);
		byte baNewData[] = new byte[targetLen];
		int paddingLen = (targetLen-hexStrLen);
		byte[] newbuf = new byte[paddingLen];
		for(int i=0;i<paddingLen;i++) {
			newbuf[i]=padding;
		}
		if(left) {
			System.arraycopy(newbuf,0,baNewData,0,paddingLen);
			System.arraycopy(baData,0,baNewData,paddingLen,baData.length);
		} else {
			System.arraycopy(baData,0,baNewData,0,baData.length);
			System.arraycopy(newbuf,0,baNewData,baData.length,paddingLen);
		}
		return ba2HexString(baNewData);
	}

	/**
	 * 将字符串转化成TON类型,作为function
	 * @param s String
	 * @return String
	 */
	public static String str2TonNpi(String s){
        StringBuilder mobile=new StringBuilder("81");
        if (s.length() % 2 != 0)	  s+="F";
        char[] array = s.toCharArray();
        for(int i=0;i<array.length;i++){
            if(i%2 == 0){
                mobile.append(array[i]);
            }else{
                // For odd i the builder length is i+2, so inserting at i+1 puts this character
                // before its partner. "123" becomes "123F", then "8121F3".
                mobile.insert(i+1, array[i]);
            }
        }
        return mobile.toString();
    }

	/**
	 * ASCII字符串转换为"ASCII"字符串。转换过程假定字符串中的每个字符对应一个ASCII码，需要进行两位十六进制编码
	 * @param source ASCII字符串
	 * @return "ASCII"字符串
	 * @throws UnsupportedEncodingException 转换时的编码错误
	 */
	public static final String string2Ascii(String source)
			throws java.io.UnsupportedEncodingException {
		// Each character becomes two hex digits, so "AB" gives "4142".
		return ba2HexString(source.getBytes("ASCII"));
	}
	/**
	 * The string is converted into a string that uses 4 hex characters(16 bits) to represent a single Unicode character.
	 * No delimiters are placed between the printable Unicode characters.
	 * @param s 字符串
	 * @return 转换后一个字符的unicode使用16进制字符表示
	 * @exception UnsupportedEncodingException 不支持'UnicodeBigUnmarked'编码时抛出
	 */
	public static final String toUnicodeString(String s)
			throws java.io.UnsupportedEncodingException {
		if(null==s) {
			throw new NullPointerException("toUnicodeString(): s is null!");
		}

		StringBuilder sUnicode = new StringBuilder();
		// This gives two bytes per UTF-16 code unit with no byte-order mark. The i++ inside the
		// loop takes the second byte, so "A" gives "0041".
		byte[] utf16Bytes = s.getBytes("UnicodeBigUnmarked");
		for (int i = 0, len=utf16Bytes.length; i<len; i++) {
			sUnicode.append(HEX_DIGITS[utf16Bytes[i]>>>4&0x0f]);
			sUnicode.append(HEX_DIGITS[utf16Bytes[i++]&0x0f]);
			sUnicode.append(HEX_DIGITS[utf16Bytes[i]>>>4&0x0f]);
			sUnicode.append(HEX_DIGITS[utf16Bytes[i]&0x0f]);
		}
		return sUnicode.toString();
	}
	/**
	 * 将Unicode编码的十六进制字符串转换为字符串
	 * @param unicodeHexString Unicode编码的十六进制字符串表示
	 * @return 返回“UTF-16BE”的字符串
	 * @exception UnsupportedEncodingException 异常
	 */
	public static final String unicode2String(String unicodeHexString)
			throws java.io.UnsupportedEncodingException {
		// This is the inverse of toUnicodeString: "0041" gives "A".
		return new String(hexString2Ba(unicodeHexString), "UTF-16BE");
	}

}
