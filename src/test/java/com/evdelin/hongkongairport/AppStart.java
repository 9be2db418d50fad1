package com.evdelin.hongkongairport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import flightinfo.FlightInfoServer;

/**
 * The app's start on this machine (README.md): Robolectric, its host here, launches SplashActivity
 * with the manifest's HongKongAirport and, when the splash's timer has run, MainActivity, which
 * reads the day's arrivals from the flight-information stand-in. It prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		FlightInfoServer server = new FlightInfoServer(0, FlightInfoServer.DEFAULT_SCHEDULE);
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = null;
		for (int i = 0; i < 50 && next == null; i++) {
			Thread.sleep(100);
			next = shadowOf(splash).getNextStartedActivity();
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TabWidget tabs = ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget();
		Activity screen = main.getLocalActivityManager().getCurrentActivity();
		System.out.println("Splash finished: " + splash.isFinishing() + "; up: " + main.getClass().getSimpleName()
				+ ", tabs: " + text(tabs.getChildAt(0).findViewById(android.R.id.title)) + " | "
				+ text(tabs.getChildAt(1).findViewById(android.R.id.title)));
		System.out.println("[" + text(field(screen, "lblTitle")) + "]  " + text(field(screen, "btnSearchDate"))
				+ "  [" + text(field(screen, "btnUpdate")) + "]");
		ListAdapter rows = ((ListView) field(screen, "listView")).getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			Object row = rows.getItem(i);
			if (row instanceof FlightInfo) {
				FlightInfo flight = (FlightInfo) row;
				System.out.println("  " + flight.getScheduledTime() + "  " + flight.getFlightNos() + "  "
						+ flight.getPlaces() + "  " + flight.getAirlines() + "  " + flight.getHall() + "  " + flight.getStatus());
			} else {
				System.out.println("-- " + (row == null ? ((FlightInfoAdapter) rows).headers.getItem(section(rows, i)) : row));
			}
		}
		System.out.println(text(field(screen, "lblUpdate")));
		server.stop();
	}

	static int section(ListAdapter rows, int position) {
		int section = 0;
		for (int i = 0; i < position; i++)
			if (rows.getItem(i) == null)
				section++;
		return section;
	}

	static Object field(Object object, String name) {
		return ReflectionHelpers.getField(object, name);
	}

	static String text(Object view) {
		return ((TextView) view).getText().toString();
	}
}
