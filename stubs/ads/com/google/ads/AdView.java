/*
 * Stand-in for the ad SDK's AdView, which no package registry serves and whose ad service can't
 * be reached here: a plain empty banner of the asked size that lets the app's code run. It loads
 * and shows no ads. See README.md.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		// Grey placeholder fill, where the SDK's view would show the loaded ad.
		setBackgroundColor(Color.LTGRAY);
		setMinimumHeight((int) (adSize.heightDp * activity.getResources().getDisplayMetrics().density));
	}

	/** No ad service here: the banner stays empty. */
	public void loadAd(AdRequest request) {
	}

	/** Takes the banner off the screen. */
	public void destroy() {
		if (getParent() instanceof ViewGroup)
			((ViewGroup) getParent()).removeView(this);
	}
}
