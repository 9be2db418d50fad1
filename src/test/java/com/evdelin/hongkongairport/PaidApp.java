/*
 * Overrides only the package name, so code branching on getPackageName() treats the app as the
 * paid build.
 */
package com.evdelin.hongkongairport;

/**
 * Tests of the paid build begin behind the purchase check by their own call: this test-only
 * application names a paid package, as a paid build's would.
 */
public class PaidApp extends HongKongAirport {
	@Override
	public String getPackageName() {
		return "com.evdelin.hongkongairport.paid";
	}
}
