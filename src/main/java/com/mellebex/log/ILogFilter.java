package com.mellebex.log;

/**
 * Set with Log.setLogFilter: returns the copy of a transaction id or message that may be written
 * to the log, e.g. with card numbers or keys masked.
 */
public interface ILogFilter {
	String filterId(String transId);

	/**
	 * Whatever is returned is what gets written.
	 */
	String filterMsg(String message);
}
