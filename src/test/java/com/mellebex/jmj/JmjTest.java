package com.mellebex.jmj;

import static com.mellebex.util.CrbUtil.ba2HexString;
import static com.mellebex.util.CrbUtil.hexString2Ba;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mellebex.thirdgpp.ts0348.CatTpPackager;
import com.mellebex.thirdgpp.ts0348.SmsPackager;
import com.mellebex.thirdgpp.ts0348.Ts0348Test;
import com.mellebex.tools.security.Cryptographic;

import hsm.HsmStandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class JmjTest {
	static final String KEK = "404142434445464748494A4B4C4D4E4F";
	static final String DATA = "00112233445566778899AABBCCDDEEFF";
	static HsmStandIn hsm;

	@BeforeClass
	public static void start() throws Exception {
		hsm = new HsmStandIn(0).start();
		assertTrue(Jmj.init("localhost", hsm.getPort(), 2, false));
		assertArrayEquals(new String[] { "A" }, Jmj.storageKey(1, KEK));
	}

	@AfterClass
	public static void stop() throws Exception {
		Jmj.destroy();
		hsm.close();
	}

	/** key ciphered (3DES ECB) under the key stored at index 1, through cmd 72 */
	static String underKek(String key) {
		return Jmj.coding(1, true, false, true, key)[1];
	}

	static String cbc(String key, String data, String iv) {
		byte[] k = hexString2Ba(key);
		return ba2HexString(k.length == 8 ? Cryptographic.des(k, hexString2Ba(data), 1, "CBC", "NoPadding", hexString2Ba(iv))
				: Cryptographic.tripleDes(k, hexString2Ba(data), 1, "CBC", "NoPadding", hexString2Ba(iv)));
	}

	@Test
	public void codesUnderStoredGivenAndLmkKeys() {
		String zero = "0000000000000000";
		assertArrayEquals(new String[] { "A", cbc(KEK, DATA, zero) }, Jmj.coding(1, true, false, false, DATA));
		assertEquals(DATA, Jmj.coding(1, false, false, false, cbc(KEK, DATA, zero))[1]);
		String k = "0123456789ABCDEF";
		assertEquals(cbc(k, DATA, zero), Jmj.coding(1, true, true, false, underKek(k), DATA)[1]);
		String enc = Jmj.coding(true, true, false, true, k, DATA)[1];
		assertEquals(cbc(k, DATA, zero), enc);
		assertEquals(DATA, Jmj.coding(false, true, false, true, k, enc)[1]);
	}

	@Test
	public void makesAndCiphersKeysUnderTheLmk() {
		String kcv = ba2HexString(Cryptographic.encryptBy3DesEcbNopading(hexString2Ba(KEK), new byte[8]));
		String[] e = Jmj.encodeKey(KEK);
		assertEquals("A", e[0]);
		assertEquals(kcv, e[2]);
		assertEquals(kcv, Jmj.coding(true, false, true, false, e[1], "0000000000000000")[1]);
		String[] o = Jmj.outKey(16);
		assertEquals(32, o[1].length());
		assertEquals(o[2], Jmj.coding(true, false, true, false, o[1], "0000000000000000")[1]);
	}

	@Test
	public void runsRsaAndTransformCommands() {
		String m = "00" + DATA.substring(2) + DATA + DATA + DATA + DATA + DATA + DATA + DATA;
		String[] s = Jmj.encodeRsa(3, "", 1, m, null);
		assertEquals("A", s[0]);
		assertEquals("0000000000000000", s[2]);
		assertEquals(m, Jmj.encodeRsa(3, "", 0, s[1], null)[1]);

		String iv = "0102030405060708";
		String out = cbc(KEK, DATA, iv);
		String[] t = Jmj.transform(1, 1, 0, 0, 0, 16, 8, DATA, KEK, iv);
		assertEquals("A", t[0]);
		assertEquals(out, t[1]);
		assertNull(t[2]);
		assertEquals(out.substring(16), t[3]);
	}

	@Test
	public void reportsTheHsmRefusing() {
		assertArrayEquals(new String[] { "E", "01" }, Jmj.coding(9, true, false, false, DATA));
		assertArrayEquals(new String[] { "E", "02" }, Jmj.coding(1, true, false, false, "0011"));
		assertArrayEquals(new String[] { "E", "04" }, Jmj.transform(1, 1, 1, 0, 0, 16, 8, DATA, KEK, null));
	}

	@Test
	public void securesPacketsThroughTheHsm() {
		byte[] kic = hexString2Ba(Ts0348Test.KIC), kid = hexString2Ba(Ts0348Test.KID), apdu = hexString2Ba(Ts0348Test.APDU);
		String encKic = underKek(Ts0348Test.KIC), encKid = underKek(Ts0348Test.KID);
		for (int[] mode : new int[][] { { 0, 0 }, { 3, 1 }, { 1, 2 } }) {
			assertArrayEquals(SmsPackager.packageCommand(Ts0348Test.header(mode[0], mode[1]), kic, kid, apdu, 8),
					SmsPackager.packageCommandJmj(Ts0348Test.header(mode[0], mode[1]), hexString2Ba(encKic),
							hexString2Ba(encKid), apdu, 8, 1));
			assertArrayEquals(CatTpPackager.packageCommand(Ts0348Test.header(mode[0], mode[1]), kic, kid, apdu, 8),
					CatTpPackager.packageCommandJmj(Ts0348Test.header(mode[0], mode[1]), hexString2Ba(encKic),
							hexString2Ba(encKid), apdu, 8, 1));
		}
		assertArrayEquals(SmsPackager.packageUD(Ts0348Test.header(1, 1), kic, kid, apdu, 8, (byte) 1).get(0),
				SmsPackager.packageUDJmj(Ts0348Test.header(1, 1), hexString2Ba(encKic), hexString2Ba(encKid), apdu, 8,
						(byte) 1, 1).get(0));
	}
}
