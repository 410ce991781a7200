package com.mellebex.gp.util;

import com.mellebex.gp.abs.ScpException;
import com.mellebex.tools.security.CrbAlgorithmException;
import com.mellebex.tools.security.Cryptographic;
import com.mellebex.util.CrbUtil;
import com.mellebex.util.StringFormat;

import javax.crypto.Cipher;

import org.apache.log4j.Logger;

public final class GpUtil {
	public static final Logger log = Logger
			.getLogger(GpUtil.class);

	public static byte[] encryptionData(byte[] sencSessionKey,
			byte[] apduWithCmac, boolean isScp01) {
		if (log.isDebugEnabled()) {
			log.debug("encryptionData: ");
			log.debug(StringFormat.append("sencSessionKey", sencSessionKey));
			log.debug(StringFormat.append("apduWithCmac", apduWithCmac));
			log.debug(StringFormat.append("isScp01", isScp01));
		}
		boolean isLeF = false;
		// Lc (byte 4) counts the data plus the 8-byte C-MAC, so the plaintext is Lc - 8 bytes;
		// SCP01 adds one leading byte holding that length. Example: Lc 0x10 gives 8 data bytes, 9
		// plaintext bytes for SCP01.
		byte[] plainText = new byte[(apduWithCmac[4] & 0xFF) - 8 + (isScp01 ? 1 : 0)];
		if (isScp01) {
			if ((apduWithCmac[4] & 0xFF) - 8 == 0x00) {
				plainText[0] = 0;
			} else {
				plainText[0] = (byte) ((apduWithCmac[4] & 0xFF) - 8);
				System.arraycopy(apduWithCmac, 5, plainText, 1, (apduWithCmac[4] & 0xFF)
						- 8);
			}
		} else {
			System.arraycopy(apduWithCmac, 5, plainText, 0,
					(apduWithCmac[4] & 0xFF) - 8);
		}
		// The 3DES-CBC call below uses no padding of its own: SCP02 always adds 0x80 then zeros to
		// a multiple of 8; SCP01 adds them only when the length byte and data don't fill whole blocks.
		plainText = CrbUtil.padding(plainText, (byte) 0x80, (byte) 0,
				!isScp01);

		if (log.isDebugEnabled()) {
			log.debug("padding data: " + CrbUtil.ba2HexString(plainText) + "\n");
		}

		// Encryption starts from an all-zero IV rather than chaining from the MAC.
		byte[] iv = new byte[8];
		byte[] cipherText = Cryptographic.encryptBy3DesCbcNopading(
				sencSessionKey, plainText, iv);

		// the command carries a trailing Le byte after data and C-MAC
		if ((apduWithCmac.length - (apduWithCmac[4] & 0xFF)) == 6) {
			isLeF = true;
		}
		// -1 marks "no Le byte"; Le is read unsigned, so a real Le of 0xFF is kept.
		int le = -1;
		if (isLeF) {
			le = apduWithCmac[apduWithCmac.length - 1] & 0xFF;
		}
		byte[] result = new byte[cipherText.length + 5 + 8
				+ (le == -1 ? 0 : 1)];
		System.arraycopy(apduWithCmac, 0, result, 0, 4);
		// The new Lc covers the ciphertext plus the unchanged 8-byte C-MAC; it is cast to a byte,
		// so ciphertext longer than 247 bytes wraps.
		result[4] = (byte) (cipherText.length + 8);
		System.arraycopy(cipherText, 0, result, 5, cipherText.length);
		if (le == -1) {
			System.arraycopy(apduWithCmac, apduWithCmac.length - 8, result,
					cipherText.length + 5, 8);
		} else {
			// Copies the C-MAC and the trailing Le byte together.
			System.arraycopy(apduWithCmac, apduWithCmac.length - 9, result,
					cipherText.length + 5, 9);
		}
		return result;
	}

	/**
	 * Pads the input, runs the single-DES-then-3DES MAC with a zero IV, and keeps the first 6
	 * bytes.
	 */
	public static byte[] genPseudoRandom(byte[] macKey,
			byte[] data) throws ScpException {
		byte[] result = new byte[6];
		try {
			byte[] tmp = CrbUtil.padding(data,
					(byte) 0x80, (byte) 0, true);
			tmp = Cryptographic.singleDesPlusFinal3Des(macKey, tmp, new byte[8]);
			System.arraycopy(tmp, 0, result, 0, result.length);
		} catch (CrbAlgorithmException e) {
			throw new ScpException("genPseudoRandom(SCP02)", e);
		}

		return result;
	}
	/**
	 * Sets the secure-messaging bit in CLA, MACs the header with Lc raised by 8 plus the data,
	 * writes the 8-byte MAC into cMac_2 and returns header, data, MAC and Le if the command had one.
	 * The caller's commandApdu is modified in place.
	 */
	public static byte[] generateApduWithCMac(byte[] commandApdu, byte[] sCMacSessionKey,
			byte[] initVector, byte[] cMac_2, boolean isScp01)
				throws CrbAlgorithmException {
		int Lc = 0;
		int Le = 0;
		commandApdu[0] |= 4;

		// A 4-byte APDU has no P3 byte, so Lc stays 0 for it.
		Lc = commandApdu.length > 4 ? commandApdu[4] & 0xFF : 0;
		byte[] baDataBef = null;
		if (commandApdu.length == 4) {
			baDataBef = new byte[5];
			System.arraycopy(commandApdu, 0, baDataBef, 0, 4);
			baDataBef[4] = 8;
			Le = -1;
		} else if (commandApdu.length == 5) {
			baDataBef = new byte[5];
			System.arraycopy(commandApdu, 0, baDataBef, 0, 4);
			baDataBef[4] = 8;
			Le = Lc;
		} else {
			// A total length of Lc + 6 means one Le byte follows the data.
			boolean isLeF = (commandApdu.length - Lc == 6);
			if (isLeF) {
				Le = commandApdu[commandApdu.length - 1] & 0xFF;
			} else {
				Le = -1;
			}
			baDataBef = new byte[5 + Lc];
			System.arraycopy(commandApdu, 0, baDataBef, 0, 4);
			baDataBef[4] = (byte) (8 + Lc);
			System.arraycopy(commandApdu, 5, baDataBef, 5, Lc);
		}
			// The MAC input is padded with 0x80 then zeros to a multiple of 8.
			byte[] baPadded = CrbUtil.padding(baDataBef, (byte) 0x80, (byte) 0,
					true);
		byte[] baC_MAC = null;
		if (isScp01) {
			baC_MAC = Cryptographic.fullTripleDes(sCMacSessionKey, baPadded, initVector);
		} else {
			baC_MAC = Cryptographic.singleDesPlusFinal3Des(sCMacSessionKey, baPadded, initVector);
		}
		
		System.arraycopy(baC_MAC, 0, cMac_2, 0, 8);

		// Le, when the command had one, follows the C-MAC.
		byte[] apduWithCmac = new byte[baDataBef.length + 8 + (Le == -1 ? 0 : 1)];
		System.arraycopy(baDataBef, 0, apduWithCmac, 0, baDataBef.length);
		System.arraycopy(baC_MAC, 0, apduWithCmac, baDataBef.length, 8);
		if (Le != -1) apduWithCmac[apduWithCmac.length - 1] = (byte) Le;
		return apduWithCmac;
	}

	/**
	 * Null entries count as zero length.
	 */
	public static int getBaTotalLen(final byte[]... datas) {
		int totalLen = 0;
		for (int i = 0, max = datas.length; i < max; i++) {
			totalLen += (datas[i] != null ? datas[i].length : 0);
		}
		return totalLen;
	}
	/**
	 * With isEncZero, encrypts eight zero bytes under the key; otherwise encrypts the padded key
	 * under an all-zero 16-byte key. len must not exceed the cipher output length.
	 */
	public static final byte[] keyCheckValue(byte[] key, int len,
			boolean isEncZero) {
		byte[] result = new byte[len];
		byte[] checkData = null;
		if (isEncZero) {
			checkData = Cryptographic.tripleDes(key,
					new byte[8] , Cipher.ENCRYPT_MODE, "ECB", "NoPadding", null);
		} else {
			checkData = Cryptographic.tripleDes(new byte[16] ,
					CrbUtil.padding(key, (byte) 0x80, (byte) 0, true),
					Cipher.ENCRYPT_MODE, "ECB", "NoPadding", null);
		}
		System.arraycopy(checkData, 0, result, 0, len);
		return result;
	}
	/**
	 * Returns null for an unlisted scheme; the 0xA0 to 0xA8 schemes return the key unencrypted, as
	 * the same array.
	 */
	public static byte[] putKeyEnc(byte[] wkek, byte[] key, int scheme) {
		byte[] encryptedKey = new byte[8];
		
		switch (scheme) {
		case 0x80:
			encryptedKey = Cryptographic.encryptBy3DesEcbNopading(wkek, key);
			break;
		case 0x82:
			encryptedKey = Cryptographic.encryptBy3DesCbcNopading(wkek, key, new byte[8]);
			break;
		case 0x83:
			encryptedKey = Cryptographic.des(wkek, key, Cipher.ENCRYPT_MODE, "ECB", "NoPadding", null);
			break;
		case 0x84:
			encryptedKey = Cryptographic.encryptByDesCBCNopading(wkek, key, new byte[8]);
			break;
		case 0xA0:
		case 0xA1:
		case 0xA2:
		case 0xA3:
		case 0xA4:
		case 0xA5:
		case 0xA6:
		case 0xA7:
		case 0xA8:
			encryptedKey = key;
			break;
		default:
			encryptedKey = null;
		}
		return encryptedKey;
	}
}
