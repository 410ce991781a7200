/*
 * Builds SCP01 and SCP02 sessions through ScpFactory and compares session keys, cryptograms and
 * wrapped APDUs with values worked out by the Ref helpers. For SCP02 each session key is 3DES CBC
 * with a zero IV over a two-byte constant, counter 000A and zero fill. The card cryptogram in the
 * INITIALIZE UPDATE response is computed from those same keys, so it is valid unless deliberately
 * altered. MACs chain inside one session object: each command's ICV comes from the previous C-MAC.
 * The order in which APDUs are generated on a session therefore changes every later result.
 */
package com.mellebex.gp.abs;

import static com.mellebex.Ref.*;
import static org.junit.Assert.*;

import com.mellebex.gp.apdu.GpApduCommand211;
import com.mellebex.gp.bean.InitializeUpdateResponse;
import com.mellebex.gp.bean.ScpInfo;
import com.mellebex.gp.parser.GpDecoder;
import com.mellebex.gp.scp.SCP01;
import com.mellebex.gp.scp.SCP02;
import com.mellebex.gp.util.GpUtil;

import java.util.Arrays;

import org.junit.Test;

/**
 * Secure channels SCP01 and SCP02 (GP 2.1.1 appendices D and E), checked against session keys,
 * cryptograms and MACs computed here with javax.crypto.
 */
public class ScpFactoryTest {
	/**
	 * One 16-byte key serves as the static ENC, MAC and DEK key in every ScpInfo below.
	 */
	static final String KEY = "404142434445464748494A4B4C4D4E4F";
	static final String HOST = "1122334455667788";
	/**
	 * Ten bytes of key diversification data that open every INITIALIZE UPDATE response built here.
	 */
	static final String KDD = "00001234567890ABCDEF";
	/**
	 * Zero ICV for key derivation, the cryptograms and the first MAC of a session.
	 */
	static final byte[] Z = new byte[8];

	/**
	 * The constant, counter 000A and twelve zero bytes make two blocks; their 16-byte CBC
	 * encryption is the session key (0182 for S-ENC, 0101 for C-MAC, 0181 for DEK).
	 */
	static byte[] scp02Key(String constant) throws Exception {
		return enc(b(KEY), Z, b(constant + "000A000000000000000000000000"));
	}

	/**
	 * Layout: KDD, key version FF, protocol 02, counter, 6-byte card challenge, then the 8-byte
	 * cryptogram over host challenge, counter and card challenge; flipping the low bit of its last
	 * byte makes it fail verification.
	 */
	static String scp02Response(boolean goodCryptogram) throws Exception {
		byte[] crypt = fullMac(scp02Key("0182"), pad80(b(HOST + "000A" + "A1A2A3A4A5A6")), Z);
		if (!goodCryptogram) {
			crypt[7] ^= 1;
		}
		return KDD + "FF02" + "000A" + "A1A2A3A4A5A6" + h(crypt);
	}

	@Test
	public void scp02SessionAuthenticatesAndWrapsAtLevel03() throws Exception {
		// Level 03 asks for C-MAC and C-ENC, and option 15 selects the encrypted-ICV rule checked
		// further down.
		AbsSCP scp = ScpFactory.createSCP(new ScpInfo(KEY, KEY, KEY, HOST, scp02Response(true), (byte) 0x03, (byte) 0x15));
		assertTrue(scp instanceof SCP02);
		byte[] sEnc = scp02Key("0182"), sMac = scp02Key("0101");
		assertArrayEquals(sEnc, scp.getSessionKey().getSencSessionKey());
		assertArrayEquals(scp02Key("0181"), scp.getSessionKey().getSdekSessionKey());
		assertTrue(scp.isValidCardAuthenticationCryptogram());

		// The host cryptogram takes the challenges in the opposite order to the card's: counter,
		// card challenge, then host challenge.
		byte[] hostCrypt = fullMac(sEnc, pad80(b("000A" + "A1A2A3A4A5A6" + HOST)), Z);
		// Lc 0x10 already counts the 8-byte MAC appended after the cryptogram; the retail MAC
		// starts from the zero ICV.
		byte[] ea = cat(b("8482030010"), hostCrypt);
		byte[] mac1 = retailMac(sMac, pad80(ea), Z);
		assertEquals(h(cat(ea, mac1)), scp.generateExternalAuthenticateAPDU());

		// INSTALL [for personalization]: C-MAC with the encrypted ICV (option 15), then C-ENC.
		byte[] data = b("0000" + "08A000000003000000" + "000000");
		// With option 15 the ICV for the next command is the previous C-MAC encrypted by single
		// DES under the first half of S-MAC.
		byte[] icv = enc(Arrays.copyOf(sMac, 8), null, mac1);
		// The MAC covers the header with Lc 0x16 = 14 + 8 and the plain data, before encryption.
		byte[] mac2 = retailMac(sMac, pad80(cat(b("84E6200016"), data)), icv);
		byte[] cipher = enc(sEnc, Z, pad80(data));
		byte[] apdu = GpApduCommand211.installForPersonalization(b("A000000003000000"), false);
		// The 14 data bytes pad to 16 when encrypted, so the final Lc is 16 + 8 = 24 = 0x18.
		assertEquals(h(cat(b("84E6200018"), cipher, mac2)), h(scp.generateSecurityMessageAPDU(apdu)));
	}

	@Test
	public void wrongCardCryptogramIsRejected() throws Exception {
		// The same keys with one bit of the cryptogram flipped must not verify.
		AbsSCP scp = ScpFactory.createSCP(new ScpInfo(KEY, KEY, KEY, HOST, scp02Response(false), (byte) 0x01, (byte) 0x15));
		assertFalse(scp.isValidCardAuthenticationCryptogram());
	}

	@Test
	public void scp02FromSessionKeysMacsCase1AndCase2Commands() throws Exception {
		// This factory overload takes session keys and a decoded response instead of static keys;
		// no DEK is given and level 01 asks for C-MAC only.
		InitializeUpdateResponse iur = GpDecoder.decodeInitializeUpdateRespMessage(scp02Response(true));
		byte[] sMac = scp02Key("0101");
		AbsSCP scp = ScpFactory.createSCP(h(scp02Key("0182")), h(sMac), null, HOST, iur, (byte) 0x01);
		assertTrue(scp.isValidCardAuthenticationCryptogram());

		// No earlier C-MAC exists on this session, so the ICV is the zero block encrypted under
		// the first half of S-MAC; CLA becomes 04 and Lc 08 counts only the MAC.
		byte[] mac1 = retailMac(sMac, pad80(b("04A4040008")), enc(Arrays.copyOf(sMac, 8), null, Z));
		assertEquals(h(cat(b("04A4040008"), mac1)), h(scp.generateSecurityMessageAPDU(GpApduCommand211.select((byte[]) null, (byte) 0))));
		// Le FF is kept after the C-MAC.
		byte[] mac2 = retailMac(sMac, pad80(b("04C0000008")), enc(Arrays.copyOf(sMac, 8), null, mac1));
		assertEquals(h(cat(b("04C0000008"), mac2, b("FF"))), h(scp.generateSecurityMessageAPDU(GpApduCommand211.getResponse((byte) 0xFF))));
	}

	@Test
	public void scp01SessionAuthenticatesAndWrapsAtLevel03() throws Exception {
		// SCP01 derivation data interleaves the challenges: card bytes 4–7, host 0–3, card 0–3,
		// host 4–7, encrypted ECB under the static key; S-MAC equals S-ENC because one key serves
		// both.
		String card = "C1C2C3C4C5C6C7C8";
		byte[] deriv = b("C5C6C7C8" + "11223344" + "C1C2C3C4" + "55667788");
		byte[] sEnc = enc(b(KEY), null, deriv), sMac = sEnc;
		byte[] cardCrypt = fullMac(sEnc, pad80(b(HOST + card)), Z);
		// Protocol byte 01 in the response makes the factory return SCP01.
		AbsSCP scp = ScpFactory.createSCP(new ScpInfo(KEY, KEY, KEY, HOST, KDD + "0101" + card + h(cardCrypt), (byte) 0x03, (byte) 0x05));
		assertTrue(scp instanceof SCP01);
		assertArrayEquals(sMac, scp.getSessionKey().getSmacSessionKey());
		assertTrue(scp.isValidCardAuthenticationCryptogram());

		// SCP01 uses the full 3DES CBC-MAC, not the retail MAC.
		byte[] ea = cat(b("8482030010"), fullMac(sEnc, pad80(b(card + HOST)), Z));
		byte[] mac1 = fullMac(sMac, pad80(ea), Z);
		assertEquals(h(cat(ea, mac1)), scp.generateExternalAuthenticateAPDU());
		// option 05: the previous C-MAC is the ICV as it is. C-ENC: the length byte and 7 data
		// bytes fill one block, so no 80 00.. is added.
		byte[] mac2 = fullMac(sMac, pad80(b("04A404000FA0000000030000")), mac1);
		assertEquals(h(cat(b("04A4040010"), enc(sEnc, Z, b("07A0000000030000")), mac2)),
				h(scp.generateSecurityMessageAPDU(GpApduCommand211.select(b("A0000000030000"), (byte) 0))));
	}

	@Test
	public void scp02Option55TakesCounterAndVersionFromScpInfo() throws Exception {
		// Option 55 takes counter 10 and key version 0x20 from ScpInfo; counter 10 is 000A, so the
		// derived S-MAC matches scp02Key.
		AbsSCP scp = ScpFactory.createSCP(new ScpInfo(KEY, KEY, KEY, HOST, "A000000151000000", (byte) 0x01, (byte) 0x55, 10, (byte) 0x20, (byte) 2));
		assertTrue(scp instanceof SCP02);
		assertArrayEquals(scp02Key("0101"), scp.getSessionKey().getSmacSessionKey());
		assertEquals(10, scp.getSessionKey().getCounter());
		assertEquals(0x20, scp.getSessionKey().getKeyVersionNum());
		assertEquals(6, scp.getSessionKey().getCardChallenge().length);
	}

	@Test
	public void keyCheckValueAndPutKeyEncryption() throws Exception {
		byte[] key = b(KEY);
		// The check value is the first 3 bytes of the key's ECB encryption of a zero block.
		assertArrayEquals(Arrays.copyOf(enc(key, null, Z), 3), GpUtil.keyCheckValue(key, 3, true));
		byte[] dek = scp02Key("0181");
		// Key type 0x80 selects ECB under the DEK; 0x82 selects CBC with a zero IV.
		assertArrayEquals(enc(dek, null, key), GpUtil.putKeyEnc(dek, key, 0x80));
		assertArrayEquals(enc(dek, Z, key), GpUtil.putKeyEnc(dek, key, 0x82));
	}
}
