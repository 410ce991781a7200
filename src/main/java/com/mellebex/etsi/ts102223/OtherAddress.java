package com.mellebex.etsi.ts102223;

/**
 * Other address (TS 102 223 clause 8.58): tag '3E', the type of address, '21' for IPv4 (4
 * bytes) or '57' for IPv6 (16 bytes), then the address.
 */
public class OtherAddress extends ComprehensionTLV {

	public OtherAddress(byte[] address) {
		super((byte) 0x3E, typed(address));
	}

	private static byte[] typed(byte[] address) {
		byte[] v = new byte[address.length + 1];
		// The type follows the length alone: 16 bytes give '57', any other length gives '21'.
		v[0] = (byte) (address.length == 16 ? 0x57 : 0x21);
		System.arraycopy(address, 0, v, 1, address.length);
		return v;
	}
}
