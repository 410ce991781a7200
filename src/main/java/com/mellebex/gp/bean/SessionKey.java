package com.mellebex.gp.bean;

import com.mellebex.util.CrbUtil;

import java.io.Serializable;

/**
 * 卡片安全通道会话密钥数据结构
 */
public class SessionKey implements Serializable {

	/** 密钥分散数据 */
	private byte[] keyDiversificationData;
	/** 根密钥版本号 */
	private byte keyVersionNum;
	/** 安全通道协议识别码（高字节） */
	private byte scpIdentifier;
	/** 安全域实现选项（低字节） */
	private byte implementationOption;
	/** 安全通道会话加密密钥 */
	private byte[] sencSessionKey;
	/** 安全通道会话MAC密钥 */
	private byte[] smacSessionKey;
	/** 数据加密会话密钥 */
	private byte[] sdekSessionKey;
	/** 卡片回应MAC会话密钥 */
	private byte[] rmacSessionKey;
	/** 安全通道安全级别 */
	private byte securityLevel;
	/** 序列计数器 */
	private int counter;
	/** 卡片挑战 */
	private byte[] cardChallenge;
	/** 主机挑战 */
	private byte[] hostChallenge;
	/** 卡片密码 */
	private byte[] cardCryptogram;

	/**
	 * @return the cardChallenge
	 */
	public byte[] getCardChallenge() {
		// The getters and setters hand out the stored array references, so changing a returned
		// array changes this object.
		return cardChallenge;
	}

	/**
	 * @return the cardCryptogram
	 */
	public byte[] getCardCryptogram() {
		return cardCryptogram;
	}

	/**
	 * @return the counter
	 */
	public int getCounter() {
		return counter;
	}

	/**
	 * @return the hostChallenge
	 */
	public byte[] getHostChallenge() {
		return hostChallenge;
	}

	/**
	 * @return the implementationOption
	 */
	public byte getImplementationOption() {
		return implementationOption;
	}

	/**
	 * @return the keyDiversificationData
	 */
	public byte[] getKeyDiversificationData() {
		return keyDiversificationData;
	}

	/**
	 * @return the keyVersionNum
	 */
	public byte getKeyVersionNum() {
		return keyVersionNum;
	}

	/**
	 * @return the rmacSessionKey
	 */
	public byte[] getRmacSessionKey() {
		return rmacSessionKey;
	}

	/**
	 * @return the scpIdentifier
	 */
	public byte getScpIdentifier() {
		return scpIdentifier;
	}

	/**
	 * @return the sdekSessionKey
	 */
	public byte[] getSdekSessionKey() {
		return sdekSessionKey;
	}

	/**
	 * @return the securityLevel
	 */
	public byte getSecurityLevel() {
		return securityLevel;
	}

	/**
	 * @return the sencSessionKey
	 */
	public byte[] getSencSessionKey() {
		return sencSessionKey;
	}

	/**
	 * @return the smacSessionKey
	 */
	public byte[] getSmacSessionKey() {
		return smacSessionKey;
	}

	/**
	 * @param cardChallenge
	 *            the cardChallenge to set
	 */
	public void setCardChallenge(byte[] cardChallenge) {
		this.cardChallenge = cardChallenge;
	}

	/**
	 * @param cardCryptogram
	 *            the cardCryptogram to set
	 */
	public void setCardCryptogram(byte[] cardCryptogram) {
		this.cardCryptogram = cardCryptogram;
	}

	/**
	 * @param counter
	 *            the counter to set
	 */
	public void setCounter(int counter) {
		this.counter = counter;
	}

	/**
	 * @param hostChallenge
	 *            the hostChallenge to set
	 */
	public void setHostChallenge(byte[] hostChallenge) {
		this.hostChallenge = hostChallenge;
	}

	/**
	 * @param implementationOption
	 *            the implementationOption to set
	 */
	public void setImplementationOption(byte implementationOption) {
		this.implementationOption = implementationOption;
	}

	/**
	 * @param keyDiversificationData
	 *            the keyDiversificationData to set
	 */
	public void setKeyDiversificationData(byte[] keyDiversificationData) {
		this.keyDiversificationData = keyDiversificationData;
	}

	/**
	 * @param keyVersionNum
	 *            the keyVersionNum to set
	 */
	public void setKeyVersionNum(byte keyVersionNum) {
		this.keyVersionNum = keyVersionNum;
	}

	/**
	 * @param rmacSessionKey
	 *            the rmacSessionKey to set
	 */
	public void setRmacSessionKey(byte[] rmacSessionKey) {
		this.rmacSessionKey = rmacSessionKey;
	}

	/**
	 * @param scpIdentifier
	 *            the scpIdentifier to set
	 */
	public void setScpIdentifier(byte scpIdentifier) {
		this.scpIdentifier = scpIdentifier;
	}

	/**
	 * @param sdekSessionKey
	 *            the sdekSessionKey to set
	 */
	public void setSdekSessionKey(byte[] sdekSessionKey) {
		this.sdekSessionKey = sdekSessionKey;
	}

	/**
	 * @param securityLevel
	 *            the securityLevel to set
	 */
	public void setSecurityLevel(byte securityLevel) {
		this.securityLevel = securityLevel;
	}

	/**
	 * @param sencSessionKey
	 *            the sencSessionKey to set
	 */
	public void setSencSessionKey(byte[] sencSessionKey) {
		this.sencSessionKey = sencSessionKey;
	}

	/**
	 * @param smacSessionKey
	 *            the smacSessionKey to set
	 */
	public void setSmacSessionKey(byte[] smacSessionKey) {
		this.smacSessionKey = smacSessionKey;
	}

	@Override
	public String toString() {
		// A null byte array prints as an empty string instead of "null". Every key is written in
		// full hex, so this output contains key material.
		StringBuilder sb = new StringBuilder("SessionKey:\n");
		sb.append("sencSessionKey: ").append(sencSessionKey == null ? "" : CrbUtil.ba2HexString(sencSessionKey)).append("\n")
				.append("smacSessionKey: ").append(smacSessionKey == null ? "" : CrbUtil.ba2HexString(smacSessionKey)).append("\n")
				.append("sdekSessionKey: ").append(sdekSessionKey == null ? "" : CrbUtil.ba2HexString(sdekSessionKey)).append("\n")
				.append("rmacSessionKey: ").append(rmacSessionKey == null ? "" : CrbUtil.ba2HexString(rmacSessionKey)).append("\n")
				.append("cardChallenge: ").append(cardChallenge == null ? "" : CrbUtil.ba2HexString(cardChallenge)).append("\n")
				.append("hostChallenge: ").append(hostChallenge == null ? "" : CrbUtil.ba2HexString(hostChallenge)).append("\n")
				.append("cardCryptogram: ").append(cardCryptogram == null ? "" : CrbUtil.ba2HexString(cardCryptogram)).append("\n")
				.append("implementationOption: ").append(implementationOption).append("\n")
				.append("scpIdentifier: ").append(scpIdentifier).append("\n")
				.append("keyVersionNum: ").append(keyVersionNum).append("\n")
				.append("securityLevel: ").append(securityLevel).append("\n")
				.append("counter: ").append(counter).append("\n")
				.append("keyDiversificationData: ").append(keyDiversificationData == null ? "" : CrbUtil.ba2HexString(keyDiversificationData)).append("\n");
		return sb.toString();
	}

}
