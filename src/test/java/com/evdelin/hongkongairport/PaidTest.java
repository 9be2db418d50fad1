/*
 * Runs under PaidApp, so MainActivity's tabs hold TabGroupActivity groups that open child screens.
 * group() switches to a tab and returns its group, press() taps a named view on the group's
 * current child and returns the child then shown, and alarm() opens the alarm screen for a listed
 * flight. The tests cover group navigation, the cargo lists, search, alarms and the paid about
 * screen.
 */
package com.evdelin.hongkongairport;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the paid build, reached through its group tabs. */
@Config(application = PaidApp.class)
public class PaidTest extends AppTestBase {
	/** The group tab of the current tab, after tapping its Passenger or Cargo button. */
	static TabGroupActivity group(MainActivity main, int tab) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
		// After setCurrentTab, the tab's content is its group activity, which current() returns.
		return (TabGroupActivity) current(main);
	}

	/**
	 * The view is read from the group's current child, and the idle lets the newly shown child
	 * load its list.
	 */
	static Activity press(TabGroupActivity group, String button) {
		((View) field(current(group), button)).performClick();
		// Without the idle the new child's flight list would still be empty.
		idle();
		return current(group);
	}

	@Test
	public void groupTabsOpenChildScreensAndBackReturnsToTheFirst() {
		MainActivity main = main();
		TabGroupActivity arrival = group(main, 0);
		assertTrue(arrival instanceof ArrivalGroupTab);
		assertTrue(current(arrival) instanceof ArrivalActivity);
		Activity passenger = press(arrival, "btnPassenger");
		assertTrue(passenger instanceof ArrivalPassengerActivity);
		LinearLayout banner = field(passenger, "layoutAdmob");
		// The paid build adds no ad view and hides the banner layout.
		assertEquals(View.INVISIBLE, banner.getVisibility());
		assertEquals(0, banner.getChildCount());
		// The child's Back reaches the group, which pops the child and shows ArrivalActivity
		// again.
		passenger.onBackPressed();
		assertTrue(current(arrival) instanceof ArrivalActivity);
		Activity cargo = press(arrival, "btnCargo");
		assertTrue(cargo instanceof ArrivalCargoActivity);
		((Button) field(cargo, "btnBack")).performClick();
		assertTrue(current(arrival) instanceof ArrivalActivity);

		TabGroupActivity departure = group(main, 1);
		assertTrue(departure instanceof DepartureGroupTab);
		assertTrue(current(departure) instanceof DepartureActivity);
		press(departure, "btnPassenger").onBackPressed();
		assertTrue(current(departure) instanceof DepartureActivity);
		assertTrue(press(departure, "btnCargo") instanceof DepartureCargoActivity);
	}

	@Test
	public void arrivalCargoListShowsTheDay() throws Exception {
		// The cargo list loads its own schedule rows: 3 flights, with type ArrivalCargo.
		Activity screen = press(group(main(), 0), "btnCargo");
		List<FlightInfo> flights = flights(screen);
		assertEquals(3, flights.size());
		assertEquals("04:40", flights.get(0).getScheduledTime());
		assertEquals(List.of("5X 80"), flights.get(0).getFlightNos());
		assertEquals(List.of("安克雷奇"), flights.get(0).getPlaces());
		assertEquals(List.of("UPS航空"), flights.get(0).getAirlines());
		// The type tells the cargo rows apart from passenger rows that share the FlightInfo class.
		assertEquals("ArrivalCargo", flights.get(0).getType());
		assertNoUpdateAfterDestroy(screen);
	}

	@Test
	public void departureCargoListShowsTheDay() throws Exception {
		Activity screen = press(group(main(), 1), "btnCargo");
		List<FlightInfo> flights = flights(screen);
		assertEquals(3, flights.size());
		assertEquals("03:30", flights.get(0).getScheduledTime());
		assertEquals(List.of("科隆"), flights.get(0).getPlaces());
		assertEquals(List.of("聯邦快遞"), flights.get(0).getAirlines());
		assertEquals("DepartureCargo", flights.get(0).getType());
		assertNoUpdateAfterDestroy(screen);
	}

	@Test
	public void searchMatchesPlaceFlightOrAirlineInAnyCase() {
		Activity screen = press(group(main(), 0), "btnPassenger");
		EditText search = field(screen, "txtSearch");
		// Lowercase "jl" matches one flight number that begins with JL.
		search.setText("jl");
		assertEquals(1, flights(screen).size());
		// Two words match if either matches, which here gives 3 flights.
		search.setText("新加坡 ba");
		assertEquals(3, flights(screen).size());
		// "cx403" has no space, so it matches no whole flight number and only the no-data row is
		// left.
		search.setText("cx403");
		assertEquals("沒有資料!", list(screen).getAdapter().getItem(0));
		// Empty text restores every flight.
		search.setText("");
		assertEquals(7, flights(screen).size());
	}

	/** A schedule line's time this many minutes from now in Hong Kong, +1 past midnight. */
	static String inMinutes(int minutes) {
		// Adds the minutes to Hong Kong's current time, zeroes seconds and nanos so LocalTime
		// prints HH:mm, and appends "+1" when the date rolls over: 23:58 plus 5 gives "00:03+1".
		LocalDateTime now = LocalDateTime.now(ZoneId.of("Asia/Hong_Kong"));
		LocalDateTime time = now.plusMinutes(minutes);
		// The "+1" tells the schedule that the time belongs to the next day.
		return time.toLocalTime().withSecond(0).withNano(0) + (time.toLocalDate().isAfter(now.toLocalDate()) ? "+1" : "");
	}

	/** Taps the alarm button of the listed flight and opens the screen it starts. */
	static AlarmActivity alarm(Activity screen, int flight) {
		// Row flight + 1 skips the first section's header, so this only finds flights in the first
		// section.
		ViewGroup row = (ViewGroup) list(screen).getAdapter().getView(flight + 1, null, list(screen));
		ViewGroup panel = (ViewGroup) row.getChildAt(0);
		// Clicks every Button in the row's first child, the panel that holds the alarm button.
		for (int i = 0; i < panel.getChildCount(); i++)
			if (panel.getChildAt(i) instanceof Button)
				panel.getChildAt(i).performClick();
		// The alarm screen's start is recorded on the application rather than on the flight
		// screen, so it is read there.
		Intent intent = shadowOf(screen.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(AlarmActivity.class, intent).setup().get();
	}

	@Test
	public void alarmOnAFutureFlightPostsTheNotificationAtTheTimeLessTheOffset() throws Exception {
		// The place and airline lines give the Chinese names the alarm screen and the notification
		// show.
		serve("place|TPE|Taipei|台北|台北", "airline|CX|Cathay Pacific|國泰航空|国泰航空",
				"real_arrinfo|" + inMinutes(5) + "|CX 100|TPE|B");
		Activity screen = press(group(main(), 0), "btnPassenger");
		NotificationManager notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
		AlarmActivity alarm = alarm(screen, 0);
		FlightInfo flight = flights(screen).get(0);
		assertEquals(flight.getTitleDate(), text(alarm, "lblDate"));
		assertEquals(flight.getScheduledTime(), text(alarm, "lblTime"));
		assertEquals("台北", text(alarm, "lblPlace"));
		assertEquals("準時", text(alarm, "lblStatus"));
		assertEquals(View.VISIBLE, ((View) field(alarm, "imgHall")).getVisibility());
		// One flight number, so the alarm screen lists one flight row.
		assertEquals(1, ((LinearLayout) field(alarm, "layoutFlight")).getChildCount());
		assertEquals("準時", text(alarm, "btnAlarmOn"));

		((Button) field(alarm, "btnAlarmOn")).performClick();
		AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(5, choices.getListView().getCount());
		// Item 3 of the 5 choices is one hour before, as the button text then shows.
		shadowOf(choices).clickOnItem(3);
		assertEquals("1小時前", text(alarm, "btnAlarmOn"));
		((Button) field(alarm, "btnConfirm")).performClick();
		assertTrue(alarm.isFinishing());
		assertEquals("此航班提示已設定好！", ShadowToast.getTextOfLatestToast());
		// The notification may come from other work, so the test polls every 100 ms for up to 5 s
		// before reading id 1.
		for (int i = 0; i < 50 && shadowOf(notifications).size() == 0; i++)
			Thread.sleep(100);
		Notification posted = shadowOf(notifications).getNotification(1);
		assertEquals("android.resource://com.evdelin.hongkongairport/2130968576", posted.sound.toString());
		assertEquals("*** 抵港航班通知 ***", posted.tickerText);
		View shown = posted.contentView.apply(alarm, null);
		assertTrue(((TextView) shown.findViewById(R.id.notificationText)).getText().toString().endsWith("CX 100 - 國泰航空"));

		// Opening the alarm again for the same flight offers the cancel button.
		AlarmActivity cancelled = alarm(screen, 0);
		((Button) field(cancelled, "btnCancel")).performClick();
		assertTrue(cancelled.isFinishing());
		// A short wait in real time lets any delayed removal happen; the count stays 1, so the
		// posted notification remains.
		Thread.sleep(300);
		assertEquals(1, shadowOf(notifications).size());
	}

	@Test
	public void departureAlarmShowsTerminalAisleAndGate() throws Exception {
		// The departure line carries terminal T2, aisle J and gate 23 after the flight number and
		// place.
		serve("real_depinfo|" + inMinutes(30) + "|CX 500|NRT|T2|J|23");
		AlarmActivity alarm = alarm(press(group(main(), 1), "btnPassenger"), 0);
		assertEquals("大樓", text(alarm, "lblTitleTerminal"));
		assertEquals("閘口:", text(alarm, "lblTitleGate"));
		assertEquals("23", text(alarm, "lblGate"));
		// A drawable on imgAisle shows that aisle J was mapped to an image.
		assertNotNull(((ImageView) field(alarm, "imgAisle")).getDrawable());
		assertEquals(View.INVISIBLE, ((View) field(alarm, "imgHall")).getVisibility());
	}

	@Test
	public void aboutNamesThePaidBuildAndOffersNoPurchase() {
		Activity about = open(main(), R.id.menuAboutUs, MoreAboutUsActivity.class);
		assertEquals("香港國際機場", text(about, "lblName"));
		// The purchase button is hidden, not removed, so the field still exists.
		assertEquals(View.INVISIBLE, ((View) field(about, "btnBuy")).getVisibility());
		((View) field(about, "btnOpinion")).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=com.evdelin.hongkongairport.paid",
				shadowOf(about).getNextStartedActivity().getDataString());
	}
}
