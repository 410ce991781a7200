package com.mellebex.gp.bean;

import java.io.Serializable;

/**
 * INITIALIZE UPDATE命令返回数据格式。
 */
public class InitializeUpdateResponse implements Serializable {

	/** 密钥分散数据 */
	private String keyDiversificationData;
	/** 密钥信息（密钥版本号KV和SCP标识、2字节） */
	private String keyInformation;
	/** 卡片挑战 */
	private String cardChallenge;
	/** 卡片密码 */
	private String cardCryptogram;
	/** 序列计数器 */
	private int sequenceCounter;
	/** 密钥版本号（未设置密钥信息时使用） */
	private byte keyVersionNum;
	/** 安全通道协议识别码（未设置密钥信息时使用） */
	private byte secureChannelProtocolIdentifier;

	/**
	 * @return the cardChallenge
	 */
	public String getCardChallenge() {
		return cardChallenge;
	}

	/**
	 * @return the cardCryptogram
	 */
	public String getCardCryptogram() {
		return cardCryptogram;
	}

	/**
	 * @return the keyDiversificationData
	 */
	public String getKeyDiversificationData() {
		return keyDiversificationData;
	}

	/**
	 * @return the keyInformation
	 */
	public String getKeyInformation() {
		return keyInformation;
	}

	/**
	 * @return the keyVersionNum
	 */
	public byte getKeyVersionNum() {
		// When keyInformation is set it wins over setKeyVersionNum: its first two hex digits give
		// the value, so "FF02" gives 0xFF, which is (byte)-1. It needs at least 2 hex characters,
		// and non-hex text throws NumberFormatException.
		return keyInformation == null ? keyVersionNum : (byte)Short.parseShort(keyInformation.substring(0, 2), 16);
	}

	/**
	 * @return the secureChannelProtocolIdentifier
	 */
	public byte getSecureChannelProtocolIdentifier() {
		// Hex digits 3 and 4 of keyInformation give the value, so "FF02" gives 0x02. A
		// keyInformation shorter than 4 characters throws StringIndexOutOfBoundsException.
		return keyInformation == null ? secureChannelProtocolIdentifier :
				(byte)Short.parseShort(keyInformation.substring(2, 4), 16);
	}

	/**
	 * @return the sequenceCounter
	 */
	public int getSequenceCounter() {
		return sequenceCounter;
	}

	/**
	 * @param cardChallenge
	 *            the cardChallenge to set
	 */
	public void setCardChallenge(String cardChallenge) {
		this.cardChallenge = cardChallenge;
	}

	/**
	 * @param cardCryptogram
	 *            the cardCryptogram to set
	 */
	public void setCardCryptogram(String cardCryptogram) {
		this.cardCryptogram = cardCryptogram;
	}

	/**
	 * @param keyDiversificationData
	 *            the keyDiversificationData to set
	 */
	public void setKeyDiversificationData(String keyDiversificationData) {
		this.keyDiversificationData = keyDiversificationData;
	}

	/**
	 * @param keyInformation
	 *            the keyInformation to set
	 */
	public void setKeyInformation(String keyInformation) {
		// Setting a non-null value here makes the separate key version and protocol fields
		// invisible to the two getters above.
		this.keyInformation = keyInformation;
	}

	/**
	 * @param keyVersionNum
	 *            the keyVersionNum to set
	 */
	public void setKeyVersionNum(byte keyVersionNum) {
		this.keyVersionNum = keyVersionNum;
	}

	/**
	 * @param secureChannelProtocolIdentifier
	 *            the secureChannelProtocolIdentifier to set
	 */
	public void setSecureChannelProtocolIdentifier(
			byte secureChannelProtocolIdentifier) {
		this.secureChannelProtocolIdentifier = secureChannelProtocolIdentifier;
	}

	/**
	 * @param sequenceCounter
	 *            the sequenceCounter to set
	 */
	public void setSequenceCounter(int sequenceCounter) {
		this.sequenceCounter = sequenceCounter;
	}

	/**
	 * This prints the raw keyVersionNum and secureChannelProtocolIdentifier fields, not the values
	 * the getters derive from keyInformation.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("InitializeUpdateResponse [");
		sb.append("keyDiversificationData=").append(keyDiversificationData)
				.append(", keyInformation=").append(keyInformation)
				.append(", sequenceCounter=").append(sequenceCounter)
				.append(", cardChallenge=").append(cardChallenge)
				.append(", cardCryptogram=").append(cardCryptogram)
				.append(", keyVersionNum=").append(keyVersionNum)
				.append(", secureChannelProtocolIdentifier=")
				.append(secureChannelProtocolIdentifier)
				.append("]");
		return sb.toString();
	}

}
