package com.mellebex.gp.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Tag Length Value
 */
public class TLV implements Serializable {

	/** TLV格式 */
	public final static byte FORMAT_TLV = 1;
	/** 无Tag的LV格式 */
	public final static byte FORMAT_LV = 2;
	/** 标准BerTLV格式，tag和length遵循Ber规则 */
	public final static byte FORAMT_BERTLV = 3;

	/**
	 * length counts hex characters, not bytes, because decode doubles the byte length.
	 */
	private int tag;
	private int length;
	private String value;

	/**
	 * decode string of tlv to list.
	 * 
	 * @param tlv
	 *            hex string to decode
	 * @param format
	 *            TLV format({@link #FORMAT_TLV}, {@link #FORMAT_LV} or
	 *            {@link #FORAMT_BERTLV})
	 * @return list of TLV object.
	 */
	public static List<TLV> decode(String tlv, byte format) {
		// The input is read as hex text, two characters per byte. Malformed or truncated input
		// throws NumberFormatException or StringIndexOutOfBoundsException instead of returning a
		// partial list.
		int offset = 0;
		List<TLV> objList = new ArrayList<TLV>();
		int length = tlv.length();
		while (offset < length) {
			TLV obj = new TLV();
			switch (format) {
			case FORMAT_TLV:
				// The tag is always one byte here, so multi-byte tags are not split out.
				obj.setTag(Integer.parseInt(tlv.substring(offset, offset + 2),
						16));
				// For example, "8A02ABCD" gives tag 0x8A, length 2 << 1 = 4 characters and value
				// "ABCD".
				obj.setLength(Integer.parseInt(
						tlv.substring(offset + 2, offset + 4), 16) << 1);
				obj.setValue(tlv.substring(offset + 4, offset + 4 + obj.length));
				objList.add(obj);
				offset += 4 + obj.length;
				break;
			case FORMAT_LV:
				obj.setLength(Integer.parseInt(
						tlv.substring(offset, offset + 2), 16) << 1);
				obj.setValue(tlv.substring(offset + 2, offset + 2 + obj.length));
				objList.add(obj);
				offset += 2 + obj.length;
				break;
			case FORAMT_BERTLV:
				int tagDigits = 2;
				if ((Integer.parseInt(tlv.substring(offset, offset + 2), 16) & 0x1f) == 0x1f) {
					do {
						tagDigits += 2;
					} while ((Integer.parseInt(tlv.substring(offset + tagDigits - 2,
							offset + tagDigits), 16) & 0x80) == 0x80);
				}
				obj.setTag(Integer.parseInt(tlv.substring(offset, offset + tagDigits),
						16));
				int lengthMark = Integer.parseInt(
						tlv.substring(offset + tagDigits, offset + tagDigits + 2), 16);
				// long form: length digits follow the 0x8n byte; short form: the byte itself is the length
				int lengthOffset = tagDigits + 2;
				int lengthDigits = 2;
				// For example, lengthMark 0x81 gives 2 length digits starting after the mark byte,
				// so "508180..." reads a length of 0x80.
				if ((lengthMark & 0x80) == 0x80) {
					lengthDigits = (lengthMark & 0x0f) << 1;
				} else {
					// In short form the length is read again from the mark byte itself, which is
					// why the offset moves back to the end of the tag.
					lengthOffset = tagDigits;
				}
				int dataOffset = offset + lengthOffset + lengthDigits;
				obj.setLength(Integer.parseInt(
						tlv.substring(offset + lengthOffset, dataOffset), 16) << 1);
				// The value is cut by character count, so it must be complete in the input string.
				obj.setValue(tlv.substring(dataOffset,
						dataOffset + obj.length));
				objList.add(obj);
				offset += lengthOffset + lengthDigits + obj.length;
				break;
			default:
				throw new IllegalArgumentException("Unknown TLV format: " + format);
			}
		}
		return objList;
	}

	/**
	 * @return the length
	 */
	public int getLength() {
		return length;
	}

	/**
	 * @return the tag
	 */
	public int getTag() {
		return tag;
	}

	public String getValue() {
		return value;
	}

	/**
	 * @param length
	 *            the length to set
	 */
	public void setLength(int length) {
		this.length = length;
	}

	/**
	 * @param tag
	 *            the tag to set
	 */
	public void setTag(int tag) {
		this.tag = tag;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("TLV:\n");
		sb.append("tag: ").append(tag).append("\n").append("length: ")
				.append(length).append("\n").append("value: ").append(value)
				.append("\n");
		return sb.toString();
	}

}
