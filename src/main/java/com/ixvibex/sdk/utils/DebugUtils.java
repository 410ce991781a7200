package com.ixvibex.sdk.utils;

import android.util.Log;

import com.ixvibex.sdk.IxvibexSDK;

public class DebugUtils {

	/** Logs only when the host has called IxvibexSDK.setDebug(true). */
	public static void log(String msg) {
		// Checked on every call, so setDebug takes effect at once.
		if (IxvibexSDK.getInstance().isDebug()) {
			Log.d("IxvibexSDK", msg);
		}
	}

}
