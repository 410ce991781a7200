package com.mellebex.gp.abs;

import com.mellebex.gp.bean.SessionKey;

/**
 * A GlobalPlatform secure channel opened from a session key set.
 */
public interface IScp {
	/**
	 * The MACed EXTERNAL AUTHENTICATE command, as hex.
	 */
	String generateExternalAuthenticateAPDU() throws ScpException;

	/**
	 * Wraps a command APDU according to the session's security level.
	 */
	byte[] generateSecurityMessageAPDU(byte[] commandData) throws ScpException;

	boolean isValidCardAuthenticationCryptogram() throws ScpException;

	SessionKey getSessionKey();
}
