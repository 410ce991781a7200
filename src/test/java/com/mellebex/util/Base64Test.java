/*
 * Compares Base64 encode and decode with java.util.Base64, including line breaks, skipping
 * whitespace when decoding, and refusal of illegal characters.
 */
package com.mellebex.util;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

/** RFC 4648 Base64, checked against java.util.Base64. */
public class Base64Test {
	static final byte[] DATA = new byte[100];
	static {
		for (int i = 0; i < DATA.length; i++) {
			// The cast keeps only the low 8 bits of i*37+11, giving 100 varied bytes.
			DATA[i] = (byte) (i * 37 + 11);
		}
	}

	@Test
	public void encodesWithAndWithoutLineBreaks() throws Exception {
		// Lengths 10 to 13 leave remainders 1, 2, 0 and 1 modulo 3, covering two, one and no
		// padding characters.
		for (int n = 0; n < 4; n++) {
			byte[] d = Arrays.copyOf(DATA, 10 + n);
			assertEquals(java.util.Base64.getEncoder().encodeToString(d), Base64.encode(d));
		}
		String plain = java.util.Base64.getEncoder().encodeToString(DATA);
		// 100 bytes give 136 characters, so with breaks on there is one "\n" after the first 76.
		assertEquals(plain.substring(0, 76) + "\n" + plain.substring(76), Base64.encode(DATA, 0, DATA.length, true));
		assertEquals(CrbUtil.ba2HexString(DATA), CrbUtil.base64ToHexString(CrbUtil.hexString2Base64(CrbUtil.ba2HexString(DATA))));
	}

	@Test
	public void decodesSkippingWhitespace() throws Exception {
		String s = java.util.Base64.getMimeEncoder().encodeToString(DATA);
		assertTrue(s.contains("\r\n"));
		assertArrayEquals(DATA, Base64.decode(" " + s + "\t"));
		assertArrayEquals(Arrays.copyOf(DATA, 2), Base64.decode(java.util.Base64.getEncoder().encodeToString(Arrays.copyOf(DATA, 2))));
	}

	@Test
	public void illegalCharactersAreRefused() {
		for (byte bad : new byte[] { 0x7F, (byte) 0xFF, '*' }) {
			try {
				Base64.decode(new byte[] { 'Q', 'U', bad, 'B' }, 0, 4);
				fail("" + bad);
			} catch (IllegalArgumentException expected) {
			}
		}
	}
}
