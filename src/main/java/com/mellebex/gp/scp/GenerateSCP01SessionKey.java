/*
 * Derives the SCP01 session keys from the static keys in the ScpInfo and the challenges from the
 * card's INITIALIZE UPDATE response. The ENC and MAC session keys come from 3DES-ECB encryption of
 * one shared 16-byte block built from the card and host challenges. The DEK key is not derived and
 * is passed through as given. generateSessionKey then packs these keys with the challenges, card
 * cryptogram, key version, implementation option and security level into a SessionKey for an SCP01
 * channel. Any failure, including a bad hex string, comes back as an ScpException.
 */
package com.mellebex.gp.scp;

import com.mellebex.gp.abs.AbsSessionKey;
import com.mellebex.gp.abs.ScpException;
import com.mellebex.gp.bean.InitializeUpdateResponse;
import com.mellebex.gp.bean.ScpInfo;
import com.mellebex.gp.bean.SessionKey;
import com.mellebex.tools.security.Cryptographic;
import com.mellebex.util.CrbUtil;

public class GenerateSCP01SessionKey extends AbsSessionKey {
	public GenerateSCP01SessionKey(ScpInfo scpInfo) {
		super(scpInfo);
	}

	/**
	 * 生成传输消息加密的会话密钥
	 * 
	 * @param cardChanl 卡片挑战 8 byte
	 * @param hostChanl 终端挑战 8 byte
	 * @param enc 静态ENC密钥
	 * @return 传输消息加密的会话密钥
	 */
	private static byte[] deriveEncSessionKey(byte[] cardChanl,byte[] hostChanl,byte[] enc) {
		// The static ENC key encrypts the interleaved 16-byte block as two 8-byte ECB blocks, and
		// the result is the session key.
		return Cryptographic.encryptBy3DesEcbNopading(enc, interleaveChallenges(cardChanl, hostChanl));
	}

	/**
	 * 生成MAC消息加密的会话密钥
	 * 
	 * @param cardChanl 卡片挑战 8 byte
	 * @param hostChanl 终端挑战 8 byte
	 * @param mac 静态MAC密钥
	 * @return MAC消息加密的会话密钥
	 */
	private static byte[] deriveMacSessionKey(byte[] cardChanl,byte[] hostChanl,byte[] mac) {
		// The same block goes through the same cipher as the ENC derivation, so the two session
		// keys differ only because their static keys differ.
		return Cryptographic.encryptBy3DesEcbNopading(mac, interleaveChallenges(cardChanl, hostChanl));
	}

	/**
	 * 将卡片挑战和终端挑战拼成16字节
	 * @param cardChanl 8 byte
	 * @param hostChanl 8 byte
	 * @return 16 bytes
	 */
	private static byte[] interleaveChallenges(byte[] cardChanl,byte[] hostChanl) {
		// Both challenges must be at least 8 bytes, or arraycopy throws.
		byte[] value = new byte[16];
		// Card challenge C0..C7 and host challenge H0..H7 give C4 C5 C6 C7 H0 H1 H2 H3 C0 C1 C2 C3
		// H4 H5 H6 H7.
		System.arraycopy(cardChanl, 4, value, 0, 4);
		System.arraycopy(hostChanl, 0, value, 4, 4);
		System.arraycopy(cardChanl, 0, value, 8, 4);
		System.arraycopy(hostChanl, 4, value, 12, 4);
		return value;
	}

	@Override
	public SessionKey generateSessionKey(InitializeUpdateResponse resp)
			throws ScpException {
		try {
			byte[] encSessionKey = deriveEncSessionKey(
					CrbUtil.hexString2Ba(resp.getCardChallenge()),
					CrbUtil.hexString2Ba(scpInfo.getHostChallenge()),
					CrbUtil.hexString2Ba(scpInfo.getEncKey())
			);
			byte[] macSessionKey = deriveMacSessionKey(
					CrbUtil.hexString2Ba(resp.getCardChallenge()),
					CrbUtil.hexString2Ba(scpInfo.getHostChallenge()),
					CrbUtil.hexString2Ba(scpInfo.getMacKey())
			);
			SessionKey result = new SessionKey();
			result.setSencSessionKey(encSessionKey);
			result.setSmacSessionKey(macSessionKey);	
			// The static DEK key is stored as is, without derivation.
			result.setSdekSessionKey(CrbUtil.hexString2Ba(scpInfo.getDekKey()));	
			result.setCardChallenge(CrbUtil.hexString2Ba(resp.getCardChallenge()));
			result.setHostChallenge(CrbUtil.hexString2Ba(scpInfo.getHostChallenge()));
			result.setCardCryptogram(CrbUtil.hexString2Ba(resp.getCardCryptogram()));
			// 0x01 marks the keys as SCP01 for the channel code that reads them.
			result.setScpIdentifier((byte)0x01);
			result.setKeyVersionNum(resp.getKeyVersionNum());
			result.setImplementationOption(scpInfo.getImplementationOption());
			result.setSecurityLevel(scpInfo.getSecurityLevel());
			result.setKeyDiversificationData(CrbUtil.hexString2Ba(resp.getKeyDiversificationData()));
			return result;
			
		} catch (Exception e) {
			// Every checked or runtime failure is wrapped, so callers only need to handle
			// ScpException.
			throw new ScpException("generateSessionKey(SCP01)",e);
		}
	}
}
