/*
 * Represents one BER-TLV data object as a tag array t and a value array v; the length field is
 * never stored but is recomputed from v on output. Objects are built either by parsing an encoding
 * at an offset (tag bytes first, then getValue for the length and value) or from a given tag and
 * value. Both of those constructors end by calling the overridable checkValid hook. getLenField,
 * size and toBytes all derive from t and v, so they stay consistent after addBytes grows the
 * value.
 */
package com.mellebex.iso.ts7816;

import com.mellebex.util.CrbUtil;

public class BERTLV implements ITLV {
	/**
	 * Prints the long-form length field for 65545: hex 10009 is padded to 010009, which gives
	 * three length bytes and the output 83010009.
	 */
	public static void main(String[] args) {
		String len = Integer.toHexString(65545);
		if(len.length()%2!=0){
			len="0"+len;
		}
		int lenlen=len.length()/2;

		byte[] lenField=new byte[lenlen+1];
		lenField[0] = (byte)(lenlen+0x80);
		System.arraycopy(CrbUtil.hexString2Ba(len), 0, lenField, 1, lenlen);
		System.out.println(CrbUtil.ba2HexString(lenField));
		
	}
	protected byte[] t = new byte[0];
	protected byte[] v = new byte[0];

	protected BERTLV() {

	}

	public BERTLV(byte tag, byte[] value) {
		this(CrbUtil.hexString2Ba(CrbUtil.b2HexString(tag)), value);
	}

	public BERTLV(String hexTag) {
		this(CrbUtil.hexString2Ba(hexTag));
	}

	public BERTLV(String hexTag, String hexValue) {
		this(CrbUtil.hexString2Ba(hexTag), CrbUtil.hexString2Ba(hexValue));
	}

	public BERTLV(byte[] srcBytes) {
		this(srcBytes, 0);
	}

	public BERTLV(byte[] srcBytes, int srcOffSet) {
		int offSet = srcOffSet;

		int tagLen = 1;
		byte b = srcBytes[offSet];
		// multi-byte tag: subsequent bytes continue while bit 8 is set
		if ((b & 0x1F) == 0x1F) {
			tagLen++;
			while ((srcBytes[offSet + tagLen - 1] & 0x80) != 0) {
				tagLen++;
			}
		}
		// This byte is read unconditionally, so srcBytes must hold at least two bytes from
		// srcOffSet; for a one-byte tag it is the length byte and goes unchecked here.
		byte b2 = srcBytes[offSet + 1];

		if (tagLen > 1) {
			int secondByte = b2 & 0xFF;
			if (secondByte < 0x1F || secondByte == 0x80) {
				throw new TLVException(
						"The values '00' to '1E' and '80' are invalid for the tag's second byte.");
			}
		}
		t = new byte[tagLen];
		System.arraycopy(srcBytes, offSet, t, 0, t.length);

		offSet += t.length;

		v = this.getValue(srcBytes, offSet);

		checkValid();
	}

	/**
	 * A one-byte tag whose low 5 bits are all set would announce further tag bytes, so it is
	 * rejected. A null value becomes empty.
	 */
	public BERTLV(byte[] tag, byte[] value) {
		if (tag.length == 0) {
			throw new TLVException("The number's the tag's bytes can't be 0.");
		} else if (tag.length == 1 && (tag[0] & 0x1F) == 0x1F) {
			throw new TLVException(
					"When the number of this tag field's bytes is 1,then tag field can't be all set to 1");
		} else if (tag.length > 1) {
			int secondByte = tag[1] & 0xFF;
			if (secondByte < 0x1F || secondByte == 0x80) {
				throw new TLVException(
						"The values '00' to '1E' and '80' are invalid for the tag's second byte.");
			}
		}

		t = new byte[tag.length];
		System.arraycopy(tag, 0, t, 0, t.length);

		v = new byte[value == null ? 0 : value.length];
		if (value != null) {
			System.arraycopy(value, 0, v, 0, v.length);
		}

		checkValid();
	}

	/**
	 * Parses totalLen bytes from offSet as one TLV and throws unless its re-encoded size uses
	 * exactly all of them, so trailing bytes after the object are rejected.
	 */
	public static BERTLV verifyFormat(final byte[] srcBytes, final int offSet, final int totalLen) {
		byte[] baToVerify = new byte[totalLen];
		System.arraycopy(srcBytes, offSet, baToVerify, 0, totalLen);

		BERTLV berTlv = new BERTLV(baToVerify, 0);
		
		int sizeLocal = berTlv.size();
		
		if (totalLen != sizeLocal) {
			throw new TLVException("The length is not equal![required:" + totalLen + ";in fact:" + sizeLocal + "]");
		}
		return berTlv;
	}

	/**
	 * Appends raw bytes to the value without calling checkValid; the length field grows with it
	 * because it is recomputed from v.
	 */
	public void addBytes(byte[] baValue) {
		byte[] newV = new byte[v.length + baValue.length];
		System.arraycopy(v, 0, newV, 0, v.length);
		System.arraycopy(baValue, 0, newV, v.length, baValue.length);
		v = newV;
	}

	public void addBytes(byte[] baValue, int srcOffSet, int srcLen) {
		byte[] baAddedValue = new byte[srcLen];
		// Routes through the one-argument addBytes, so a subclass override of that method also
		// handles this form.
		System.arraycopy(baValue, srcOffSet, baAddedValue, 0, srcLen);
		addBytes(baAddedValue);
	}

	/**
	 * Hook run at the end of both value-setting constructors; it runs during super construction,
	 * before a subclass's own constructor body.
	 */
	protected void checkValid() {
	}

	public byte[] getLenField() {
		byte[] lenField = null;
		int len = v.length;
		if (len < 0x80) {
			lenField = new byte[1];
			lenField[0] = (byte) len;
		} else {
			// Long form is 0x80 plus the count of big-endian length bytes, kept minimal: 200 is
			// hex c8, giving 81 C8, and 256 is padded to 0100, giving 82 01 00.
			String hexLen = Integer.toHexString(len);
			if (hexLen.length() % 2 != 0) {
				hexLen = "0" + hexLen;
			}
			int lenlen = hexLen.length() / 2;

			lenField = new byte[lenlen + 1];
			lenField[0] = (byte) (lenlen + 0x80);
			System.arraycopy(CrbUtil.hexString2Ba(hexLen), 0, lenField, 1, lenlen);

		}

		return lenField;
	}

	public int getLength() {
		return v.length;
	}

	public byte[] getTagField() {
		byte[] baTag = new byte[t.length];
		System.arraycopy(t, 0, baTag, 0, baTag.length);
		return baTag;
	}

	protected byte[] getValue(final byte[] srcBytes, final int offSet) {
		byte[] baByte = null;

		int length = srcBytes[offSet] & 0xFF;
		int offSetValue = offSet;
		if (length == 0x80 || length > 0x84) {
			throw new TLVException(
					"In ISO/IEC 7816, the values '80' and '85' to 'FF' are invalid for the first byte of length fields.");
		}

		if (length >= 0x80) {
			int nbrOfLenOctets = length & 0x7F;
			long longLength = 0;
			for (int i = 0; i < nbrOfLenOctets; i++) {
				int shiftBits = (nbrOfLenOctets - i - 1) * 8;
				// Bytes are added most significant first, so for 82 01 00 the sum is 256.
				longLength += (long) (srcBytes[offSetValue + 1 + i] & 0xFF) << shiftBits;
			}
			// The long accumulator keeps a four-byte length from overflowing before this bounds
			// check against the bytes left after the length field.
			if (longLength > srcBytes.length - (offSetValue + 1 + nbrOfLenOctets)) {
				throw new TLVException("The length field exceeds the available data.");
			}
			length = (int) longLength;
			baByte = new byte[length];
			System.arraycopy(srcBytes, offSetValue + 1 + nbrOfLenOctets, baByte, 0, length);
		} else {
			baByte = new byte[length];
			// Short form: the byte itself is the length, and System.arraycopy throws
			// IndexOutOfBoundsException if fewer bytes remain.
			System.arraycopy(srcBytes, offSetValue + 1, baByte, 0, length);
		}

		return baByte;
	}

	public byte[] getValueField() {
		byte[] baValue = new byte[v.length];
		System.arraycopy(v, 0, baValue, 0, baValue.length);
		return baValue;
	}

	public int size() {
		// Equals the length of toBytes, which callers use to step to the next TLV.
		return this.getLenField().length + t.length + v.length;
	}

	public byte[] toBytes() {
		byte[] lenField = getLenField();
		byte[] content = new byte[t.length + lenField.length + v.length];
		System.arraycopy(t, 0, content, 0, t.length);
		System.arraycopy(lenField, 0, content, t.length, lenField.length);
		System.arraycopy(v, 0, content, t.length + lenField.length, v.length);

		return content;
	}

	public String toString() {
		return CrbUtil.ba2HexString(this.toBytes());
	}
}
