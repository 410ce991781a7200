package com.mellebex.etsi.ts102223;

import com.mellebex.util.CrbUtil;

/**
 * Buffer size (TS 102 223 clause 8.55): tag '39', two bytes, most significant first.
 */
public class BufferSize extends ComprehensionTLV {

	public BufferSize(int size) {
		// Two bytes, most significant first, e.g. 1400 gives 05 78.
		super((byte) 0x39, CrbUtil.long2Ba(size, 2));
	}
}
