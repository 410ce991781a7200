package com.mellebex.iso.ts7816;

import java.io.Serializable;

/**
 * A tag-length-value data object (BER-TLV or SIMPLE-TLV).
 */
public interface ITLV extends Serializable {
	/**
	 * Appends to the value field.
	 */
	void addBytes(byte[] baValue);

	void addBytes(byte[] baValue, int srcOffSet, int srcLen);

	byte[] getTagField();

	byte[] getLenField();

	/**
	 * The number of bytes in the value field.
	 */
	int getLength();

	byte[] getValueField();

	/**
	 * Tag, length and value fields together.
	 */
	byte[] toBytes();
}
