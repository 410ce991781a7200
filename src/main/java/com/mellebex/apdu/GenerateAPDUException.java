package com.mellebex.apdu;

/**
 * Checked exception for an APDU that cannot be built; with no arguments it carries a generic
 * message.
 */
public class GenerateAPDUException extends Exception {

	/**
	 * The exception is checked, so every generateAPDU caller must catch it or declare it.
	 */
	public GenerateAPDUException() {
		super("Generate APDU error!");
	}

	public GenerateAPDUException(String message) {
		super(message);
	}

	public GenerateAPDUException(String message, Throwable cause) {
		super(message, cause);
	}
}
