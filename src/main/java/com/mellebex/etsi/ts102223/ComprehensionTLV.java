package com.mellebex.etsi.ts102223;

import com.mellebex.iso.ts7816.BERTLV;
import com.mellebex.iso.ts7816.TLVException;

/**
 * COMPREHENSION-TLV (ETSI TS 102 223 clause 8, TS 101 220 clause 7.1.1).
 * The tag is one byte, bit 8 being the comprehension required (CR) flag, or '7F' followed by
 * two bytes; '00', '80' and 'FF' are not tags. The length is coded as in BER-TLV: '00' to '7F',
 * '81' xx, '82' xxxx or '83' xxxxxx.
 */
public class ComprehensionTLV extends BERTLV {

	/**
	 * For subclasses that set t and v themselves, without the tag checks.
	 */
	protected ComprehensionTLV() {
		super();
	}

	public ComprehensionTLV(byte tag, byte[] value) {
		this(new byte[] { tag }, value);
	}

	/**
	 * A null value becomes empty.
	 */
	public ComprehensionTLV(byte[] tag, byte[] value) {
		super();
		// tagLength also rejects '00', '80' and 'FF'; { 7F, 01 } fails because it is two bytes
		// where three are needed.
		if (tag == null || tag.length == 0 || tag.length != tagLength(tag, 0)) {
			throw new TLVException("A COMPREHENSION-TLV tag is one byte, or '7F' and two bytes.");
		}
		// Copies are kept, so later changes to the caller's arrays do not reach this TLV.
		this.t = tag.clone();
		this.v = value == null ? new byte[0] : value.clone();
		checkValid();
	}

	public ComprehensionTLV(byte[] srcBytes) {
		this(srcBytes, 0);
	}

	/**
	 * Parses one COMPREHENSION-TLV at srcOffSet; size() gives how many bytes were used.
	 */
	public ComprehensionTLV(byte[] srcBytes, int srcOffSet) {
		super();
		int tagLen = tagLength(srcBytes, srcOffSet);
		this.t = new byte[tagLen];
		System.arraycopy(srcBytes, srcOffSet, this.t, 0, tagLen);
		this.v = getValue(srcBytes, srcOffSet + tagLen);
		checkValid();
	}

	private static int tagLength(byte[] src, int off) {
		// Only the first byte decides: with the CR bit set, e.g. '85', the tag is still one byte.
		int b = src[off] & 0xFF;
		if (b == 0x00 || b == 0x80 || b == 0xFF) {
			throw new TLVException("'00', '80' and 'FF' are not COMPREHENSION-TLV tags.");
		}
		// '7F' means the tag runs on for two more bytes.
		return b == 0x7F ? 3 : 1;
	}
}
