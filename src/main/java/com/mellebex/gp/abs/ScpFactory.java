/*
 * Builds secure channel objects either from an INITIALIZE UPDATE exchange or from session keys
 * supplied directly. The first createSCP gets the card's response values, picks the session key
 * derivation and the channel type from the protocol identifier, and wraps the derived key in SCP02
 * or SCP01. The second skips derivation, fills a SessionKey from hex strings and always returns
 * SCP02. Both wrap any failure in ScpException.
 */
package com.mellebex.gp.abs;

import com.mellebex.gp.bean.InitializeUpdateResponse;
import com.mellebex.gp.bean.ScpInfo;
import com.mellebex.gp.bean.SessionKey;
import com.mellebex.gp.parser.GpDecoder;
import com.mellebex.gp.scp.GenerateSCP01SessionKey;
import com.mellebex.gp.scp.GenerateSCP02SessionKey;
import com.mellebex.gp.scp.SCP01;
import com.mellebex.gp.scp.SCP02;
import com.mellebex.util.CrbUtil;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

public class ScpFactory {

	public static final Logger log = Logger.getLogger(ScpFactory.class);
	
	private ScpFactory(){}
	
	/**
	 * SneakyThrows lets the ScpException below escape even though the method declares no checked
	 * exception.
	 */
	@SneakyThrows
	public static AbsSCP createSCP(ScpInfo scpInfo) {
		try {
			if (log.isDebugEnabled()) {
				log.debug(scpInfo);
			}
			
			AbsSessionKey scp_impl;
			
			InitializeUpdateResponse iur;
			
			// Implementation option 为 85 时不解析 INITIALIZE UPDATE 响应，直接使用 ScpInfo 中的值
			if(scpInfo.getImplementationOption() != 85){
				iur = GpDecoder.decodeInitializeUpdateRespMessage(scpInfo.getInitializeUpdateRespMessage());
			}else{
				iur = new InitializeUpdateResponse();
				iur.setSequenceCounter(scpInfo.getCounter());
				iur.setKeyVersionNum(scpInfo.getKeyVersionNum());
				iur.setSecureChannelProtocolIdentifier(scpInfo.getScpVerNum());
			}
			
			// Identifier 2 selects SCP02 key derivation; any other value, such as 1, falls back to
			// SCP01.
			if(iur.getSecureChannelProtocolIdentifier() == 2){
				scp_impl = new GenerateSCP02SessionKey(scpInfo);
			}else{
				scp_impl = new GenerateSCP01SessionKey(scpInfo);
			}

			// The channel follows the same test as the key derivation above.
			return iur.getSecureChannelProtocolIdentifier() == 2 ? 
					new SCP02(scp_impl.generateSessionKey(iur)) :
					new SCP01(scp_impl.generateSessionKey(iur));
					
		} catch (Exception e) {
			// Also catches decoder and derivation failures, keeping the original exception as the
			// cause.
			throw new ScpException("Create Object Error", e);
		}
	}

	
	/**
	 * 通过外部提供的SessionKey来初始化安全通道
	 * @param _sencSessionKey   senc密钥
	 * @param _smacSessionKey   smac密钥
	 * @param _sdekSessionKey   sdek密钥，可为null
	 * @param _hostChallenge    hostChallenge值
	 * @param _iurResp          initialize update的结果
	 * @param securityLevel     安全等级，例如0x03
	 * @return 安全通道
	 * @throws ScpException
	 */
	public static AbsSCP createSCP(String _sencSessionKey,String _smacSessionKey,String _sdekSessionKey,
								   String _hostChallenge,InitializeUpdateResponse _iurResp,byte securityLevel) 
	        throws ScpException{
		try {
			SessionKey sessionKey = new SessionKey();
			sessionKey.setSencSessionKey(CrbUtil.hexString2Ba(_sencSessionKey));
			sessionKey.setSmacSessionKey(CrbUtil.hexString2Ba(_smacSessionKey));
			// The S-DEK key is optional: a null hex string leaves it null instead of being
			// decoded.
			sessionKey.setSdekSessionKey(_sdekSessionKey==null?null:CrbUtil.hexString2Ba(_sdekSessionKey));
			sessionKey.setRmacSessionKey(CrbUtil.hexString2Ba(_sencSessionKey));
			sessionKey.setCardChallenge(CrbUtil.hexString2Ba(_iurResp.getCardChallenge()));
			sessionKey.setHostChallenge(CrbUtil.hexString2Ba(_hostChallenge));
			sessionKey.setCounter(_iurResp.getSequenceCounter());
			sessionKey.setCardCryptogram(CrbUtil.hexString2Ba(_iurResp.getCardCryptogram()));
			sessionKey.setKeyVersionNum(_iurResp.getKeyVersionNum());
			//一些默认值
			sessionKey.setImplementationOption((byte)0x15);
			sessionKey.setSecurityLevel(securityLevel);
			sessionKey.setScpIdentifier((byte)0x02);
			//Key Diversification Data
			sessionKey.setKeyDiversificationData(CrbUtil.hexString2Ba(_iurResp.getKeyDiversificationData()));
			
			return new SCP02(sessionKey);
		} catch (Exception e) {
			throw new ScpException("Create Object Error", e);
		}
	}
	
}
