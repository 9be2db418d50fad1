/*
 * Runs the app end to end under Robolectric and prints the first arrival screen rather than
 * asserting. It waits for the splash to start MainActivity, builds MainActivity from that intent,
 * and then walks the list adapter. Flight rows print as text, and section headers print as their
 * titles.
 */
package com.evdelin.hongkongairport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start on this machine (README.md): Robolectric, its host here, launches SplashActivity
 * with the manifest's HongKongAirport and, when the splash's timer has run, MainActivity, which
 * reads the day's arrivals from the flight-information stand-in. It prints what the screen shows.
 */
public class AppStart extends AppTestBase {
	@Test
	public void start() throws Exception {
		// setup() runs create, start and resume, so the splash's timer starts here.
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = null;
		// The splash starts MainActivity only after a delay in real time, so the loop polls every
		// 100 ms for up to 50 tries, about 5 s; if nothing starts, next stays null.
		for (int i = 0; i < 50 && next == null; i++) {
			Thread.sleep(100);
			next = shadowOf(splash).getNextStartedActivity();
		}
		// Building from the splash's intent launches MainActivity exactly as the splash asked.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		idle();
		Activity screen = current(main);
		System.out.println("Splash finished: " + splash.isFinishing() + "; up: " + main.getClass().getSimpleName()
				+ ", tabs: " + tabTitle(main, 0) + " | " + tabTitle(main, 1));
		System.out.println("[" + text(screen, "lblTitle") + "]  " + text(screen, "btnSearchDate")
				+ "  [" + text(screen, "btnUpdate") + "]");
		ListAdapter rows = list(screen).getAdapter();
		// section counts the header rows seen so far, because the adapter returns null for a
		// header and its title has to be looked up by section index.
		for (int i = 0, section = 0; i < rows.getCount(); i++) {
			Object row = rows.getItem(i);
			if (row instanceof FlightInfo) {
				FlightInfo flight = (FlightInfo) row;
				System.out.println("  " + flight.getScheduledTime() + "  " + flight.getFlightNos() + "  "
						+ flight.getPlaces() + "  " + flight.getAirlines() + "  " + flight.getHall() + "  " + flight.getStatus());
			} else {
				// A null row is a header, so its title comes from the adapter's header list. Any
				// other non-flight row, such as the empty-list text, prints as it stands.
				System.out.println("-- " + (row == null ? ((FlightInfoAdapter) rows).headers.getItem(section++) : row));
			}
		}
		System.out.println(text(screen, "lblUpdate"));
	}
}
