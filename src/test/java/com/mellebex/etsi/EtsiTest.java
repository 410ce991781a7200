/*
 * Checks the TS 102 223 comprehension TLV objects and the TS 102 226 push commands byte for byte.
 * Each test builds objects from values and compares their hex form with a fixed string. Where a
 * parsing constructor exists, the test parses hex back and reads the fields. Malformed input must
 * throw: a test fails if construction returns normally, and it accepts any RuntimeException, or a
 * TLVException for raw TLVs.
 */
package com.mellebex.etsi;

import static com.mellebex.util.CrbUtil.ba2HexString;
import static com.mellebex.util.CrbUtil.hexString2Ba;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.mellebex.etsi.ts102223.AlphaIdentifier;
import com.mellebex.etsi.ts102223.BearesDesc4Gprs;
import com.mellebex.etsi.ts102223.BufferSize;
import com.mellebex.etsi.ts102223.ChannelData;
import com.mellebex.etsi.ts102223.ComprehensionTLV;
import com.mellebex.etsi.ts102223.NetAccessName;
import com.mellebex.etsi.ts102223.OtherAddress;
import com.mellebex.etsi.ts102223.TextString;
import com.mellebex.etsi.ts102223.TransportLevel;
import com.mellebex.etsi.ts102226.Push4CatTp;
import com.mellebex.etsi.ts102226.Push4GprsBip;
import com.mellebex.iso.ts7816.TLVException;

import org.junit.Test;

public class EtsiTest {

	@Test
	public void codesTextStringsAndTransportLevels() {
		// Tag 8D, length 5, a coding byte 08, then two UCS2 code units of two bytes each (1 + 4 =
		// 5).
		ComprehensionTLV ucs2 = TextString.getTextString("中文");
		assertEquals("8D0508" + "4E2D6587", ucs2.toString());
		assertEquals("中文", new TextString(ucs2).getText());
		// Plain characters take the 04 coding with one byte each, so "OK" has length 1 + 2 = 3.
		assertEquals("8D03044F4B", TextString.getTextString("OK").toString());

		// Tag 3C, length 3: protocol byte 01, then port 4000 as the big-endian pair 0F A0.
		assertEquals("3C0301" + "0FA0", new TransportLevel(TransportLevel.TRANSPORT_POTOCOL_UDP, 4000).toString());
		// Tag BC is 3C with the high bit set, and the parser still accepts it as a transport
		// level; protocol 02 and port 0x1F90 = 8080 are read back.
		TransportLevel tl = new TransportLevel(hexString2Ba("BC0302" + "1F90"));
		assertEquals(TransportLevel.TRANSPORT_POTOCOL_TCP, tl.getProtocolType());
		assertEquals(8080, tl.getPort());
		// Each must throw: tag 3D, a length of 2 with only two value bytes, and input that begins
		// with the 7F three-byte tag form.
		for (String bad : new String[] { "3D03021F90", "3C02021F", "7F003C03021F90" }) {
			try {
				new TransportLevel(hexString2Ba(bad));
				fail(bad);
			} catch (RuntimeException e) {
			}
		}
	}

	@Test
	public void parsesComprehensionTlvTagsAndLengths() {
		// 7F opens the three-byte tag form 7F 80 05, followed by length 01 and value AA; size()
		// counts the whole encoding, 3 + 1 + 1 = 5.
		ComprehensionTLV three = new ComprehensionTLV(hexString2Ba("7F80050" + "1AA"));
		assertEquals("7F8005", ba2HexString(three.getTagField()));
		assertEquals("AA", ba2HexString(three.getValueField()));
		assertEquals(5, three.size());
		// A 130-byte value is over 127, so the length takes the two-byte form 81 82; reparsing
		// gives 1 + 2 + 130 = 133.
		ComprehensionTLV longer = new ComprehensionTLV((byte) 0x36, new byte[130]);
		assertEquals("368182", ba2HexString(longer.toBytes(), 0, 3));
		assertEquals(133, new ComprehensionTLV(longer.toBytes()).size());
		// Tags 00, 80 and FF must each raise TLVException.
		for (String bad : new String[] { "0001AA", "8001AA", "FF01AA" }) {
			try {
				new ComprehensionTLV(hexString2Ba(bad));
				fail(bad);
			} catch (TLVException e) {
			}
		}
	}

	@Test
	public void buildsThePushForCatTpLinkEstablishment() throws Exception {
		// P1 01 P2 02, Lc 0x10 = 16 = 5 + 4 + 7 for the transport level, buffer size and channel
		// data TLVs in that order; the no-argument push holds only a transport level with zero
		// protocol and port, so Lc is 5.
		Push4CatTp push = new Push4CatTp(new TransportLevel(TransportLevel.TRANSPORT_POTOCOL_UDP, 4000),
				new BufferSize(0), new ChannelData(hexString2Ba("0102030405")));
		assertEquals("80EC0102" + "10" + "3C03010FA0" + "39020000" + "36050102030405", ba2HexString(push.toBytes()));
		assertEquals("80EC0102" + "05" + "3C03000000", ba2HexString(new Push4CatTp().toBytes()));
		// All-null parts must throw rather than build an empty command.
		try {
			new Push4CatTp(null, null, null);
			fail();
		} catch (RuntimeException e) {
		}
	}

	@Test
	public void buildsThePushForBipOpenChannel() throws Exception {
		// Lc 0x2C = 44 = 6 + 9 + 4 + 13 + 5 + 7; 1400 is 05 78, and the APN is written as labels
		// each prefixed by its length (05 cmnet 04 gprs).
		Push4GprsBip push = new Push4GprsBip(new AlphaIdentifier("Open"), new BearesDesc4Gprs(), new BufferSize(1400),
				new NetAccessName("cmnet.gprs"), new TransportLevel(TransportLevel.TRANSPORT_POTOCOL_TCP, 8080),
				new OtherAddress(new byte[] { 127, 0, 0, 1 }));
		assertEquals("80EC0101" + "2C" + "05044F70656E" + "350702030403041F02" + "39020578"
				+ "470B05636D6E65740467707273" + "3C03021F90" + "3E05217F000001", ba2HexString(push.toBytes()));
		// The default push holds only the bearer and buffer size 0x0400, so Lc is 9 + 4 = 13.
		assertEquals("80EC0101" + "0D" + "350702030403041F02" + "39020400",
				ba2HexString(new Push4GprsBip().toBytes()));
		// A 16-byte address gets type byte 57 and length 0x11 = 17, where a 4-byte one gets 21 and
		// length 5.
		assertEquals("3E1157" + "00000000000000000000000000000001",
				new OtherAddress(hexString2Ba("00000000000000000000000000000001")).toString());
		// A non-ASCII character switches the whole alpha identifier to 80 plus UCS2, so 'a'
		// becomes 0061 and the length is 1 + 4 = 5.
		assertEquals("050580" + "4E2D0061", new AlphaIdentifier("中a").toString());
		try {
			// A buffer size with every other part null must throw.
			new Push4GprsBip(null, null, new BufferSize(1), null, null, null);
			fail();
		} catch (RuntimeException e) {
		}
	}
}
