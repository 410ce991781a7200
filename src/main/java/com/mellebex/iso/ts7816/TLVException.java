/*
 * Unchecked exception the TLV classes throw for invalid tags, lengths or contents.
 */
package com.mellebex.iso.ts7816;

public class TLVException extends RuntimeException {
	public TLVException() {
	}

	public TLVException(String message) {
		super(message);
	}

	public TLVException(String message, Throwable source) {
		super(message, source);
	}
}
