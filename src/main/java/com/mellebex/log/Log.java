/*
 * Static logging front end over the log4j logger named "OTAS" that writes each entry as
 * "[transaction id][class name][message]". Each level method first asks log4j whether that level
 * is enabled and only then builds the text, so disabled levels cost no string work. An optional
 * filter, installed by setLogFilter together with a bit mask, rewrites transaction ids whenever it
 * is present. It rewrites message text only for the levels whose bit is set. The filter and flags
 * are static and shared by every caller.
 */
package com.mellebex.log;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public final class Log {
	/**
	 * Per-level switches that decide whether message text goes through the filter; only
	 * setLogFilter changes them.
	 */
	private static boolean warnFiltered = false;
	private static boolean debugFiltered = false;
	private static boolean infoFiltered = false;
	private static boolean errorFiltered = false;
	private static boolean fatalFiltered = false;
	private static final Logger logger = Logger.getLogger("OTAS");
	/**
	 * While null, ids and messages are logged exactly as passed.
	 */
	private static ILogFilter logFilter = null;
	
	private static String filterId(String transId){
		// Copying the field to a local makes the null check and the call use the same reference
		// even if setLogFilter runs in between.
		ILogFilter flt = logFilter;
		// Id filtering depends only on a filter being set, not on any of the level flags.
		return (flt != null) ?  flt.filterId(transId):transId;
	}
	
	private static String filterMessage(String message, boolean enable){
		ILogFilter flt = logFilter;
		return (flt != null && enable) ? flt.filterMsg(message):message;
	}
	
	public static void debug(String transId, Class<?> clazz, String message) {
		debug(transId, clazz, message, null);
	}

	public static void debug(String transId, Class<?> clazz, String message, Throwable throwable) {
		Logger l = logger;
		if (l.isDebugEnabled()) {
			// Example: transId "T1", Log.class and "x" give "[T1][com.mellebex.log.Log][x]"; a
			// null id or class leaves its brackets empty.
			String msg = new StringBuilder()
				.append("[")
				.append(transId == null ?"":filterId(transId))
				.append("]")
				.append("[")
				.append(clazz != null ?clazz.getCanonicalName():"")
				.append("]")
				.append("[")
				.append(filterMessage(message, debugFiltered))
				.append("]")
				.toString();
			if (throwable == null) {
				l.debug(msg);
			} else {
				l.debug(msg, throwable);
			}
		}
	}

	public static void error(String transId, Class<?> clazz, String message) {
		error(transId, clazz, message, null);
	}

	public static void error(String transId, Class<?> clazz, String message, Throwable throwable) {
		Logger l = logger;
		if (l.isEnabledFor(Level.ERROR)) {
			String msg = new StringBuilder()
				.append("[")
				.append(transId == null ?"":filterId(transId))
				.append("]")
				.append("[")
				.append(clazz != null ?clazz.getCanonicalName():"")
				.append("]")
				.append("[")
				.append(filterMessage(message, errorFiltered))
				.append("]")
				.toString();
			if (throwable == null) {
				l.error(msg);
			} else {
				l.error(msg, throwable);
			}
		}
	}

	public static void fatal(String transId, Class<?> clazz, String message) {
		fatal(transId, clazz, message, null);
	}

	public static void fatal(String transId, Class<?> clazz, String message, Throwable throwable) {
		Logger l = logger;
		if (l.isEnabledFor(Level.FATAL)) {
			// Here the transaction id is appended as given, without passing through filterId.
			String msg = new StringBuilder()
				.append("[")
				.append(transId == null ?"":transId)
				.append("]")
				.append("[")
				.append(clazz != null ?clazz.getCanonicalName():"")
				.append("]")
				.append("[")
				.append(filterMessage(message, fatalFiltered))
				.append("]")
				.toString();
			if (throwable == null) {
				l.fatal(msg);
			} else {
				l.fatal(msg, throwable);
			}
		}
	}

	/**
	 * Only a three-argument form exists for info, so no throwable can be attached at this level.
	 */
	public static void info(String transId, Class<?> clazz, String message) {
		Logger l = logger;
		if (l.isInfoEnabled()) {
			String msg = new StringBuilder()
				.append("[")
				.append(transId == null ?"":filterId(transId))
				.append("]")
				.append("[")
				.append(clazz != null ?clazz.getCanonicalName():"")
				.append("]")
				.append("[")
				.append(filterMessage(message, infoFiltered))
				.append("]")
				.toString();
			l.info(msg);
		}
	}

	public static boolean isDebugEnabled() {
		return logger.isDebugEnabled();
	}

	public static boolean isInfoEnabled() {
		return logger.isInfoEnabled();
	}

	/**
	 * Logs "[][com.mellebex.log.Log][test]" at INFO when that level is enabled.
	 */
	public static void main(String[] args) {
 	     Log.info(null, Log.class, "test");
	}

	/**
	 * Mask bits: 0x1 warn, 0x2 debug, 0x4 info, 0x8 error, 0x10 fatal; for example 0x6 filters
	 * debug and info messages only. A null filter leaves the flags as they were, but filterMessage
	 * then ignores them.
	 */
	public static void setLogFilter(ILogFilter filter, int options) {
	   logFilter = filter;
	   if(filter != null){
		  warnFiltered = (options & 0x1) == 0x1;
		  debugFiltered = (options & 0x2) == 0x2;
		  infoFiltered = (options & 0x4) == 0x4;
		  errorFiltered =(options & 0x8) == 0x8;
		  fatalFiltered = (options & 0x10) == 0x10;
	   }
	}

	public static void warn(String transId, Class<?> clazz, String message) {
		warn(transId, clazz, message, null);
	}

	public static void warn(String transId, Class<?> clazz, String message, Throwable throwable) {
		Logger l = logger;
		if (l.isEnabledFor(Level.WARN)) {
			String msg = new StringBuilder()
				.append("[")
				.append(transId == null ?"":filterId(transId))
				.append("]")
				.append("[")
				.append(clazz != null ?clazz.getCanonicalName():"")
				.append("]")
				.append("[")
				.append(filterMessage(message, warnFiltered))
				.append("]")
				.toString();
			if (throwable == null) {
				l.warn(msg);
			} else {
				l.warn(msg, throwable);
			}
		}
	}

}
