/*
 * Represents one SIMPLE-TLV object as a single tag byte _t, which may be neither 00 nor FF, and a
 * value _v. The length field is one byte for 0 to 254 value bytes, or FF followed by a two-byte
 * big-endian length. getLenField, size and toBytes all apply the same 254 threshold, so they
 * agree.
 */
package com.mellebex.iso.ts7816;

import com.mellebex.util.CrbUtil;

public class SimpleTLV implements ITLV {
	protected byte _t;

	protected byte[] _v;

	protected SimpleTLV() {
	}

	public SimpleTLV(byte newTag, byte[] newValue) {

		if (newTag == (byte) 0x00 || newTag == (byte) 0xFF) {
			throw new TLVException("\"00\" or \"FF\" is invalid for SIMPLE-TLV's tag field!");
		}

		_t = newTag;

		_v = new byte[newValue == null ? 0 : newValue.length];
		if (newValue != null) {
			System.arraycopy(newValue, 0, _v, 0, _v.length);
		}

		checkValid();
	}

	/**
	 * Takes a complete hex encoding (tag, length and value), not just a tag.
	 */
	public SimpleTLV(String strTlv) {
		this(CrbUtil.hexString2Ba(strTlv), 0);
	}

	public SimpleTLV(String strTag, String strValue) {
		// Only the first byte of strTag is used, and a null value becomes empty.
		this(CrbUtil.hexString2Ba(strTag)[0], CrbUtil.hexString2Ba(strValue == null ? "" : strValue));
	}

	public SimpleTLV(byte[] srcBytes, final int srcOffSet) {
		int offSet = srcOffSet;

		byte tag = srcBytes[offSet];
		if (tag == (byte) 0x00 || tag == (byte) 0xFF) {
			throw new TLVException("\"00\" or \"FF\" is invalid for SIMPLE-TLV's tag field!");
		}
		_t = tag;

		// 'FF' introduces a two-byte length
		int len = srcBytes[offSet + 1] & 0xFF;
		if (len == 0xFF) {
			// For FF 01 2C the length is 1*256 + 0x2C = 300.
			len = (srcBytes[offSet + 2] & 0xFF) * 256 + (srcBytes[offSet + 3] & 0xFF);
		}
		if (len > 65535) {
			throw new TLVException("length must is between 0 and 65535!");
		}

		byte[] baValue = new byte[len];

		// The value starts after the tag and one length byte, or after the tag and three bytes in
		// the FF form.
		int offSetValue = offSet + 2;
		if (srcBytes[offSet + 1] == (byte) 0xFF) {
			offSetValue = offSet + 4;
		}

		System.arraycopy(srcBytes, offSetValue, baValue, 0, baValue.length);
		_v = baValue;

		checkValid();
	}

	public void addByte(byte newValue) {
		this.addBytes(new byte[] { newValue }, 0, 1);
	}

	@Override
	public void addBytes(byte[] baValue) {
		this.addBytes(baValue, 0, baValue.length);
	}

	@Override
	public void addBytes(byte[] baValue, int srcOffSet, int srcLen) {
		// Appends without calling checkValid; the length field follows from _v when encoding.
		byte[] newV = new byte[_v.length + srcLen];
		System.arraycopy(_v, 0, newV, 0, _v.length);
		System.arraycopy(baValue, srcOffSet, newV, _v.length, srcLen);
		_v = newV;
	}

	protected void checkValid() {

	}

	@Override
	public byte[] getLenField() {
		byte[] lenField = null;
		int len = _v.length;
		// A 300-byte value gets FF 01 2C, while 254 bytes still fits the single byte FE.
		if (len > 0xFE) {
			lenField = new byte[3];
			lenField[0] = (byte) 0xFF;
			lenField[1] = (byte) ((len >> 8) & 0xFF);
			lenField[2] = (byte) (len & 0xFF);
		} else {
			lenField = new byte[1];
			lenField[0] = (byte) (len & 0xFF);
		}

		return lenField;
	}

	@Override
	public int getLength() {
		return _v.length;
	}

	public byte getTag() {
		return _t;
	}

	public byte[] getTagField() {
		return new byte[] { _t };
	}

	public byte[] getValue() {
		return this.getValueField();
	}

	@Override
	public byte[] getValueField() {
		byte[] value = new byte[_v.length];
		System.arraycopy(_v, 0, value, 0, value.length);
		return value;
	}

	public int size() {
		int lenLen = 1;
		if (_v.length > 0xFE) {
			lenLen = 3;
		}
		// Counts the tag byte, length field and value, which matches the length of toBytes.
		return 1 + _v.length + lenLen;
	}

	public byte[] toBytes() {
		byte[] baToByte = new byte[this.size()];
		baToByte[0] = _t;

		int runningOffSet = 1;
		if (_v.length > 0xFE) {
			baToByte[1] = (byte) 0xFF;
			baToByte[2] = (byte) ((_v.length >> 8) & 0xFF);
			baToByte[3] = (byte) (_v.length & 0xFF);
			runningOffSet += 3;
		} else {
			baToByte[1] = (byte) (_v.length & 0xFF);
			runningOffSet += 1;
		}
		System.arraycopy(_v, 0, baToByte, runningOffSet, _v.length);

		return baToByte;
	}

	public String toString() {
		return CrbUtil.ba2HexString(this.toBytes());
	}
}
