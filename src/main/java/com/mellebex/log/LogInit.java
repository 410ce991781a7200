/*
 * Configures log4j from config/log4j.properties, trying the parent directory first and then the
 * working directory; any failure escapes unchecked.
 */
package com.mellebex.log;

import java.io.FileInputStream;
import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;

public class LogInit {

	public static void init() {
		try {
			Properties props = new Properties();
			FileInputStream fis = null;
			try {
				String fileDelim = System.getProperty("file.separator");
				String configFile = "config" + fileDelim + "log4j.properties";
				try {
					fis = new FileInputStream(".." + fileDelim + configFile);
				} catch (Exception e) {
					// Reached when the parent-directory file cannot be opened; if this open also
					// fails, the exception reaches the outer handler.
					fis = new FileInputStream(configFile);
				}
				props.load(fis);
				PropertyConfigurator.configure(props);
			} finally {
				if (fis != null) {
					fis.close();
				}
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased, so the original throwable propagates unwrapped.
		throw (T) thrown;
	}
}
