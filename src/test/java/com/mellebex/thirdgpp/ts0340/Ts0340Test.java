/*
 * Checks the SMS layer. Packager splits user data into concatenated segments under a user data
 * header. SCTimeStamp reads and writes the 7-octet time stamp, and SmsDeliver serialises a whole
 * PDU. Address and Representation handle semi-octet digits.
 */
package com.mellebex.thirdgpp.ts0340;

import static com.mellebex.util.CrbUtil.ba2HexString;
import static com.mellebex.util.CrbUtil.hexString2Ba;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;

public class Ts0340Test {

	@Test
	public void packsLongUserDataIntoConcatenatedSegments() {
		byte[] ud = new byte[300];
		Arrays.fill(ud, (byte) 0x5A);
		// With an empty header, the header holds only the concatenation element: UDHL 05, IEI 00,
		// length 03, reference 11, total 03, then the sequence number.
		List<byte[]> parts = Packager.packageUD(new byte[0], ud, (byte) 0x11, false);
		assertEquals(3, parts.size());
		for (int i = 0; i < 3; i++) {
			assertEquals("0500031103" + "0" + (i + 1), ba2HexString(parts.get(i), 0, 6));
		}
		assertEquals(140, parts.get(0).length);
		assertEquals(140, parts.get(1).length);
		// A full segment is 6 header octets plus 134 data octets. The last segment holds 300 - 268
		// = 32 data octets, 38 in all.
		assertEquals(6 + 300 - 2 * 134, parts.get(2).length);

		// with a header, every segment carrying it in full
		List<byte[]> full = Packager.packageUD(hexString2Ba("7000"), ud, (byte) 0x22, true);
		assertEquals("0700032203017000", ba2HexString(full.get(0), 0, 8));
		assertEquals("0700032203027000", ba2HexString(full.get(1), 0, 8));
	}

	@Test
	public void packsInformationElementsWithoutSegmentsWhenTheyFit() {
		InfoElement ie = new InfoElement(hexString2Ba("7000"), 0);
		List<byte[]> parts = Packager.packageUD(Arrays.asList(ie, new InfoElement((byte) 0x24, new byte[] { 1 })),
				hexString2Ba("CAFE"), (byte) 0, false);
		assertEquals(1, parts.size());
		// CAFE fits in one segment, so no concatenation element is added, and UDHL 05 covers 7000
		// and 240101.
		assertEquals("05700024010" + "1CAFE", ba2HexString(parts.get(0)));
	}

	@Test
	public void rejectsAHeaderThatLeavesNoRoom() {
		RuntimeException e = assertThrows(RuntimeException.class, () -> Packager.packageUD(new byte[139], new byte[1], (byte) 0, false));
		// The exact class is compared, so a subclass would fail.
		assertEquals(RuntimeException.class, e.getClass());
	}

	@Test
	public void readsTimeStampsWestOfGmtAndLastCentury() {
		// 1999-12-31 23:59:58, GMT-05:00 (20 quarters, sign bit in the tens semi-octet)
		byte[] scts = hexString2Ba("9921133295850A");
		SCTimeStamp ts = new SCTimeStamp(scts, 0);
		Calendar c = ts.getCalendar();
		assertEquals(1999, c.get(Calendar.YEAR));
		assertEquals(Calendar.DECEMBER, c.get(Calendar.MONTH));
		assertEquals(23, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(-5 * 3600 * 1000, c.get(Calendar.ZONE_OFFSET));
		assertEquals("9921133295850A", ba2HexString(ts.toBytes()));
		// 23 read low digit first is 32 quarters, and 32 × 15 minutes is 8 hours east of GMT.
		assertEquals(8 * 3600 * 1000, new SCTimeStamp(hexString2Ba("42100120304023"), 0).getCalendar().get(Calendar.ZONE_OFFSET));
		// summer time counts in the zone: 12:00 in Berlin in July is GMT+02:00 (8 quarters)
		SCTimeStamp summer = new SCTimeStamp();
		summer.calendar = Calendar.getInstance(TimeZone.getTimeZone("Europe/Berlin"));
		summer.calendar.set(2024, Calendar.JULY, 1, 12, 0, 0);
		// Each field is written low digit first, so month 07 becomes 70 and a zone of 8 quarters
		// becomes 80.
		assertEquals("42701021000080", ba2HexString(summer.toBytes()));
	}

	@Test
	public void buildsAnSmsDeliverPdu() {
		SmsDeliver d = new SmsDeliver();
		d.setUdhi(true);
		d.setMms(false);
		d.setSri(true);
		d.getOa().setType((byte) 0x91);
		d.getOa().setValue("8613800138000");
		d.setPid((byte) 0x7F);
		d.setDcs((byte) 0xF6);
		d.setScts(new SCTimeStamp(hexString2Ba("42100120304023"), 0));
		d.setUd(hexString2Ba("027000CAFE"));
		// The first octet 64 is 40 (UDHI) + 20 (SRI) + 04, the 04 left by setMms(false), with
		// message type 00. The address is 0D = 13 digits, type 91, digits swapped, with F filling
		// the odd place. UDL 05 counts the five user data octets.
		assertEquals("64" + "0D91683108108300F0" + "7F" + "F6" + "42100120304023" + "05027000CAFE",
				ba2HexString(d.toBytes()));
		assertEquals(0, d.getMti());

		Address a = new Address(hexString2Ba("0D91683108108300F0"), 0);
		assertEquals("8613800138000", a.getValueString());
		assertEquals((byte) 0x91, a.getType());
		// The round trip keeps the non-digit characters *, # and a to c.
		assertEquals("*#abc", Representation.unwrapSemiOctet(Representation.wrapSemiOctet("*#abc")));
	}

	@Test
	public void rejectsAddressesOverTenOctets() {
		try {
			new Address(hexString2Ba("1591"), 0);
			fail();
		} catch (RuntimeException e) {
			// Length 15 is 21 digits, which needs more than ten octets.
			assertTrue(e.getMessage().contains("12 octets"));
		}
	}
}
