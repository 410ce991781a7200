/*
 * Hashes a string's UTF-8 bytes with MD5 and returns lowercase hex, two characters per digest
 * byte.
 */
package com.talvatro.cxnj.njzxc.util;

import java.security.MessageDigest;

/**
 *MD5加密工具
 * @Title:MD5Util.java
 *
 */
public class MD5Util {
	/**md5算法*/
	public static String encodeMd5(String str){
		StringBuffer buf = new StringBuffer();
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(str.getBytes("UTF-8"));
			byte b[] = md5.digest();
			int i;
			for (int offset = 0; offset < b.length; offset++) {
				// Example: byte -1 becomes 255 and gives "ff"; 10 is padded to "0a".
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}

		} catch (Exception e) {
			// On any failure, including a null input, the result is whatever was appended so far,
			// usually an empty string.
			e.printStackTrace();
		}
		return buf.toString();
	}
}
