package com.evdelin.hongkongairport;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The jobs of the Lite build, as the manifest's HongKongAirport runs them. */
public class AppTest extends AppTestBase {
	static String tabTitle(MainActivity main, int tab) {
		TabWidget tabs = ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget();
		return ((TextView) tabs.getChildAt(tab).findViewById(android.R.id.title)).getText().toString();
	}

	@Test
	public void splashOpensMainScreenAfterOneSecondAndFinishes() throws Exception {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
		Thread.sleep(1500);
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.get().isFinishing());
	}

	@Test
	public void firstRunWritesDefaultsAndTitlesTabsInTheLanguage() {
		MainActivity main = main();
		SharedPreferences preferences = main.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
		assertEquals("TrdChinese", preferences.getString("Language", null));
		assertEquals(0, preferences.getInt("UpdateInterval", -1));
		assertTrue(preferences.getBoolean("NotifyAutoUpdate", false));
		assertEquals("TrdChinese", ((HongKongAirport) main.getApplication()).getLanguage());
		assertEquals("抵港", tabTitle(main, 0));
		assertEquals("離港", tabTitle(main, 1));
		assertTrue(current(main) instanceof ArrivalPassengerActivity);
	}

	@Test
	public void storedSettingsAreReadOnTheNextRun() {
		RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit()
				.putString("Language", "English").putInt("UpdateInterval", 60000).commit();
		MainActivity main = main();
		assertEquals(60000, ((HongKongAirport) main.getApplication()).getUpdateInterval());
		assertEquals("Arrival", tabTitle(main, 0));
		assertEquals("Departure", tabTitle(main, 1));
	}

	@Test
	public void arrivalListShowsTheDayInDateSections() {
		ArrivalPassengerActivity screen = (ArrivalPassengerActivity) current(main());
		List<FlightInfo> flights = flights(screen);
		assertEquals(7, flights.size());
		FlightInfo first = flights.get(0);
		assertEquals("06:20", first.getScheduledTime());
		assertEquals(List.of("CX 451", "JL 5035"), first.getFlightNos());
		assertEquals(List.of("CX", "JL"), first.getAirlineIcons());
		assertEquals(List.of("國泰航空", "日本航空"), first.getAirlines());
		assertEquals(List.of("台北"), first.getPlaces());
		assertEquals("A", first.getHall());
		FlightInfoAdapter adapter = field(screen, "adapterSearched");
		assertEquals(2, adapter.getSectionCount());
		assertNotEquals(first.getTitleDate(), flights.get(6).getTitleDate());
		assertTrue(((TextView) field(screen, "lblUpdate")).getText().toString().startsWith("最後更新：(香港時間) "));
		TextView date = field(screen, "lblDate");
		assertEquals(first.getTitleDate(), date.getText().toString());
		screen.scrollListView.onScroll(list(screen), 8, 1, 9);
		assertEquals(flights.get(6).getTitleDate(), date.getText().toString());
	}
}
