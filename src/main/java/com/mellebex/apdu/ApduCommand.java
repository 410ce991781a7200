package com.mellebex.apdu;

/**
 * Builds ISO/IEC 7816-4 short command APDUs: CLA INS P1 P2 [Lc data] [Le], with a one-byte Lc
 * (1 to 255) and a one-byte Le (0x00 means 256). Null or empty data gives no Lc field.
 */
public class ApduCommand {

	/**
	 * Case 1: header only.
	 */
	public static byte[] generateAPDU(byte cla, byte ins, byte p1, byte p2) throws GenerateAPDUException {
		return build(cla, ins, p1, p2, null, 0, 0, false, (byte) 0x00);
	}

	/**
	 * Case 2: header and Le.
	 */
	public static byte[] generateAPDU(byte cla, byte ins, byte p1, byte p2, byte le) throws GenerateAPDUException {
		return build(cla, ins, p1, p2, null, 0, 0, true, le);
	}

	/**
	 * Case 3: header, Lc and data.
	 */
	public static byte[] generateAPDU(byte cla, byte ins, byte p1, byte p2, byte[] data) throws GenerateAPDUException {
		// Null data becomes length 0, which builds the case 1 form.
		return build(cla, ins, p1, p2, data, 0, data == null ? 0 : data.length, false, (byte) 0x00);
	}

	/**
	 * Case 4: header, Lc, data and Le.
	 */
	public static byte[] generateAPDU(byte cla, byte ins, byte p1, byte p2, byte[] data, byte le)
			throws GenerateAPDUException {
		return build(cla, ins, p1, p2, data, 0, data == null ? 0 : data.length, true, le);
	}

	/**
	 * Case 3 with len bytes of data taken from off.
	 */
	public static byte[] generateAPDU(byte cla, byte ins, byte p1, byte p2, byte[] data, int off, int len)
			throws GenerateAPDUException {
		return build(cla, ins, p1, p2, data, off, len, false, (byte) 0x00);
	}

	/**
	 * Case 4 with len bytes of data taken from off.
	 */
	public static byte[] generateAPDU(byte cla, byte ins, byte p1, byte p2, byte[] data, int off, int len, byte le)
			throws GenerateAPDUException {
		return build(cla, ins, p1, p2, data, off, len, true, le);
	}

	private static byte[] build(byte cla, byte ins, byte p1, byte p2, byte[] data, int off, int len,
			boolean hasLe, byte le) throws GenerateAPDUException {
		// Lc is one byte, so more than 255 data bytes would need an extended APDU, which is not
		// built here.
		if (len < 0 || len > 255) {
			throw new GenerateAPDUException("The data field must be 0 to 255 bytes long:" + len);
		}
		// The slice is checked only when there is data; with len 0, data and off are ignored.
		if (len > 0 && (data == null || off < 0 || off + len > data.length)) {
			throw new GenerateAPDUException("The data slice [" + off + "," + len + "] is outside the data.");
		}
		// With 3 data bytes and Le: 4 + 1 + 3 + 1 = 9 bytes.
		byte[] apdu = new byte[4 + (len > 0 ? 1 + len : 0) + (hasLe ? 1 : 0)];
		apdu[0] = cla;
		apdu[1] = ins;
		apdu[2] = p1;
		apdu[3] = p2;
		if (len > 0) {
			// A zero Lc is never written, because empty data drops the Lc field.
			apdu[4] = (byte) len;
			System.arraycopy(data, off, apdu, 5, len);
		}
		if (hasLe) {
			// Le is always the last byte, after the data if there is any, otherwise straight after
			// the header.
			apdu[apdu.length - 1] = le;
		}
		return apdu;
	}
}
