/*
 * Checks the 03.48 packet code against bytes worked out with the JCE. Command headers are built
 * and parsed back byte for byte, one APDU is secured for SMS and for CAT_TP, and proofs of receipt
 * are parsed with their CC checked or their ciphering undone. jce runs a JCE cipher, with a zero
 * IV in CBC, and mac keeps the last CBC block as the CC. expected rebuilds by hand the packet that
 * header(1, 1) and the two keys give, so header and expected must change together.
 */
package com.mellebex.thirdgpp.ts0348;

import static com.mellebex.util.CrbUtil.ba2HexString;
import static com.mellebex.util.CrbUtil.hexString2Ba;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.mellebex.thirdgpp.ts0348.resp.AirResponseBean;
import com.mellebex.thirdgpp.ts0348.resp.GpSmsResponsePackage;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

public class Ts0348Test {
	/**
	 * Both keys are 16 bytes; jce widens each to 24 bytes before use.
	 */
	public static final String KIC = "0123456789ABCDEFFEDCBA9876543210";
	public static final String KID = "00112233445566778899AABBCCDDEEFF";
	public static final String APDU = "00A4040000";

	/** SPI 06 21 (CC, ciphered; PoR by SMS-SUBMIT), KIc and KID key 1, 3DES two keys CBC. */
	public static CommandHeader header(int kicMode, int kidMode) {
		CommandHeader h = new CommandHeader();
		h.setSecureType(2);
		h.setCiphering(true);
		h.setCounterUsage(0);
		h.setPoRReplay(1);
		h.setPoRSmsType(true);
		h.setKicAlgorithm(1);
		h.setKicMode(kicMode);
		h.setKicKey(1);
		h.setKidAlgorithm(1);
		h.setKidMode(kidMode);
		h.setKidKey(1);
		h.setTar(hexString2Ba("B00001"));
		h.setCntr(hexString2Ba("0000000001"));
		return h;
	}

	static byte[] jce(String alg, int mode, String key, byte[] data) throws Exception {
		// A 32-hex-digit key K1 K2 becomes K1 K2 K1, the 24 bytes a DESede key takes in the JCE,
		// while a 16-digit DES key is used as it is.
		byte[] k = hexString2Ba(key.length() == 32 ? key + key.substring(0, 16) : key);
		// The key algorithm is the transformation's first part, for example DESede out of
		// DESede/CBC/NoPadding.
		String name = alg.substring(0, alg.indexOf('/'));
		Cipher c = Cipher.getInstance(alg);
		if (alg.contains("CBC")) {
			// CBC starts from an 8-byte zero IV, and with NoPadding the data must already be a
			// whole number of 8-byte blocks.
			c.init(mode, new SecretKeySpec(k, name), new IvParameterSpec(new byte[8]));
		} else {
			c.init(mode, new SecretKeySpec(k, name));
		}
		return c.doFinal(data);
	}

	static String mac(String alg, String key, String data) throws Exception {
		String all = ba2HexString(jce(alg, Cipher.ENCRYPT_MODE, key, hexString2Ba(data)));
		// The last 16 hex digits are the final 8-byte CBC block, which is the CC.
		return all.substring(all.length() - 16);
	}

	/**
	 * The 03.48 packet worked out by hand for APDU with an 8-byte CC: 5 padding bytes, CHL 21,
	 * CPL (or CPI and BER length) 32; CC over the packet less the CC, zero padded, and ciphering
	 * from CNTR on.
	 */
	static String expected(String lengths) throws Exception {
		// For SMS, lengths is 0020 (CPL 32), and head is 10 bytes: lengths 2, CHL 1, SPI 2, KIc 1,
		// KID 1 and TAR 3.
		String head = lengths + "15" + "0621" + "15" + "15" + "B00001";
		// The CC input is head 10 + CNTR 5 + PCNTR 1 + APDU 5 + padding 5 = 26 bytes, and 6 zero
		// bytes bring it to 32, four blocks.
		String cc = mac("DESede/CBC/NoPadding", KID, head + "0000000001" + "05" + APDU + "0000000000" + "000000000000");
		// The ciphered part is CNTR 5 + PCNTR 1 + CC 8 + APDU 5 + padding 5 = 24 bytes, three
		// blocks, so NoPadding needs nothing added.
		byte[] secured = hexString2Ba("0000000001" + "05" + cc + APDU + "0000000000");
		return head + ba2HexString(jce("DESede/CBC/NoPadding", Cipher.ENCRYPT_MODE, KIC, secured));
	}

	@Test
	public void buildsAndParsesCommandAndResponseHeaders() {
		CommandHeader h = header(1, 1);
		// The built header ends in PCNTR 00, since header sets no padding count.
		assertEquals("06211515B00001000000000100", ba2HexString(h.toByteArray()));
		// The 15 bytes end with a two-byte CC, AABB, after PCNTR 03, and toByteArray writes it
		// back unchanged.
		CommandHeader p = new CommandHeader(hexString2Ba("12391D15B00001000000000203AABB"), 0, 15);
		assertEquals(2, p.getSecureType());
		assertEquals(2, p.getCounterUsage());
		assertEquals(3, p.getKicMode());
		assertEquals(1, p.getKicKey());
		assertEquals(1, p.getKidMode());
		assertEquals(2, p.getPoRSecureType());
		assertEquals(true, p.getPoRCiphering());
		// Here CHL equals the 15 bytes handed to the constructor.
		assertEquals(15, p.getChl());
		assertEquals("12391D15B00001000000000203AABB", ba2HexString(p.toByteArray()));

		// The 14 bytes are TAR 3, CNTR 5, PCNTR 1, a status byte and a 4-byte CC.
		ResponseHeader r = new ResponseHeader(hexString2Ba("B000010000000001050011223344"), 0, 14);
		assertEquals(14, r.getRhl());
		assertEquals("B000010000000001050011223344", ba2HexString(r.toByteArray()));
	}

	@Test
	public void securesAnSmsPpCommandPacket() throws Exception {
		// The packager's bytes must equal the hand-built packet exactly, which pins the padding
		// count, the CC input and the order of MAC and ciphering.
		String packet = expected("0020");
		assertEquals(packet, ba2HexString(SmsPackager.packageCommand(header(1, 1), hexString2Ba(KIC),
				hexString2Ba(KID), hexString2Ba(APDU), 8)));
		List<byte[]> ud = SmsPackager.packageUD(header(1, 1), hexString2Ba(KIC), hexString2Ba(KID),
				hexString2Ba(APDU), 8, (byte) 1);
		assertEquals(1, ud.size());
		// In the user data the packet follows a three-byte UD header, 02 70 00.
		assertEquals("027000" + packet, ba2HexString(ud.get(0)));
		// Only the first 8 bytes of the first UD are compared: with a 200-byte APDU its header
		// grows to carry a concatenation element before 70 00.
		assertEquals("0700030102017000", ba2HexString(SmsPackager.packageUD(header(1, 1), hexString2Ba(KIC),
				hexString2Ba(KID), new byte[200], 8, (byte) 1).get(0), 0, 8));
	}

	@Test
	public void debugLoggingLeavesTheKeysOut() throws Exception {
		Logger log = Logger.getLogger(SmsPackager.class);
		StringWriter out = new StringWriter();
		WriterAppender appender = new WriterAppender(new SimpleLayout(), out);
		log.addAppender(appender);
		log.setLevel(Level.DEBUG);
		try {
			SmsPackager.packageCommand(header(1, 1), hexString2Ba(KIC), hexString2Ba(KID), hexString2Ba(APDU), 8);
		} finally {
			// Removing the appender and setting the level back to null in finally keeps this
			// logger's setup out of later tests, even when packaging throws.
			log.removeAppender(appender);
			log.setLevel(null);
		}
		// The key length may be logged; the key hex strings must not appear.
		assertTrue(out.toString().contains("keyC length: 16"));
		assertFalse(out.toString().contains(KIC));
		assertFalse(out.toString().contains(KID));
	}

	@Test
	public void securesACatTpCommandPacket() throws Exception {
		// CAT_TP gives the same packet, except that it starts with 01 and a one-byte BER length 20
		// instead of the two-byte CPL.
		assertEquals(expected("0120"), ba2HexString(CatTpPackager.packageCommand(header(1, 1), hexString2Ba(KIC),
				hexString2Ba(KID), hexString2Ba(APDU), 8)));
	}

	/**
	 * The KIc key is an 8-byte DES key. A segment starting 02710 is read as SMS user data, and
	 * anything else as CAT_TP. The result is null when the CC does not match.
	 */
	static AirResponseBean por(String spi, String kic, String kid, String kidKey, String segment) throws Exception {
		return new GpSmsResponsePackage(spi, kic, kid, Arrays.asList(segment), "0123456789ABCDEF", kidKey,
				segment.startsWith("02710") ? GpSmsResponsePackage.SMS_DOWNWAY : GpSmsResponsePackage.CAT_TP_DOWNWAY)
				.decoderSMSForPorPkg();
	}

	@Test
	public void parsesAndVerifiesProofsOfReceipt() throws Exception {
		// RPL 22, RHL 18, TAR, CNTR, PCNTR, status, CC (DES, then 3DES), 1 command, 9000
		String head = "0016" + "12" + "B00001" + "0000000001" + "00" + "00";
		// RPL 22 is the RHL byte + 18 + 3 data bytes, and RHL 18 is TAR 3 + CNTR 5 + PCNTR 1 +
		// status 1 + CC 8.
		String[][] algs = { { "11", "0123456789ABCDEF", "DES/CBC/NoPadding" }, { "15", KID, "DESede/CBC/NoPadding" } };
		for (String[] a : algs) {
			// The CC covers head and the data, 13 + 3 = 16 bytes, so no padding is needed.
			String cc = mac(a[2], a[1], head + "019000");
			AirResponseBean b = por("0609", "11", a[0], a[1], "027100" + head + cc + "019000");
			assertEquals("B00001", b.getTar());
			assertEquals("0000000001", b.getCntr());
			assertEquals(cc, b.getMac());
			assertEquals(1, b.getApduSize());
			assertEquals("9000", b.getWordStatus());
			// Flipping the last hex digit gives a CC that must be refused, with null as the
			// result.
			String bad = cc.substring(0, 15) + (cc.charAt(15) == '0' ? '1' : '0');
			assertNull(por("0609", "11", a[0], a[1], "027100" + head + bad + "019000"));
		}
		// CAT_TP: RPI 02, one-byte RPL, the CC over RPI onwards
		String cat = "02" + "16" + head.substring(4);
		String cc = mac("DESede/CBC/NoPadding", KID, cat + "019000");
		assertEquals(cc, por("0609", "11", "15", KID, cat + cc + "019000").getMac());
		// ciphered by KIc (DES CBC), no CC: CNTR PCNTR status 01 9000 and 6 padding bytes
		byte[] secured = jce("DES/CBC/NoPadding", Cipher.ENCRYPT_MODE, "0123456789ABCDEF",
				hexString2Ba("0000000002" + "06" + "00" + "019000" + "000000000000"));
		// The ciphered plaintext is 5 + 1 + 1 + 3 + 6 = 16 bytes, two DES blocks, and PCNTR 06
		// matches its 6 padding bytes. RHL 0A is TAR, CNTR, PCNTR and status with no CC. RPL 0x14
		// = 20 is the RHL byte + TAR 3 + 16 ciphered bytes. No KID key is passed, since there is
		// no CC.
		AirResponseBean b = por("0611", "11", "11", null, "027100" + "0014" + "0A" + "B00001" + ba2HexString(secured));
		assertEquals("0000000002", b.getCntr());
		assertEquals("06", b.getPcntr());
		assertEquals("9000", b.getWordStatus());
	}

	@Test
	public void refusesAProofOfReceiptWithNoSegment() {
		Exception e = assertThrows(Exception.class, () -> new GpSmsResponsePackage("0609", "11", "11", Collections.<String>emptyList(), null, null,
				GpSmsResponsePackage.SMS_DOWNWAY).decoderSMSForPorPkg());
		// The exception must be a plain Exception, not a subclass.
		assertEquals(Exception.class, e.getClass());
	}
}
