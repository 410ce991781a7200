/*
 * Marks a two-second window after timedClickBack during which isExit is true; a Handler on the
 * constructing thread's looper clears it.
 */
package com.talvatro.cxnj.njzxc.util;

import android.os.Handler;

public class Exit {
	private boolean exiting;

	private Handler handler = new Handler();

	public boolean isExit()
	{
		return exiting;
	}

	public void timedClickBack()
	{
		exiting = true;
		handler.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				exiting = false;
			}
		}, 2000);
	}
}
