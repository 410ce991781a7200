package com.zxing.android;

/**
 * Where the scan screen was started from. The app only starts it from its own screens.
 */
public enum IntentSource {
	/**
	 * The only value, so no start source is told apart from another.
	 */
	NONE
}
