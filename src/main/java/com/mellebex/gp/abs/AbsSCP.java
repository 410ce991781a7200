/*
 * Base for secure channel implementations that hold a session key and wrap command data according
 * to its security level. Subclasses supply the MAC and encryption steps and the authentication
 * cryptograms.
 */
package com.mellebex.gp.abs;

import com.mellebex.gp.bean.SessionKey;

import java.io.Serializable;

/**
 * 安全通道抽象类
 * 
 *
 */
public abstract class AbsSCP implements IScp, Serializable {

	/**
	 * Kept for subclasses; starts as eight zero bytes.
	 */
	protected byte[] previousCmac = new byte[8];

	protected SessionKey sessionKey;
	
	

	public AbsSCP(SessionKey sessionKey){
		this.sessionKey = sessionKey;
	}



	/**
	 * EXTERNAL AUTHENTICATE命令apdu
	 */
	public abstract String generateExternalAuthenticateAPDU() throws ScpException;

	/**
	 * 生成带安全报文的apdu命令的data
	 */
	public final byte[] generateSecurityMessageAPDU(byte[] commandData) throws ScpException {
		// Levels 0x00 and 0x10 pass the data unchanged, 0x01 and 0x11 only add the C-MAC, and 0x03
		// and 0x13 add the C-MAC and then encrypt its output. Any other level throws.
		switch (this.sessionKey.getSecurityLevel()) {
			case 0x00:
				break;
			case 0x01:
				commandData = securityLevel01(commandData);
				break;
			case 0x13:
			case 0x03:
				commandData = securityLevel01(commandData);
				commandData = securityLevel03(commandData);
				break;
			case 0x10:
				break;// 无加密也无mac
			case 0x11:
				commandData = securityLevel01(commandData);
				break;
			default:
				throw new ScpException("暂不支持此安全等级: " + (int) this.sessionKey.getSecurityLevel());
		}
		return commandData;
	}



	public SessionKey getSessionKey() {
		return sessionKey;
	}

	/**
	 * 校验卡片认证密文
	 */
	public abstract boolean isValidCardAuthenticationCryptogram() throws ScpException;

	/**
	 * 0x01 C-Mac
	 */
	protected abstract byte[] securityLevel01(byte[] commandData) throws ScpException;

	/**
	 * 0x03 C-Mac,C-Enc
	 */
	protected abstract byte[] securityLevel03(byte[] commandData) throws ScpException;

}
