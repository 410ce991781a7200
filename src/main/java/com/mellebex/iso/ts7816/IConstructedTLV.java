package com.mellebex.iso.ts7816;

import java.util.List;

/**
 * A TLV whose value field is a sequence of TLVs (its children).
 */
public interface IConstructedTLV extends ITLV {
	void append(ITLV itlv);

	void delete(byte t);

	void delete(byte[] t);

	void delete(ITLV tlv);

	/**
	 * Returns a list, since the same tag may occur among the children more than once.
	 */
	List<ITLV> find(byte t);

	List<ITLV> find(byte[] t);
}
