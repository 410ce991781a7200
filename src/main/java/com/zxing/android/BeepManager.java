package com.zxing.android;

import android.app.Activity;

/**
 * Signals a successful scan. The app ships no beep sound and has no scanner preferences, so
 * nothing is played; the calls are kept where the scan screen makes them.
 */
public final class BeepManager {

	public BeepManager(Activity activity) {
	}

	public void updatePrefs() {
	}

	/**
	 * Called after each decoded code. It does nothing, so no sound or vibration follows.
	 */
	public void playBeepSoundAndVibrate() {
	}

	public void close() {
	}
}
