/*
 * A BER-TLV whose value must parse as a back-to-back sequence of BER-TLV objects; checkValid
 * enforces this at construction by parsing v. Child access works on v directly. find and delete
 * parse it into a fresh list of plain BERTLV objects on each call, and delete re-encodes the kept
 * ones back into v with berlist2ba.
 */
package com.mellebex.iso.ts7816;

import com.mellebex.util.CrbUtil;

import java.util.ArrayList;
import java.util.List;

public class ConstructedTLV extends BERTLV implements IConstructedTLV {
	protected ConstructedTLV() {
		super();
	}

	public ConstructedTLV(String hexTag) {
		this(CrbUtil.hexString2Ba(hexTag));
	}

	public ConstructedTLV(String hexTag, String hexValue) {
		this(CrbUtil.hexString2Ba(hexTag), CrbUtil.hexString2Ba(hexValue));
	}

	public ConstructedTLV(byte[] srcBytes) {
		this(srcBytes, 0);
	}

	public ConstructedTLV(byte[] srcBytes, int srcOffSet) {
		super(srcBytes, srcOffSet);
	}

	public ConstructedTLV(byte[] tag, byte[] value) {
		super(tag, value);
	}

	/**
	 * Each element is parsed as a plain BERTLV at the running offset, and the offset advances by
	 * its size; an empty array gives an empty list.
	 */
	public static List<ITLV> ba2berlist(byte[] baValue) {
		List<ITLV> berList = new ArrayList<ITLV>();
		int offSet = 0;
		while (offSet < baValue.length) {
			BERTLV berTlv = new BERTLV(baValue, offSet);
			berList.add(berTlv);
			offSet += berTlv.size();
		}
		return berList;
	}

	public static byte[] berlist2ba(List<ITLV> berList) {
		byte[] baContent;
		int len = 0;
		for (ITLV itlv : berList) {
			// Every element must be a BERTLV, or the cast throws ClassCastException.
			len += ((BERTLV) itlv).size();
		}
		baContent = new byte[len];
		len = 0;
		int elementLen = 0;
		byte[] element = null;

		for (ITLV itlv : berList) {
			element = itlv.toBytes();
			elementLen = element.length;
			System.arraycopy(element, 0, baContent, len, elementLen);
			len += elementLen;
		}

		return baContent;
	}

	public void addBytes(byte[] baValue) {
		// Parses baValue into TLVs first, so malformed input throws before v is changed; the raw
		// bytes, not the re-encoded ones, are appended.
		List<ITLV> berList = this.ba2berlist(baValue);
		for (int i = 0; i < berList.size(); i++) {
			byte[] bberTlv = berList.get(i).toBytes();
			BERTLV.verifyFormat(bberTlv, 0, bberTlv.length);
		}
		super.addBytes(baValue);
	}

	public void append(ITLV itlv) {
		byte[] baToAppend = itlv.toBytes();
		// Throws unless itlv encodes exactly one well-formed BER-TLV.
		BERTLV.verifyFormat(baToAppend, 0, baToAppend.length);
		super.addBytes(baToAppend);
	}

	protected void checkValid() {
		super.checkValid();
		// parsing the value throws if it is not a sequence of BER-TLVs
		ba2berlist(v);
	}

	public void delete(final byte t) {
		this.delete(new byte[] { t });
	}

	public void delete(final ITLV tlv) {
		List<ITLV> berList = ba2berlist(v);
		int i = 0;
		while (i < berList.size()) {
			// Children match only when their whole hex encoding is equal, and every match is
			// removed.
			if (tlv.toString().equals(berList.get(i).toString())) {
				berList.remove(i);
			} else {
				i++;
			}
		}
		v = berlist2ba(berList);

	}

	public void delete(byte[] t) {
		List<ITLV> berList = ba2berlist(v);
		String strTag = CrbUtil.ba2HexString(t);
		int i = 0;
		while (i < berList.size()) {
			if (strTag.equals(CrbUtil.ba2HexString(berList.get(i).getTagField()))) {
				berList.remove(i);
			} else {
				i++;
			}
		}
		v = berlist2ba(berList);
	}

	public List<ITLV> find(final byte t) {
		return this.find(new byte[] { t });
	}

	public List<ITLV> find(final byte[] t) {
		// A null tag returns all children.
		if (t == null) {
			return ConstructedTLV.ba2berlist(v);
		}

		List<ITLV> berList = ba2berlist(v);
		List<ITLV> result = new ArrayList<ITLV>();
		String targetTag = CrbUtil.ba2HexString(t);
		String tag = null;
		for (ITLV node : berList) {
			tag = CrbUtil.ba2HexString(node.getTagField());
			if (targetTag.equals(tag)) {
				result.add(node);
			}
		}
		return result;
	}
}
