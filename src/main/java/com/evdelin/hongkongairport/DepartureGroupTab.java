/*
 * Makes the Departure tab open DepartureActivity through the group's three-argument onCreate,
 * under the child id "DepartureActivity"; the Back behaviour comes from TabGroupActivity.
 */
package com.evdelin.hongkongairport;

import android.os.Bundle;

/**
 * The paid build's Departure tab: DepartureActivity first, then the screens its buttons open.
 */
public class DepartureGroupTab extends TabGroupActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		onCreate(savedInstanceState, "DepartureActivity", DepartureActivity.class);
	}
}
