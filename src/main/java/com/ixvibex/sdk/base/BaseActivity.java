/*
 * Base for the SDK's screens: onCreate hides the title bar, then calls the subclass hooks
 * setContentView, findViewById and control in that order, so the layout exists before views are
 * looked up and the views exist before control uses them. The other lifecycle callbacks only log
 * the class name through DebugUtils.
 */
package com.ixvibex.sdk.base;

import android.app.Activity;
import android.os.Bundle;

import com.ixvibex.sdk.utils.DebugUtils;

public abstract class BaseActivity extends Activity{

	public abstract void control();
	public abstract void findViewById();
	public abstract void setContentView();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content is set, so it comes before the
		// setContentView hook.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		DebugUtils.log(getClass().getSimpleName()+" ---> onCreate()");
		setContentView();
		findViewById();
		control();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DebugUtils.log(getClass().getSimpleName()+" ---> onDestroy()");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		DebugUtils.log(getClass().getSimpleName()+" ---> onPause()");
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		DebugUtils.log(getClass().getSimpleName()+" ---> onRestart()");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		DebugUtils.log(getClass().getSimpleName()+" ---> onResume()");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		DebugUtils.log(getClass().getSimpleName()+" ---> onStart()");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		DebugUtils.log(getClass().getSimpleName()+" ---> onStop()");
	}
	
}
