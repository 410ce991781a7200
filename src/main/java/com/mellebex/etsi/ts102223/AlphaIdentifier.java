package com.mellebex.etsi.ts102223;

import com.mellebex.thirdgpp.ts1111.ADN;

/**
 * Alpha identifier (TS 102 223 clause 8.2): tag '05', the text coded as an EF_ADN alpha field,
 * in the default alphabet when every character is below 0x80 and in the UCS2 '80' form otherwise.
 */
public class AlphaIdentifier extends ComprehensionTLV {

	public AlphaIdentifier(String text) {
		// One character at 0x80 or above switches the whole string to UCS2; null text throws.
		super((byte) 0x05, text.chars().allMatch(c -> c < 0x80) ? ADN.s2baDefault(text) : ADN.s2ba80(text));
	}
}
