package com.zxing.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scan screen after a period without a scan, so the camera is not left running.
 */
public final class InactivityTimer {

	/**
	 * 5 * 60 * 1000 = 300000 ms, i.e. five minutes.
	 */
	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	/**
	 * Posts to the main looper, so finish() runs on the main thread whichever thread calls
	 * onActivity.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finisher;

	public InactivityTimer(final Activity activity) {
		finisher = new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		};
	}

	/**
	 * Starts the delay again from now.
	 */
	public void onActivity() {
		// Removing first keeps at most one finish pending, so each call restarts the full delay.
		handler.removeCallbacks(finisher);
		handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
	}

	public void onResume() {
		onActivity();
	}

	public void onPause() {
		// The timer never closes a paused screen; onResume starts a full new delay.
		handler.removeCallbacks(finisher);
	}

	public void shutdown() {
		handler.removeCallbacks(finisher);
	}
}
