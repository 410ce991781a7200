package com.mellebex.gp.bean;

import com.mellebex.util.CrbUtil;

import java.io.Serializable;

/**
 * PUT KEY命令密钥数据段格式，TLV格式。
 */
public class KeyDataField implements Serializable {

	/** 密钥类型(3DES Key:0x80, AES Key:0x88) */
	private int keyType;
	/** 密钥值(TLV格式，主密钥（或新密钥）需根据主密钥KEK（SCP03）或根据DEK加密密钥（SCP01，SCP02）进行加密) */
	private byte[] keyValue;
	/** 密钥校验值 */
	private byte[] keyCheckValue;
	/** 是否需要校验值 */
	private boolean needKCV;

	/**
	 * 编码成PUT KEY命令密钥数据段格式
	 * 
	 * @return PUT KEY命令密钥数据段格式
	 */
	public byte[] encode() {
		// The BER-TLV form goes into a local, so the key value that was set stays as it was.
		byte[] keyValue = CrbUtil.convertToBerTlvFormat(this.keyValue);
		// Whenever needKCV is true a slot is kept for the check-value length byte, even if
		// keyCheckValue is null; in that case the trailing byte stays 0.
		int offset = isNeedKCV() ? 2 : 1;
		int kcvLength = isNeedKCV() && keyCheckValue != null ? keyCheckValue.length : 0;
		// The layout is type, converted keyValue, then an optional KCV length byte and the KCV.
		// For example, a 17-byte converted value with a 3-byte KCV gives 1 + 17 + 1 + 3 = 22
		// bytes.
		byte[] keyData = new byte[offset + keyValue.length + kcvLength];
		// Only the low 8 bits of keyType are kept.
		keyData[0] = (byte) keyType;
		System.arraycopy(keyValue, 0, keyData, 1, keyValue.length);
		if (isNeedKCV() && kcvLength != 0) {
			// The KCV length is cast to a byte, so a KCV longer than 255 bytes would wrap.
			keyData[1 + keyValue.length] = (byte) kcvLength;
			System.arraycopy(keyCheckValue, 0, keyData, 2 + keyValue.length,
					keyCheckValue.length);
		}
		return keyData;
	}

	/**
	 * @return the keyCheckValue
	 */
	public byte[] getKeyCheckValue() {
		return keyCheckValue;
	}

	/**
	 * @return the keyType
	 */
	public int getKeyType() {
		return keyType;
	}

	/**
	 * @return the keyValue
	 */
	public byte[] getKeyValue() {
		return keyValue;
	}

	/**
	 * @return whether the key check value is needed
	 */
	public boolean isNeedKCV() {
		return needKCV;
	}

	/**
	 * @param keyCheckValue
	 *            the keyCheckValue to set
	 */
	public void setKeyCheckValue(byte[] keyCheckValue) {
		this.keyCheckValue = keyCheckValue;
	}

	/**
	 * @param keyType
	 *            the keyType to set
	 */
	public void setKeyType(int keyType) {
		this.keyType = keyType;
	}

	/**
	 * @param keyValue
	 *            the keyValue to set
	 */
	public void setKeyValue(byte[] keyValue) {
		this.keyValue = keyValue;
	}

	/**
	 * @param needKCV
	 *            whether the key check value is needed
	 */
	public void setNeedKCV(boolean needKCV) {
		this.needKCV = needKCV;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("KeyDataField [keyType=");
		sb.append(keyType)
				.append(", keyValue=")
				.append(keyValue != null ? CrbUtil.ba2HexString(keyValue)
						: null)
				.append(", keyCheckValue=")
				.append(keyCheckValue != null ? CrbUtil
						.ba2HexString(keyCheckValue) : null)
				.append(", needKCV=").append(needKCV).append("]");
		return sb.toString();
	}

}
