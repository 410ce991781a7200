package com.mellebex.jmj;

import static com.mellebex.Ref.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mellebex.thirdgpp.ts0348.CatTpPackager;
import com.mellebex.thirdgpp.ts0348.SmsPackager;
import com.mellebex.thirdgpp.ts0348.Ts0348Test;

import hsm.HsmStandIn;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jmj's cipher forms against the HSM stand-in, each checked against javax.crypto on the same key
 * and data. Padding is 00 bytes up to whole blocks; the IV is zero.
 */
public class JmjTest {
	static final String KEK = "404142434445464748494A4B4C4D4E4F";
	static final String DES = "0123456789ABCDEF";
	static final String K24 = "00112233445566778899AABBCCDDEEFF0123456789ABCDEF";
	static final String DATA = "00112233445566778899AABBCCDDEEFF";
	static final String SHORT = "001122334455667788";
	static HsmStandIn hsm;

	@BeforeClass
	public static void start() throws Exception {
		// Jmj is pointed at the port read back from getPort(), so nothing depends on a fixed port.
		hsm = new HsmStandIn(0).start();
		assertTrue(Jmj.init("localhost", hsm.getPort(), 2, false));
		// Index 1 holds the 16-byte key and index 2 the 8-byte one; the codings below name these
		// indices.
		Jmj.storageKey(1, KEK);
		Jmj.storageKey(2, DES);
	}

	@AfterClass
	public static void stop() throws Exception {
		Jmj.destroy();
		hsm.close();
	}

	/** javax.crypto encryption: DES or 3DES by key length, ECB or CBC, data zero padded or not. */
	static String expect(String key, boolean cbc, boolean padding, String data) throws Exception {
		byte[] d = b(data);
		// Zero padding rounds up to whole 8-byte blocks, e.g. 9-byte SHORT becomes 16; CBC uses a
		// zero IV.
		return h(enc(b(key), cbc ? new byte[8] : null, padding ? Arrays.copyOf(d, (d.length + 7) / 8 * 8) : d));
	}

	@Test
	public void codesUnderAStoredKeyOrOneCipheredUnderIt() throws Exception {
		for (boolean cbc : new boolean[] { false, true }) {
			// Element 1 of the returned array is the hex result; SHORT exercises padding, DATA is
			// already two whole blocks.
			assertEquals(expect(KEK, cbc, true, SHORT), Jmj.coding(1, true, cbc, true, SHORT)[1]);
			assertEquals(expect(KEK, cbc, false, DATA), Jmj.coding(1, true, cbc, false, DATA)[1]);
			assertEquals(expect(DES, cbc, false, DATA), Jmj.coding(2, true, cbc, false, DATA)[1]);
			// 71: a 16-byte key, 3DES-ECB under the key stored at index 1
			assertEquals(expect(DATA, cbc, true, SHORT), Jmj.coding(1, true, cbc, true, expect(KEK, false, false, DATA), SHORT)[1]);
		}
		// With the encrypt flag false the call deciphers back to DATA.
		assertEquals(DATA, Jmj.coding(1, false, true, false, expect(KEK, true, false, DATA))[1]);
	}

	@Test
	public void codesWithAClearKeyOrOneUnderTheLmk() throws Exception {
		for (boolean padding : new boolean[] { true, false }) {
			String data = padding ? SHORT : DATA;
			// ECB: 3DES with the key as given (an 8-byte key doubled, which is single DES)
			for (String key : new String[] { DES, KEK, K24 }) {
				assertEquals(expect(key, false, padding, data), Jmj.coding(true, false, padding, true, key, data)[1]);
			}
			// CBC: single DES with the first 8 key bytes
			assertEquals(expect(KEK.substring(0, 16), true, padding, data), Jmj.coding(true, true, padding, true, KEK, data)[1]);
		}
		// Element 1 is the key under the LMK; the fourth flag false makes the next calls treat the
		// key as wrapped.
		String underLmk = Jmj.encodeKey(KEK)[1];
		assertEquals(expect(KEK, false, false, DATA), Jmj.coding(true, false, false, false, underLmk, DATA)[1]);
		assertEquals(DATA, Jmj.coding(false, false, false, false, underLmk, expect(KEK, false, false, DATA))[1]);
	}

	@Test
	public void transformsWithAClearKeyAndIv() throws Exception {
		String iv = "0102030405060708";
		String out = h(enc(b(KEK), b(iv), b(DATA)));
		// t[1] must match JCE 3DES-CBC with this IV, and t[3] its last 16 hex digits, the final
		// block CBC would chain from.
		String[] t = Jmj.transform(1, 1, 0, 0, 0, 16, 8, DATA, KEK, iv);
		assertEquals(out, t[1]);
		assertEquals(out.substring(16), t[3]);
	}

	@Test
	public void securesPacketsThroughTheHsm() throws Exception {
		byte[] apdu = b(Ts0348Test.APDU);
		// modes 0 (DES-CBC) and 3 (DES-ECB) with a K||K key, which 3DES makes single DES; 1/2 3DES-CBC
		for (int[] mode : new int[][] { { 0, 0 }, { 3, 1 }, { 1, 2 } }) {
			// Mode 1 takes the two-key KIC; the other modes get DES+DES, which acts as single DES.
			String kic = mode[0] == 1 ? Ts0348Test.KIC : DES + DES, kid = mode[1] == 0 ? DES + DES : Ts0348Test.KID;
			// The Jmj packagers receive keys 3DES-ECB-ciphered under the key stored at index 1,
			// the last argument of each call.
			byte[] encKic = b(expect(KEK, false, false, kic)), encKid = b(expect(KEK, false, false, kid));
			// Clear-key and HSM paths must produce byte-identical packets for every mode pair.
			assertArrayEquals(SmsPackager.packageCommand(Ts0348Test.header(mode[0], mode[1]), b(kic), b(kid), apdu, 8),
					SmsPackager.packageCommandJmj(Ts0348Test.header(mode[0], mode[1]), encKic, encKid, apdu, 8, 1));
			assertArrayEquals(CatTpPackager.packageCommand(Ts0348Test.header(mode[0], mode[1]), b(kic), b(kid), apdu, 8),
					CatTpPackager.packageCommandJmj(Ts0348Test.header(mode[0], mode[1]), encKic, encKid, apdu, 8, 1));
		}
		byte[] kic = b(Ts0348Test.KIC), kid = b(Ts0348Test.KID);
		// Only the first user-data segment is compared; the clear-key side uses KIC and KID
		// directly.
		assertArrayEquals(SmsPackager.packageUD(Ts0348Test.header(1, 1), kic, kid, apdu, 8, (byte) 1).get(0),
				SmsPackager.packageUDJmj(Ts0348Test.header(1, 1), b(expect(KEK, false, false, Ts0348Test.KIC)),
						b(expect(KEK, false, false, Ts0348Test.KID)), apdu, 8, (byte) 1, 1).get(0));
	}
}
