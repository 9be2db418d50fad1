/*
 * Each nested class is a Robolectric shadow that @Implements binds to one framework class. A
 * method marked @Implementation replaces the real method, and a shadow with no such methods leaves
 * the real class's code to run.
 */
package com.evdelin.hongkongairport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shadows that let Robolectric host the app's tabs as a device does; robolectric.properties names
 * them, for the tests and the start alike.
 */
public class HostShadows {
	/**
	 * Robolectric's own TabHost and TabSpec shadows only record tab specs: they build no tab
	 * indicators and start no tab activities. These take their place and implement nothing, so the
	 * real TabHost runs.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/**
	 * Robolectric's Activity shadow answers getParent() with a parent that only a test sets, so a
	 * screen hosted in a tab or tab group would not find its host. This one answers with the real
	 * parent and leaves the rest to Robolectric.
	 */
	@Implements(Activity.class)
	public static class RealParentActivity extends ShadowActivity {
		/**
		 * Robolectric injects the Activity instance this shadow stands for.
		 */
		@RealObject
		private Activity activity;

		@Implementation
		protected Activity getParent() {
			// Returns the value of Activity's private mParent field, which holds the hosting
			// activity for a screen started inside an ActivityGroup.
			return ReflectionHelpers.getField(activity, "mParent");
		}
	}

	/**
	 * LocalActivityManager starts tab activities through ActivityThread.startActivityNow, which
	 * asks this check of a system context that Robolectric leaves unset. No intent here is an SDK
	 * sandbox's.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		/**
		 * isInAndroidSdk = false and the class name as a string are used because this class is
		 * hidden from the SDK's public API.
		 */
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Always false, so every intent goes the ordinary activity route.
			return false;
		}
	}
}
