package com.mellebex.gp.bean;

import java.io.Serializable;

/**
 * GET STATUS命令返回数据中，密钥信息数据结构
 */
public class KeyInformationDataStructure implements Serializable {

	/** 密钥标识 */
	private int keyIdentifier;
	/** 密钥版本号 */
	private int keyVersionNumber;
	/** 密钥类型(DES:0x80, AES:0x88) */
	private int keyType;
	/** 密钥长度 */
	private int keyLength;

	/**
	 * @return the keyIdentifier
	 */
	public int getKeyIdentifier() {
		// These fields hold the ints as set; their ranges are not checked here.
		return keyIdentifier;
	}

	/**
	 * @return the keyLength
	 */
	public int getKeyLength() {
		return keyLength;
	}

	/**
	 * @return the keyType
	 */
	public int getKeyType() {
		return keyType;
	}

	/**
	 * @return the keyVersionNumber
	 */
	public int getKeyVersionNumber() {
		return keyVersionNumber;
	}

	/**
	 * @param keyIdentifier
	 *            the keyIdentifier to set
	 */
	public void setKeyIdentifier(int keyIdentifier) {
		this.keyIdentifier = keyIdentifier;
	}

	/**
	 * @param keyLength
	 *            the keyLength to set
	 */
	public void setKeyLength(int keyLength) {
		this.keyLength = keyLength;
	}

	/**
	 * @param keyType
	 *            the keyType to set
	 */
	public void setKeyType(int keyType) {
		this.keyType = keyType;
	}

	/**
	 * @param keyVersionNumber
	 *            the keyVersionNumber to set
	 */
	public void setKeyVersionNumber(int keyVersionNumber) {
		this.keyVersionNumber = keyVersionNumber;
	}

	@Override
	public String toString() {
		// No class-name header is added, unlike the other beans; each field goes on its own line.
		StringBuilder sb = new StringBuilder("keyIdentifier: ")
				.append(keyIdentifier).append("\nkeyVersionNumber: ")
				.append(keyVersionNumber).append("\nkeyType: ")
				.append(keyType).append("\nkeyLength: ").append(keyLength);
		return sb.toString();
	}

}
