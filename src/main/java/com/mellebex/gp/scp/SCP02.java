/*
 * Runs the SCP02 secure channel from a prepared SessionKey. It builds and MACs EXTERNAL
 * AUTHENTICATE, checks the card cryptogram, adds C-MACs at level 01 and encrypts data at level 03.
 * The 2-byte sequence counter takes the place of the first two bytes of the card challenge in both
 * cryptogram blocks. GpUtil calls run with the flag false, where SCP01 passes true.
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

import org.apache.log4j.Logger;

public class SCP02 extends AbsSCP {
	public final static Logger log = Logger.getLogger(SCP02.class);
	public SCP02(SessionKey sessionKey) {
		super(sessionKey);
	}

	@Override
	public  String generateExternalAuthenticateAPDU() throws ScpException {
		try {
			byte[] challData=new byte[24];			
			// Counter big-endian in bytes 0 and 1. For example, counter 0x0012 gives 00 12. Only
			// the first 6 card challenge bytes follow, then the host challenge at 8 and 0x80
			// padding at 16.
			challData[0]=(byte)(this.sessionKey.getCounter()>>>8);
			challData[1]=(byte)this.sessionKey.getCounter();
			System.arraycopy(this.sessionKey.getCardChallenge(),0,challData,2,6);
			System.arraycopy(this.sessionKey.getHostChallenge(), 0, challData, 8, 8);
			challData[16]=(byte)0x80;								
			byte[] cryptogram=Cryptographic.fullTripleDes(this.sessionKey.getSencSessionKey(), challData,null);	
			byte[] command=GpApduCommand211.externalAuthenticate(this.sessionKey.getSecurityLevel(),cryptogram);
			byte[] iv=new byte[8]; 
			// The first MAC starts from a zero IV, with previousCmac passed along for chaining.
			byte[] apdu=GpUtil.generateApduWithCMac(command,this.sessionKey.getSmacSessionKey(),iv,previousCmac,false);
			return CrbUtil.ba2HexString(apdu);
		} catch (Exception e) {
			throw new ScpException("generateExternalAuthenticateAPDU(SCP02)",e);
		} 			
	}	
	@Override
	public boolean isValidCardAuthenticationCryptogram() throws ScpException {
		try {
			byte[] challData=new byte[24];
			// The layout is host challenge, then the 2-byte counter at 8 and 9, then 6 card
			// challenge bytes at 10..15, then padding.
			System.arraycopy(this.sessionKey.getHostChallenge(),0,challData,0, 8);
			System.arraycopy(CrbUtil.long2Ba(this.sessionKey.getCounter(),2),0,challData,8, 2);
			System.arraycopy(this.sessionKey.getCardChallenge(),0,challData,10,6);
			challData[16]=(byte)0x80;
			byte[] cryptogram=Cryptographic.fullTripleDes(this.sessionKey.getSencSessionKey(), challData,null);			
			// Returns false on a length mismatch or when no card cryptogram was stored.
			return Arrays.equals(cryptogram, this.sessionKey.getCardCryptogram());
		} catch (Exception e) {
			throw new ScpException("isCardAuthenticationCryptogram(SCP02)",e);
		}	
	}
	@Override
	protected byte[] securityLevel01(byte[] apdu) throws ScpException {
		try {
			byte[] iVCmac=this.previousCmac;
			byte implementationOption=this.sessionKey.getImplementationOption();
			 // Options 0x15 and 0x55 both single-DES-encrypt the previous C-MAC under the S-MAC
			 // key to make the ICV. Every other option throws, 0x05 included.
			 switch(implementationOption){
			 case 0x15:
			 case 0x55: iVCmac= Cryptographic.encryptByDesCBCNopading(this.sessionKey.getSmacSessionKey(), iVCmac, new byte[8]);
				  break;
			  default :throw new ScpException("Invalid Implementation option(SCP01).");
			 }			
			return GpUtil.generateApduWithCMac(apdu, this.sessionKey.getSmacSessionKey(), iVCmac , this.previousCmac,false);
		} catch (Exception e) {
			throw new ScpException("securityLevel01(SCP02)",e);
		}		
	}
	@Override
	protected byte[] securityLevel03(byte[] data) throws ScpException {
		try {			
			// The S-ENC session key encrypts the data. The helper flag is false, as in every other
			// GpUtil call in this class.
			return GpUtil.encryptionData(this.sessionKey.getSencSessionKey(), data,false);
		} catch (Exception e) {
			throw new ScpException("securityLevel03(SCP02)",e);
		}
	}
	
}
