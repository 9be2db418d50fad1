/*
 * Shows the splash layout in portrait for splashDelay milliseconds. A Timer then closes the splash
 * and starts MainActivity from the Timer's own thread.
 */
package com.evdelin.hongkongairport;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {
	/**
	 * In milliseconds, passed to Timer.schedule as a one-shot delay.
	 */
	private long	splashDelay	= 1000;	// 1 second
	private Timer	timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_activity);

		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// Because the splash finishes itself, it is not left in the back stack beneath
				// MainActivity.
				finish();
				Intent mainIntent = new Intent().setClass(SplashActivity.this, MainActivity.class);
				startActivity(mainIntent);
			}
		};

		// A new Timer is created on each onCreate, and it is paired with the cancel in onDestroy.
		timer = new Timer();
		timer.schedule(task, splashDelay);
	}

	// Back within splashDelay leaves the app without opening MainActivity, and the Timer's
	// thread ends.
	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}
}
