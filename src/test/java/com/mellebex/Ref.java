package com.mellebex;

import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Test helper: reference DES/3DES computations made directly with javax.crypto, independent of
 * the library's own crypto code.
 */
public final class Ref {
	/**
	 * Hex text is upper case, so h() output can be compared with upper-case literals.
	 */
	private static final HexFormat HEX = HexFormat.of().withUpperCase();

	public static byte[] b(String hex) {
		return HEX.parseHex(hex);
	}

	public static String h(byte[] ba) {
		return HEX.formatHex(ba);
	}

	public static byte[] cat(byte[]... parts) {
		byte[] r = new byte[0];
		for (byte[] p : parts) {
			int n = r.length;
			r = Arrays.copyOf(r, n + p.length);
			System.arraycopy(p, 0, r, n, p.length);
		}
		return r;
	}

	/** DES (8-byte key) or 3DES (16- or 24-byte key); ECB when iv is null, else CBC; encrypts. */
	public static byte[] enc(byte[] key, byte[] iv, byte[] data) throws Exception {
		boolean des = key.length == 8;
		String alg = des ? "DES" : "DESede";
		// DESede needs 24 bytes, so a 16-byte key K1K2 becomes K1K2K1.
		byte[] k = key.length == 16 ? cat(key, Arrays.copyOf(key, 8)) : key;
		Cipher c = Cipher.getInstance(alg + (iv == null ? "/ECB/NoPadding" : "/CBC/NoPadding"));
		if (iv == null) {
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, alg));
		} else {
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, alg), new IvParameterSpec(iv));
		}
		return c.doFinal(data);
	}

	/** ISO 9797-1 padding method 2: 80 then zeros to a multiple of 8, always added. */
	public static byte[] pad80(byte[] data) {
		// Padding is always added, so 5 bytes become 8 and 8 bytes become 16.
		byte[] r = Arrays.copyOf(data, (data.length / 8 + 1) * 8);
		r[data.length] = (byte) 0x80;
		return r;
	}

	/** Full 3DES CBC-MAC (ISO 9797-1 alg. 1 with 3DES) of padded data. */
	public static byte[] fullMac(byte[] key, byte[] padded, byte[] icv) throws Exception {
		byte[] c = enc(key, icv, padded);
		// The CBC-MAC is the last ciphertext block.
		return Arrays.copyOfRange(c, c.length - 8, c.length);
	}

	/** Retail MAC (ISO 9797-1 alg. 3): single DES CBC with K1, then 3DES on the last block. */
	public static byte[] retailMac(byte[] key, byte[] padded, byte[] icv) throws Exception {
		byte[] iv = icv;
		// n is everything before the last block; for one block it is 0 and only the 3DES step
		// runs.
		int n = padded.length - 8;
		if (n > 0) {
			byte[] c = enc(Arrays.copyOf(key, 8), icv, Arrays.copyOf(padded, n));
			// The last DES-CBC block chains into the 3DES step as its IV.
			iv = Arrays.copyOfRange(c, n - 8, n);
		}
		return enc(key, iv, Arrays.copyOfRange(padded, n, n + 8));
	}
}
