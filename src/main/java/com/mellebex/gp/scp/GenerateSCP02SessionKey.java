package com.mellebex.gp.scp;

import com.mellebex.gp.abs.AbsSessionKey;
import com.mellebex.gp.abs.ScpException;
import com.mellebex.gp.bean.InitializeUpdateResponse;
import com.mellebex.gp.bean.ScpInfo;
import com.mellebex.gp.bean.SessionKey;
import com.mellebex.gp.util.GpUtil;
import com.mellebex.tools.security.Cryptographic;
import com.mellebex.util.CrbUtil;

public class GenerateSCP02SessionKey extends AbsSessionKey {
	public static final long serialVersionUID = 1L;
	/** C_MAC Determines the constant data for generating a C-MAC session key for a Session. */
	public static final byte C_MAC  = 0x01;
	/** R-MAC Determines the constant data for generating an R-MAC session key for a session. */
	public static final byte R_MAC  = 0x02;
	/** S-ENC Determines the constant data for generating an S-ENC (session) key for a session. */
	public static final byte S_ENC  = 0x03;
	/** S-DEK Determines the constant data for generating an S-DEK(session) key for a session.*/
	public static final byte S_DEK  = 0x04;

	public GenerateSCP02SessionKey(ScpInfo scpInfo) {
		super(scpInfo);
	}

	/**
	 * 根据静态密钥生成对应的过程密钥
	 * @param staticKey 静态密钥
	 * @param constantData 加密常量数据 {@link #C_MAC}, {@link #R_MAC}, {@link #S_ENC}, {@link #S_DEK}
	 * @param sequenceCounter 会话计数器 {@link InitializeUpdateResponse#getSequenceCounter()}
	 * @return 过程密钥
	 * @throws ScpException
	 */
	private byte[] deriveKey(byte[] staticKey,short constantData,int sequenceCounter)throws ScpException{
		// The IV is all zero, so each session key is a pure function of the static key, the
		// constant and the counter.
		byte[] iv = new byte[8];
		return Cryptographic.encryptBy3DesCbcNopading(staticKey, 
				GenerateSCP02SessionKey.generateDerivationdata(constantData, sequenceCounter), iv);
	}
	/**
	 * Derive  Session Keys from Static Keys Method using SCP '02'
	 * <br>Function:generateDerivationdata
	 * @param derivationConstant
	 * @param sequenceCounter
	 * @return 16 bytes of derivation data
	 * @throws ScpException
	 */
	public static byte [] generateDerivationdata(short derivationConstant,int sequenceCounter)throws ScpException{
		byte constant[]=new byte[2];
		switch (derivationConstant) {
		case C_MAC:
			constant[0]=1;
			constant[1]=1;
			break;
		case R_MAC:
			constant[0]=1;
			constant[1]=2;
			break;
		case S_ENC:
			constant[0]=1;
			constant[1]=(byte)0x82;
			break;		
		case S_DEK:
			constant[0]=1;
			constant[1]=(byte)0x81;
			break;
		// Any constant other than the four listed is rejected before derivation.
		default:
			throw new ScpException("constant data is error!");
		}
		// Bytes 0-1 hold the constant and bytes 2-3 the counter. The remaining 12 bytes stay zero.
		// For S_ENC with counter 5 this gives 01 82 00 05 followed by twelve zero bytes.
		byte[] derivationData =new byte [16];
		// Only the low 2 bytes of the counter go into the derivation data, so a counter above
		// 0xFFFF is encoded as its low 16 bits.
		byte [] seqCounter = CrbUtil.long2Ba(sequenceCounter, 2);	
		System.arraycopy(constant, 0, derivationData, 0, 2);
		System.arraycopy(seqCounter,0,derivationData,2,2);
		return derivationData;
	}
	@Override
	public SessionKey generateSessionKey(InitializeUpdateResponse resp)
			throws ScpException {
		try {
			byte[] encSessionKey = deriveKey(CrbUtil.hexString2Ba(scpInfo.getEncKey()),
					S_ENC,resp.getSequenceCounter()
			);
			byte[] macSessionKey = deriveKey(CrbUtil.hexString2Ba(scpInfo.getMacKey()),
					C_MAC,resp.getSequenceCounter()
			);
			// The DEK session key stays null when no static DEK key is configured, and the
			// SessionKey carries that null.
			byte[] dekSessionkey=null;
			if(scpInfo.getDekKey()!=null&&scpInfo.getDekKey().length()!=0){
				dekSessionkey=deriveKey(CrbUtil.hexString2Ba(scpInfo.getDekKey()),
						S_DEK,resp.getSequenceCounter());
			}			
			// The R-MAC key comes from the static MAC key with the R_MAC constant.
			byte[] rmacSessionKey=deriveKey(CrbUtil.hexString2Ba(scpInfo.getMacKey()),
					R_MAC, resp.getSequenceCounter());//rmac key 用macKey派生
			// Under option 0x55 the card challenge is recomputed from the MAC session key and the
			// SD AID, and it is written back into resp. That is why it is read from resp only
			// after this step.
			if(scpInfo.getImplementationOption()==0x55){
				byte[] cardChanl=GpUtil.genPseudoRandom(macSessionKey, CrbUtil.hexString2Ba(scpInfo.getSdAid()));
				resp.setCardChallenge(CrbUtil.ba2HexString(cardChanl));
			}
			SessionKey result = new SessionKey();
			result.setSencSessionKey(encSessionKey);
			result.setSmacSessionKey(macSessionKey);	
			result.setSdekSessionKey(dekSessionkey);
			result.setRmacSessionKey(rmacSessionKey);
			result.setCardChallenge(CrbUtil.hexString2Ba(resp.getCardChallenge()));
			result.setHostChallenge(CrbUtil.hexString2Ba(scpInfo.getHostChallenge()));
			result.setCounter(resp.getSequenceCounter());
			// The card cryptogram is optional here, and a null one is stored as null.
			result.setCardCryptogram(resp.getCardCryptogram()!=null?CrbUtil.hexString2Ba(resp.getCardCryptogram()):null);
			result.setKeyVersionNum(resp.getKeyVersionNum());
			result.setImplementationOption(scpInfo.getImplementationOption());
			result.setSecurityLevel(scpInfo.getSecurityLevel());
			result.setScpIdentifier((byte)0x02);
			result.setKeyDiversificationData(CrbUtil.hexString2Ba(resp.getKeyDiversificationData()));
			return result;
			
		} catch (Exception e) {
			throw new ScpException("generateSessionKey:SCP02",e);
		}
	}
	
}
