/*
 * Exercises the BERTLV, ConstructedTLV and SimpleTLV codecs: parsing at an offset, long length
 * forms, refusal of malformed input, and editing the children of a constructed TLV while its
 * length is rewritten.
 */
package com.mellebex.iso.ts7816;

import static com.mellebex.Ref.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** ISO/IEC 7816-4 BER-TLV (multi-byte tags, long lengths), constructed TLVs and SIMPLE-TLV. */
public class TlvTest {

	@Test
	public void berTlvParsesAndBuilds() {
		// Parsing starts at offset 1. The tag byte 9F has low bits 11111, so the tag continues
		// into 7F, whose high bit 0 ends it. Size 5 is 2 tag bytes, 1 length byte and 2 value
		// bytes, and the trailing 33 is ignored.
		BERTLV t = new BERTLV(b("009F7F02ABCD33"), 1);
		assertEquals("9F7F", h(t.getTagField()));
		assertEquals("ABCD", h(t.getValueField()));
		assertEquals(5, t.size());
		assertEquals("ABCD", h(new BERTLV(b("5A8102ABCD")).getValueField()));
		byte[] v = new byte[300];
		// 300 is 0x012C, over 255, so the length takes the 82 form with two bytes.
		assertEquals("5F2082012C", h(Arrays.copyOf(new BERTLV(b("5F20"), v).toBytes(), 5)));
		// a one-byte tag with low five bits 11111 announces more tag bytes, so it is refused
		try {
			new BERTLV((byte) 0x9F, v);
			fail();
		} catch (TLVException expected) {
		}
		assertEquals("8F0102", new BERTLV((byte) 0x8F, b("02")).toString());
	}

	@Test
	public void badTlvIsRefused() {
		// Each of these is refused: the form 80, a length field announcing five bytes, and a
		// declared length of 256 with one value byte.
		for (String bad : new String[] { "5A80", "5A85000001", "5A820100AA" }) {
			try {
				new BERTLV(b(bad));
				fail(bad);
			} catch (TLVException expected) {
			}
		}
		try {
			BERTLV.verifyFormat(b("5A01AA00"), 0, 4);
			fail();
		} catch (TLVException expected) {
		}
		try {
			new ConstructedTLV(b("E1"), b("5A80"));
			fail();
		} catch (TLVException expected) {
		}
	}

	@Test
	public void constructedTlvEditsItsChildren() {
		ConstructedTLV c = new ConstructedTLV("E3084F02A0019F700107");
		List<ITLV> kids = ConstructedTLV.ba2berlist(c.getValueField());
		assertEquals(2, kids.size());
		assertEquals("4F02A0019F700107", h(ConstructedTLV.berlist2ba(kids)));
		c.append(new BERTLV("C5", "01"));
		// Appending C50101 raises the length from 08 to 0B (8 + 3). The two deletes below, one by
		// tag byte and one by an equal TLV, bring it down to 04.
		assertEquals("E30B4F02A0019F700107C50101", c.toString());
		assertEquals("9F700107", c.find(b("9F70")).get(0).toString());
		c.delete((byte) 0x4F);
		c.delete(new BERTLV("C5", "01"));
		assertEquals("E3049F700107", c.toString());
	}

	@Test
	public void simpleTlvShortAndLongLength() {
		assertEquals("0102AABB", h(new SimpleTLV((byte) 1, b("AABB")).toBytes()));
		byte[] v = new byte[300];
		SimpleTLV s = new SimpleTLV((byte) 2, v);
		// 300 does not fit one length byte, so it is written FF then 012C, giving size 304 = 1 + 3
		// + 300.
		assertEquals("02FF012C", h(Arrays.copyOf(s.toBytes(), 4)));
		assertEquals(304, s.size());
		assertArrayEquals(v, new SimpleTLV(s.toBytes(), 0).getValueField());
		assertEquals("BB", h(new SimpleTLV("3302AABB00").getValueField()).substring(2));
	}
}
