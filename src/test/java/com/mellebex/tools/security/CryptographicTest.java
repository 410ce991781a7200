/*
 * Checks the Cryptographic helpers against javax.crypto and known vectors: single DES, and 3DES
 * with 8-, 16- and 24-byte keys in ECB and CBC. It also covers the full 3DES MAC, the
 * single-DES-plus-final-3DES MAC, PBOC diversification, SHA-1, and a raw RSA signature over
 * EMSA-PKCS1-v1_5.
 */
package com.mellebex.tools.security;

import static com.mellebex.Ref.*;
import static org.junit.Assert.*;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/** DES/3DES, the GP MACs, PBOC diversification, SHA-1 and SHA1withRSA. */
public class CryptographicTest {
	static final byte[] K16 = b("0123456789ABCDEFFEDCBA9876543210");
	static final byte[] DATA = b("00112233445566778899AABBCCDDEEFF0123456789ABCDEF");
	static final byte[] IV = b("0102030405060708");

	@Test
	public void desAndTripleDesInEachMode() throws Exception {
		// FIPS 46 worked example
		assertEquals("85E813540F0AB405", h(Cryptographic.des(b("133457799BBCDFF1"), b("0123456789ABCDEF"), Cipher.ENCRYPT_MODE, "ECB", null, null)));
		assertArrayEquals(enc(Arrays.copyOf(K16, 8), IV, DATA), Cryptographic.encryptByDesCBCNopading(Arrays.copyOf(K16, 8), DATA, IV));
		assertArrayEquals(enc(K16, null, DATA), Cryptographic.encryptBy3DesEcbNopading(K16, DATA));
		assertArrayEquals(enc(K16, IV, DATA), Cryptographic.encryptBy3DesCbcNopading(K16, DATA, IV));
		assertArrayEquals(DATA, Cryptographic.tripleDes(K16, enc(K16, IV, DATA), Cipher.DECRYPT_MODE, "CBC", "NoPadding", IV));
		// an 8-byte key is single DES; a 24-byte key is three-key 3DES
		assertArrayEquals(enc(Arrays.copyOf(K16, 8), null, DATA), Cryptographic.tripleDes(Arrays.copyOf(K16, 8), DATA, Cipher.ENCRYPT_MODE, "ECB", null, null));
		byte[] k24 = cat(K16, b("89ABCDEF01234567"));
		Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k24, "DESede"));
		assertArrayEquals(c.doFinal(DATA), Cryptographic.tripleDes(k24, DATA, Cipher.ENCRYPT_MODE, "ECB", null, null));
		// PKCS5Padding on 24 bytes adds a whole 8-byte block, so 32 bytes come out.
		assertEquals(32, Cryptographic.des(Arrays.copyOf(K16, 8), DATA, Cipher.ENCRYPT_MODE, "CBC", "PKCS5Padding", IV).length);
	}

	@Test
	public void macs() throws Exception {
		assertArrayEquals(fullMac(K16, DATA, IV), Cryptographic.fullTripleDes(K16, DATA, IV));
		// A null IV must give the same MAC as a zero IV.
		assertArrayEquals(retailMac(K16, DATA, new byte[8]), Cryptographic.singleDesPlusFinal3Des(K16, DATA, null));
	}

	@Test
	public void pbocDiversificationLeavesTheInputAlone() throws Exception {
		byte[] in = b("0011223344556677");
		byte[] not = b("FFEEDDCCBBAA9988");
		// The 16-byte result is the encryption under K16 of the input, followed by that of its
		// complement (each byte XOR FF).
		assertEquals(h(enc(K16, null, in)) + h(enc(K16, null, not)), h(Cryptographic.pboc(K16, in)));
		// pboc must leave the caller's array unchanged.
		assertEquals("0011223344556677", h(in));
		// A 5-byte input is padded with 20 bytes up to 8 before diversifying.
		assertArrayEquals(Cryptographic.pboc(K16, b("1122334455202020")), Cryptographic.pboc(K16, b("1122334455")));
	}

	@Test
	public void sha1AndRsa() throws Exception {
		assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", h(Cryptographic.messageDigestBySHA1("abc".getBytes("ASCII"))));
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		java.security.KeyPair kp = g.generateKeyPair();
		RSAPrivateKey priv = (RSAPrivateKey) kp.getPrivate();
		RSAPublicKey pub = (RSAPublicKey) kp.getPublic();
		String n = priv.getModulus().toString(16);
		byte[] sig = Cryptographic.signatue(DATA, priv.getPrivateExponent().toString(16), n);
		// EMSA-PKCS1-v1_5 with SHA-1, raised to d mod n
		BigInteger em = new BigInteger(1, Cryptographic.rsa_pkcs1_v1_5_Padding(DATA, 128));
		assertEquals(em.modPow(priv.getPrivateExponent(), priv.getModulus()), new BigInteger(1, sig));
		assertTrue(Cryptographic.verify(DATA, sig, n, pub.getPublicExponent().toString(16)));
		// The signature over DATA must not verify for other data.
		assertFalse(Cryptographic.verify(IV, sig, n, pub.getPublicExponent().toString(16)));
	}
}
