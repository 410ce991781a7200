package com.mellebex.gp.bean;

import java.io.Serializable;

/**
 * GP规范：Amendment A: Common Implementation，GlobalPlatform Card卡安全通道信息
 */
public class ScpInfo implements Serializable {

	/** Senc 会话密钥 */
	private String encKey;
	/** Sdek 会话密钥，需加密新密钥，需对数据加解密 */
	private String dekKey;
	/** Smac 会话密钥，用于验证消息或数据的完整性和真实性 */
	private String macKey;
	/** 主机挑战 */
	private String hostChallenge;
	/** INITIALIZE UPDATE 命令响应数据 */
	private String initializeUpdateRespMessage;
	/** SD AID */
	private String sdAid;
	/** 密钥版本号 */
	private byte keyVersionNum;
	/** 安全通道协议版本号 */
	private byte scpVerNum;
	/** 安全级别 */
	private byte securityLevel;
	/** 安全通道实现选项 */
	private byte implementationOption;
	/** 命令计数器 */
	private int counter;

	/**
	 * This constructor sets initializeUpdateRespMessage but leaves sdAid, counter, keyVersionNum
	 * and scpVerNum at their defaults (null or 0).
	 */
	public ScpInfo(String encKey, String macKey, String dekKey,
			String hostChallenge, String initializeUpdateRespMessage,
			byte securityLevel, byte implementationOption) {
		this.encKey = encKey;
		this.macKey = macKey;
		this.dekKey = dekKey;
		this.hostChallenge = hostChallenge;
		this.initializeUpdateRespMessage = initializeUpdateRespMessage;
		this.securityLevel = securityLevel;
		this.implementationOption = implementationOption;
	}

	/**
	 * This constructor sets sdAid, counter, keyVersionNum and scpVerNum instead, and leaves
	 * initializeUpdateRespMessage null.
	 */
	public ScpInfo(String encKey, String macKey, String dekKey,
			String hostChallenge, String sdAid, byte securityLevel,
			byte implementationOption, int counter, byte keyVersionNum,
			byte scpVerNum) {
		// The parameter order is enc, mac, dek, while the fields are declared enc, dek, mac, so
		// callers must pass the keys in parameter order.
		this.encKey = encKey;
		this.macKey = macKey;
		this.dekKey = dekKey;
		this.hostChallenge = hostChallenge;
		this.securityLevel = securityLevel;
		this.implementationOption = implementationOption;
		this.sdAid = sdAid;
		this.counter = counter;
		this.keyVersionNum = keyVersionNum;
		this.scpVerNum = scpVerNum;
	}

	/**
	 * @return the counter
	 */
	public int getCounter() {
		return counter;
	}

	/**
	 * @return the dekKey
	 */
	public String getDekKey() {
		return dekKey;
	}

	/**
	 * @return the encKey
	 */
	public String getEncKey() {
		return encKey;
	}

	/**
	 * @return the hostChallenge
	 */
	public String getHostChallenge() {
		return hostChallenge;
	}

	/**
	 * @return the implementationOption
	 */
	public byte getImplementationOption() {
		return implementationOption;
	}

	/**
	 * @return the initializeUpdateRespMessage
	 */
	public String getInitializeUpdateRespMessage() {
		return initializeUpdateRespMessage;
	}

	/**
	 * @return the keyVersionNum
	 */
	public byte getKeyVersionNum() {
		return keyVersionNum;
	}

	/**
	 * @return the macKey
	 */
	public String getMacKey() {
		return macKey;
	}

	/**
	 * @return the scpVerNum
	 */
	public byte getScpVerNum() {
		return scpVerNum;
	}

	/**
	 * @return the sdAid
	 */
	public String getSdAid() {
		return sdAid;
	}

	/**
	 * @return the securityLevel
	 */
	public byte getSecurityLevel() {
		return securityLevel;
	}

	/**
	 * @param counter
	 *            the counter to set
	 */
	public void setCounter(int counter) {
		// The counter is a plain int with no increment or overflow handling in this class; callers
		// own its progression.
		this.counter = counter;
	}

	/**
	 * @param dekKey
	 *            the dekKey to set
	 */
	public void setDekKey(String dekKey) {
		this.dekKey = dekKey;
	}

	/**
	 * @param encKey
	 *            the encKey to set
	 */
	public void setEncKey(String encKey) {
		this.encKey = encKey;
	}

	/**
	 * @param hostChallenge
	 *            the hostChallenge to set
	 */
	public void setHostChallenge(String hostChallenge) {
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
	 * @param initializeUpdateRespMessage
	 *            the initializeUpdateRespMessage to set
	 */
	public void setInitializeUpdateRespMessage(
			String initializeUpdateRespMessage) {
		this.initializeUpdateRespMessage = initializeUpdateRespMessage;
	}

	/**
	 * @param keyVersionNum
	 *            the keyVersionNum to set
	 */
	public void setKeyVersionNum(byte keyVersionNum) {
		this.keyVersionNum = keyVersionNum;
	}

	/**
	 * @param macKey
	 *            the macKey to set
	 */
	public void setMacKey(String macKey) {
		this.macKey = macKey;
	}

	/**
	 * @param scpVerNum
	 *            the scpVerNum to set
	 */
	public void setScpVerNum(byte scpVerNum) {
		this.scpVerNum = scpVerNum;
	}

	/**
	 * @param sdAid
	 *            the sdAid to set
	 */
	public void setSdAid(String sdAid) {
		this.sdAid = sdAid;
	}

	/**
	 * @param securityLevel
	 *            the securityLevel to set
	 */
	public void setSecurityLevel(byte securityLevel) {
		this.securityLevel = securityLevel;
	}

	/**
	 * keyVersionNum and scpVerNum are not printed. The session key strings are printed in full, so
	 * this output contains key material.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("ScpInfo [");
		sb.append("encKey=").append(encKey).append(", macKey=").append(macKey)
				.append(", dekKey=").append(dekKey).append(", hostChallenge=")
				.append(hostChallenge).append(", initializeUpdateRespMessage=")
				.append(initializeUpdateRespMessage).append(", sdAid=")
				.append(sdAid).append(", securityLevel=").append(securityLevel)
				.append(", implementationOption=").append(implementationOption)
				.append(", counter=").append(counter).append("]");
		return sb.toString();
	}

}
