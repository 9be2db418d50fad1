/*
 * Stand-in for the ad SDK's AdSize, which no package registry serves: only the size the app asks
 * for. See README.md.
 */
package com.google.ads;

public final class AdSize {
	/** Full width, 50 dp high. */
	public static final AdSize SMART_BANNER = new AdSize(50);

	/**
	 * The SDK's smart banner takes its height from the screen height, while this stub always uses
	 * 50 dp.
	 */
	final int heightDp;

	private AdSize(int heightDp) {
		this.heightDp = heightDp;
	}
}
