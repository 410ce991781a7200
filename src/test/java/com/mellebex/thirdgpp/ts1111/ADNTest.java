/*
 * Checks ADN record parsing and the alpha text codecs: the default alphabet and the 80, 81 and 82
 * forms, each encoded and decoded back.
 */
package com.mellebex.thirdgpp.ts1111;

import static com.mellebex.util.CrbUtil.ba2HexString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class ADNTest {

	@Test
	public void parsesAnAdnRecord() {
		// alpha "John" padded to 6, BCD length 7 (TON/NPI + 6), 91 = international, CCP, EXT
		ADN adn = new ADN("4A6F686EFFFF" + "07" + "91" + "2143658709F1FFFFFFFF" + "FF" + "FF");
		assertEquals("John", adn.getAlpha());
		// Digits are read low semi-octet first, and the F filler and FF padding are dropped, so
		// 2143658709F1 gives 12345678901.
		assertEquals("12345678901", adn.getDn());
		assertEquals((byte) 0x91, adn.getF_ton_npi());
		assertEquals(7, adn.getLength());
		assertEquals("2143658709F1FFFFFFFF", ba2HexString(adn.getDnField()));
		assertEquals("12345678901", ADN.getDn("2143658709F1FFFFFFFF"));
	}

	@Test
	public void encodesAndDecodesEachAlphaForm() {
		assertEquals("4A6F686E", ba2HexString(ADN.s2baDefault("John")));
		assertEquals("80004A00E9", ba2HexString(ADN.s2ba80("Jé")));
		// The 81 form is the tag, 07 characters, and a base byte 08 = 0x400 >> 7. Then comes 20
		// for the space and 80 | (char - 0x400) for each Cyrillic letter, so U+041F gives 9F.
		assertEquals("810708" + "20" + "9FC0B8B2B5C2", ba2HexString(ADN.s2ba81(" Привет", 0x400)));
		assertEquals("82060410" + "8FB0A8A2A5B2", ba2HexString(ADN.s2ba82("Привет", 0x410)));
		assertEquals("中文", ADN.alpha2s(ADN.s2ba80("中文")));
		assertEquals("Tom Привет", ADN.alpha2s(ADN.s2ba81("Tom Привет", 0x400)));
		assertEquals("Tom Привет", ADN.alpha2s(ADN.s2ba82("Tom Привет", 0x410)));
		// FF ends the default-alphabet text, so the x after it is dropped.
		assertEquals("Ab", ADN.alpha2s(new byte[] { 'A', 'b', (byte) 0xFF, 'x' }));
	}

	@Test
	public void refusesAlphaTextOver255Characters() {
		RuntimeException e = assertThrows(RuntimeException.class, () -> ADN.s2ba80(new String(new char[256])));
		assertEquals(RuntimeException.class, e.getClass());
	}
}
