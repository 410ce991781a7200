/*
 * Records what the Log front end writes to the log4j logger "OTAS" through an in-memory appender,
 * and checks how an ILogFilter rewrites ids and messages per level. reset runs after each test, so
 * the filter, appender and level one test sets do not reach the next.
 */
package com.mellebex.log;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Test;

/** The "OTAS" log front end with its id/message filter, and LogInit's properties file. */
public class LogTest {
	final List<String> lines = new ArrayList<String>();
	final AppenderSkeleton capture = new AppenderSkeleton() {
		protected void append(LoggingEvent e) {
			// Each event is flattened to its level and rendered message, with " +t" marking an
			// attached throwable, so one string comparison covers all three.
			lines.add(e.getLevel() + " " + e.getRenderedMessage() + (e.getThrowableInformation() != null ? " +t" : ""));
		}

		public void close() {
		}

		public boolean requiresLayout() {
			return false;
		}
	};
	final Logger otas = Logger.getLogger("OTAS");

	@After
	public void reset() {
		Log.setLogFilter(null, 0);
		otas.removeAppender(capture);
		// A null level makes the logger inherit its level again.
		otas.setLevel(null);
	}

	@Test
	public void filterMasksIdsAndTheChosenLevels() {
		otas.addAppender(capture);
		otas.setLevel(Level.DEBUG);
		assertTrue(Log.isDebugEnabled() && Log.isInfoEnabled());
		Log.setLogFilter(new ILogFilter() {
			public String filterId(String transId) {
				return transId.replaceAll("[0-9]", "*");
			}

			public String filterMsg(String message) {
				return message.replaceAll("[0-9]", "#");
			}
		}, 0x2 | 0x8);
		Log.debug("t12", LogTest.class, "pan 4111");
		Log.info("t12", null, "pan 4111");
		Log.error("t12", null, "key 99", new RuntimeException());
		Log.warn(null, null, "w1");
		Log.fatal("t12", null, "f1");
		// With mask 0x2 | 0x8, the message filter changed only DEBUG and ERROR. The id filter
		// changed DEBUG, INFO and ERROR but not FATAL. Null ids and classes print as empty
		// brackets.
		assertEquals("[DEBUG [t**][com.mellebex.log.LogTest][pan ####], INFO [t**][][pan 4111], ERROR [t**][][key ##] +t, WARN [][][w1], FATAL [t12][][f1]]",
				lines.toString());
		otas.setLevel(Level.WARN);
		Log.debug("t", null, "hidden");
		Log.info("t", null, "hidden");
		assertEquals(5, lines.size());
	}

	@Test
	public void initLoadsConfigLog4jProperties() throws Exception {
		File dir = new File("config");
		// The test is skipped when a config directory exists here or one level up, so it never
		// overwrites a real configuration.
		assumeFalse(dir.exists() || new File("../config").exists());
		File props = new File(dir, "log4j.properties");
		try {
			dir.mkdir();
			try (FileWriter w = new FileWriter(props)) {
				w.write("log4j.logger.OTAS=ERROR\n");
			}
			LogInit.init();
			assertEquals(Level.ERROR, otas.getLevel());
		} finally {
			props.delete();
			// The directory delete can only succeed once the file inside is gone, hence this
			// order.
			dir.delete();
		}
	}
}
