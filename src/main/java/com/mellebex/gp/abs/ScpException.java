/*
 * Checked exception raised by secure channel code; the no-argument form uses the message "SCP
 * error!".
 */
package com.mellebex.gp.abs;

public class ScpException extends Exception {

	public ScpException() {
		super("SCP error!");
	}

	public ScpException(String message) {
		super(message);
	}

	public ScpException(String message, Throwable cause) {
		super(message, cause);
	}
}
