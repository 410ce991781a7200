/*
 * Checks CrbUtil's conversions: hex strings to and from bytes and numbers, BER length prefixes,
 * padding and text encodings. It also checks how StringFormat renders a name with its value.
 */
package com.mellebex.util;

import static org.junit.Assert.*;

import org.junit.Test;

/** Hex, integer, BER length, padding and text conversions. */
public class CrbUtilTest {

	@Test
	public void hexAndIntegers() {
		// Odd-length hex gets a leading 0 digit and either letter case is read; an empty string
		// gives null.
		assertArrayEquals(new byte[] { 0x0A, (byte) 0xBC }, CrbUtil.hexString2Ba("aBC"));
		assertNull(CrbUtil.hexString2Ba(""));
		assertEquals("BC", CrbUtil.ba2HexString(new byte[] { 0x0A, (byte) 0xBC }, 1, 1));
		assertEquals("F0", CrbUtil.b2HexString((byte) 0xF0));
		assertEquals("012C", CrbUtil.long2HexString(300, 2));
		assertEquals("FFFF1234", CrbUtil.paddingHexStr("1234", (byte) 0xFF, 4, true));
		// The size 4 counts bytes: 123 first gains a leading 0, then FF bytes go on the right.
		assertEquals("0123FFFF", CrbUtil.paddingHexStr("123", (byte) 0xFF, 4, false));
		assertArrayEquals(new byte[] { 0, 1, 0x2C }, CrbUtil.long2Ba(300, 3));
		// Five FF bytes read as the positive 0xFFFFFFFFFF, with no sign extension.
		assertEquals(0xFFFFFFFFFFL, CrbUtil.ba2Long(CrbUtil.hexString2Ba("FFFFFFFFFF")));
	}

	@Test
	public void berLengthPrefix() {
		assertEquals("03", CrbUtil.ba2HexString(CrbUtil.convertToBerTlvFormat(new byte[3])).substring(0, 2));
		assertEquals("81C8", CrbUtil.ba2HexString(CrbUtil.convertToBerTlvFormat(new byte[200])).substring(0, 4));
		// A length under 128 takes one byte, 200 takes 81 C8, and 300 takes 82 012C.
		assertEquals("82012C", CrbUtil.ba2HexString(CrbUtil.convertToBerTlvFormat(new byte[300])).substring(0, 6));
		assertEquals("AABB", CrbUtil.ba2HexString(CrbUtil.filterBerTlv(CrbUtil.hexString2Ba("168102AABB"))));
	}

	@Test
	public void padding() {
		assertEquals("1122338000000000", CrbUtil.ba2HexString(CrbUtil.padding(CrbUtil.hexString2Ba("112233"), (byte) 0x80, (byte) 0, false)));
		// With true, an input already a multiple of 8 gains a whole block of 80 and zeros; with
		// false it stays 8 bytes.
		assertEquals(16, CrbUtil.padding(new byte[8], (byte) 0x80, (byte) 0, true).length);
		assertEquals(8, CrbUtil.padding(new byte[8], (byte) 0x80, (byte) 0, false).length);
		assertEquals("11FFFF", CrbUtil.ba2HexString(CrbUtil.padding(new byte[] { 0x11 }, 3, (byte) 0xFF)));
		assertEquals("007", CrbUtil.padding("7", '0', 3, true));
		assertEquals("700", CrbUtil.padding("7", '0', 3, false));
	}

	@Test
	public void textConversions() throws Exception {
		assertEquals("4142", CrbUtil.string2Ascii("AB"));
		assertEquals("AB", CrbUtil.ascii2String("4142"));
		assertEquals("00414E2D", CrbUtil.toUnicodeString("A\u4E2D"));
		assertEquals("A\u4E2D", CrbUtil.unicode2String("00414E2D"));
		assertEquals("2143", CrbUtil.bcdEncode("1234"));
		// The prefix 81 is followed by the digits low first, with F filling the odd count.
		assertEquals("8121F3", CrbUtil.str2TonNpi("123"));
		assertEquals("n: ABCD", StringFormat.append("n", (Object) new byte[] { (byte) 0xAB, (byte) 0xCD }));
		assertEquals("b: true", StringFormat.format("b", true));
	}
}
