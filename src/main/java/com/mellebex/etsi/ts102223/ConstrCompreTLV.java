package com.mellebex.etsi.ts102223;

import com.mellebex.iso.ts7816.ITLV;

/**
 * A COMPREHENSION-TLV whose value is a run of COMPREHENSION-TLVs, the counterpart of
 * ConstructedTLV. Push4CatTp and Push4GprsBip use it with tag '00' only to gather the data
 * objects of a command's data field, so the tag is taken as given.
 */
public class ConstrCompreTLV extends ComprehensionTLV {

	public ConstrCompreTLV(byte tag, byte[] value) {
		super();
		// Set directly so that tag '00', which the checking constructor rejects, is allowed.
		this.t = new byte[] { tag };
		this.v = value == null ? new byte[0] : value.clone();
	}

	/**
	 * Appends the whole encoding of tlv (tag, length and value) to the value field.
	 */
	public void append(ITLV tlv) {
		// Children appear in the value field in the order they are appended.
		addBytes(tlv.toBytes());
	}
}
