/*
 * Makes the Arrival tab open ArrivalActivity through the group's three-argument onCreate, under
 * the child id "ArrivalActivity".
 */
package com.evdelin.hongkongairport;

import android.os.Bundle;

/**
 * The paid build's Arrival tab: ArrivalActivity first, then the screens its buttons open.
 */
public class ArrivalGroupTab extends TabGroupActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		onCreate(savedInstanceState, "ArrivalActivity", ArrivalActivity.class);
	}
}
