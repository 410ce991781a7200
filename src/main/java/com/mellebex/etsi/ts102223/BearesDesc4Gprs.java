package com.mellebex.etsi.ts102223;

/**
 * Bearer description for GPRS (TS 102 223 clause 8.52): tag '35', bearer type '02' (GPRS /
 * packet service) then precedence class 3, delay class 4, reliability class 3, peak throughput
 * class 4, mean throughput class '1F' (best effort) and packet data protocol type '02' (IP).
 */
public class BearesDesc4Gprs extends ComprehensionTLV {

	public BearesDesc4Gprs() {
		// The bytes are fixed, in the order the class comment lists.
		super((byte) 0x35, new byte[] { 0x02, 0x03, 0x04, 0x03, 0x04, 0x1F, 0x02 });
	}
}
