/*
 * Checked exception for GP-level failures; the no-argument form uses the message "GP Error!".
 */
package com.mellebex.gp.abs;

public class GpException extends Exception {

	public GpException() {
		super("GP Error!");
	}

	public GpException(String message) {
		super(message);
	}

	public GpException(String message, Throwable cause) {
		super(message, cause);
	}
}
