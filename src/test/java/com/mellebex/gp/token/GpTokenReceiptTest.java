/*
 * Checks the GP 2.2.1 token and receipt builders of GpToken221 and GpReceipt221 by exact hex
 * comparison. It then checks that checkReceipt accepts a retail MAC over the 80-padded load
 * receipt data with a zero IV, and rejects that MAC once one bit of it changes.
 */
package com.mellebex.gp.token;

import static com.mellebex.Ref.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** GP 2.2.1 delegated management: token data (ICCID, P1, P2, Lc, data) and receipts. */
public class GpTokenReceiptTest {
	static final String ICCID = "89860012345678901234", ELF = "A0000000620101", SD = "A000000151000000", APP = "A0000000620101FF";
	static final String HASH = "00112233445566778899AABBCCDDEEFF00112233";

	@Test
	public void tokenData() throws Exception {
		byte[] iccid = b(ICCID);
		// Lc 09 counts the tag 4F, its length 07 and the seven AID bytes; the null argument adds
		// nothing.
		assertEquals(ICCID + "0080" + "09" + "4F07" + ELF, h(GpToken221.deleteTokenData(b(ELF), null, true, iccid)));
		byte[] load = GpToken221.installForLoadTokenData(b(ELF), b(SD), b(HASH), null, iccid);
		// Lc 27 is 39 bytes: 1+7 for the file AID, 1+8 for the domain, 1+20 for the hash and one
		// 00 byte for the null argument.
		assertEquals(ICCID + "0200" + "27" + "07" + ELF + "08" + SD + "14" + HASH + "00", h(load));
		byte[] install = GpToken221.installForInstallTokenData(b(ELF), b(ELF), b(APP), b("00"), b("C900"), iccid);
		assertEquals(ICCID + "0400" + "1E" + "07" + ELF + "07" + ELF + "08" + APP + "0100" + "02C900", h(install));
		// Lc 0E is 14: two 00 bytes, 1+8 for the application, 0104, and a 00 byte for the null
		// argument.
		assertEquals(ICCID + "0800" + "0E" + "0000" + "08" + APP + "0104" + "00", h(GpToken221.installForMakeSelectableTokenData(b(APP), b("04"), null, iccid)));
		assertEquals(ICCID + "1000" + "15" + "08" + SD + "00" + "08" + APP + "0000", h(GpToken221.installForExtraditionTokenData(b(SD), b(APP), null, iccid)));
		assertEquals(ICCID + "4000" + "16" + "08" + SD + "00" + "08" + APP + "0104" + "00",
				h(GpToken221.installForRegistryUpdateTokenData(b(SD), b(APP), b("04"), null, iccid)));
		byte[] all = GpToken221.installForLoadAndInstallAndMakeSelectableTokenData(b(ELF), b(SD), b(HASH), null, b(ELF), b(APP), b("00"), b("C900"), iccid);
		// substring(24) drops the 10-byte ICCID (20 hex digits) and P1 P2 from each part. The
		// combined token is P1 02 and P2 01, then the load Lc and data, then 0C03, then the
		// install Lc and data.
		assertEquals(ICCID + "0201" + h(load).substring(24) + "0C03" + h(install).substring(24), h(all));
	}

	@Test
	public void receiptData() {
		byte[] conf = b("02001500");
		assertEquals("02001500" + "07" + ELF, h(GpReceipt221.dataForDeleteReceipt(conf, b(ELF))));
		assertEquals("02001500" + "07" + ELF + "08" + SD, h(GpReceipt221.dataForLoadReceipt(conf, b(ELF), b(SD))));
		assertEquals("02001500" + "07" + ELF + "08" + APP, h(GpReceipt221.dataForInstallOrMakeSelectableReceipt(conf, b(ELF), b(APP))));
		assertEquals("02001500" + "08" + SD + "08" + APP + "08" + SD, h(GpReceipt221.dataForExtraditionReceipt(conf, b(SD), b(APP), b(SD))));
		// Each null argument becomes a single 00 length byte.
		assertEquals("02001500" + "08" + SD + "08" + APP + "00" + "0104" + "00", h(GpReceipt221.dataForRegistryUpdateReceipt(conf, b(SD), b(APP), null, b("04"), null)));
		assertEquals("02001500" + "07" + ELF + "08" + APP + "08" + SD, h(GpReceipt221.dataForCombinedLoadAndInstallAndMakeSelectableReceipt(conf, b(ELF), b(APP), b(SD))));
	}

	@Test
	public void receiptIsARetailMac() throws Exception {
		byte[] key = b("0123456789ABCDEFFEDCBA9876543210");
		byte[] data = GpReceipt221.dataForLoadReceipt(b("02001500"), b(ELF), b(SD));
		byte[] receipt = retailMac(key, pad80(data), new byte[8]);
		assertTrue(GpReceipt221.checkReceipt(key, data, receipt));
		// Flipping the lowest bit of the first MAC byte must turn the check false.
		receipt[0] ^= 1;
		assertFalse(GpReceipt221.checkReceipt(key, data, receipt));
	}
}
