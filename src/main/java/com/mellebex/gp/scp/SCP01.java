/*
 * Runs the SCP01 secure channel from a prepared SessionKey. It builds the signed EXTERNAL
 * AUTHENTICATE command and checks the card's cryptogram. It also wraps later commands with a C-MAC
 * (security level 01) and encrypts command data (level 03). The chaining value previousCmac,
 * inherited from AbsSCP, is passed to GpUtil when each C-MAC is made.
 */
package com.mellebex.gp.scp;

import com.mellebex.gp.abs.AbsSCP;
import com.mellebex.gp.abs.ScpException;
import com.mellebex.gp.apdu.GpApduCommand211;
import com.mellebex.gp.bean.SessionKey;
import com.mellebex.gp.util.GpUtil;
import com.mellebex.tools.security.Cryptographic;
import com.mellebex.util.CrbUtil;

import java.util.Arrays;

public class SCP01 extends AbsSCP {
	
	public SCP01(SessionKey sessionKey) {
		super(sessionKey);
	}

	@Override
	public String generateExternalAuthenticateAPDU() throws ScpException {
		try {
			// The 24-byte block is card challenge (0..7), host challenge (8..15), then 0x80 and
			// seven zero bytes as padding.
			byte[] challData=new byte[24];
			System.arraycopy(this.sessionKey.getCardChallenge(),0,challData,0,8);
			System.arraycopy(this.sessionKey.getHostChallenge(), 0, challData, 8, 8);
			challData[16]=(byte)0x80;						
			// The host cryptogram puts the card challenge first. The card cryptogram check below
			// puts the host challenge first.
			byte[] cryptogram=Cryptographic.fullTripleDes(this.sessionKey.getSencSessionKey(), challData,null);
			byte[] command=GpApduCommand211.externalAuthenticate(this.sessionKey.getSecurityLevel(),cryptogram);
			byte[] iv=new byte[8];
			// This is the first MAC of the session, so it starts from a zero IV. The GpUtil helper
			// gets previousCmac along with it.
			byte[] apdu=	
					GpUtil.generateApduWithCMac(command, this.sessionKey.getSmacSessionKey(), iv, previousCmac, true);//SCP L1 
			return CrbUtil.ba2HexString(apdu);
		} catch (Exception e) {
			throw new ScpException("generateExternalAuthenticateAPDU(SCP01)",e);
		} 
			
	}
	@Override
	public boolean isValidCardAuthenticationCryptogram() throws ScpException {
		try {
			byte[] challData=new byte[24];
			// Host challenge then card challenge, the reverse of the host cryptogram, padded the
			// same way.
			System.arraycopy(this.sessionKey.getHostChallenge(),0,challData,0, 8);
			System.arraycopy(this.sessionKey.getCardChallenge(),0,challData,8, 8);
			challData[16]=(byte)0x80;
			byte[] iv=new byte[8];
			byte[] cryptogram=Cryptographic.fullTripleDes(this.sessionKey.getSencSessionKey(), challData,iv);
			// Returns false when the stored card cryptogram is null or has a different length.
			return Arrays.equals(cryptogram, this.sessionKey.getCardCryptogram());
		} catch (Exception e) {
			throw new ScpException("isCardAuthenticationCryptogram(SCP01)",e);
		}	
		
	}
	@Override
	protected byte[] securityLevel01(byte[] apdu) throws ScpException {
		try {
			byte[] iVCmac=this.previousCmac;
			byte implementationOption=this.sessionKey.getImplementationOption();
			 // For option 0x05 the previous C-MAC is the ICV as is. For 0x15 it is first
			 // 3DES-encrypted under the S-MAC key. Any other option is rejected.
			 switch(implementationOption){
			 case 0x05:	
				 break;
			 case 0x15:
				  iVCmac= Cryptographic.encryptBy3DesCbcNopading(this.sessionKey.getSmacSessionKey(), iVCmac, new byte[8]);
				  break;
			  default :throw new ScpException("Invalid Implementation option(SCP01).");
			 }			
			
			return GpUtil.generateApduWithCMac(apdu, this.sessionKey.getSmacSessionKey(), iVCmac , this.previousCmac,true);
		} catch (Exception e) {
			throw new ScpException("securityLevel01(SCP01)",e);
		}		
	}
	@Override
	protected byte[] securityLevel03(byte[] data) throws ScpException {
		try {
			// Same helper as SCP02, with the flag set to true here.
			return GpUtil.encryptionData(this.sessionKey.getSencSessionKey(), data,true);
		} catch (Exception e) {
			throw new ScpException("securityLevel03(SCP01)",e);
		}
		
	}	
}
