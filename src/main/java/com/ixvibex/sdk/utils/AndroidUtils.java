package com.ixvibex.sdk.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ixvibex.sdk.IxvibexSDK;

public class AndroidUtils {

	/** A toast on the host's context; before init there is none, so the message goes to the log. */
	public static void toast(String msg) {
		// The context is fetched on every call, so a later init takes effect at once.
		Context context = IxvibexSDK.getInstance().getContext();
		if (context == null) {
			Log.w("IxvibexSDK", msg);
			return;
		}
		// Toast needs a Looper on the calling thread, so worker threads must post this.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** Shows the first view and hides the others (loading, content, error). */
	public static void setLoadingView(View visible, View... gone) {
		// The visible view is set first, so a view passed in both places ends up GONE.
		visible.setVisibility(View.VISIBLE);
		for (View view : gone) {
			view.setVisibility(View.GONE);
		}
	}

}
