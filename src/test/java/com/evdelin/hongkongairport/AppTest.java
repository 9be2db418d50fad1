/*
 * Drives the Lite build, the default application, through MainActivity's two tabs against the
 * schedule that AppTestBase serves. The tests cover the splash timing, first-run preferences, both
 * flight lists, the date dialog, the instant button, manual and timed updates, and the settings
 * and about screens. Each test builds a fresh MainActivity through main(), keeps its controller
 * for pause, resume and destroy, and idles the main looper so that loads can finish. Counts such
 * as 7 arrivals in 2 date sections and 6 departures come from the default schedule.
 */
package com.evdelin.hongkongairport;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.ads.AdView;

import java.net.ServerSocket;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** The jobs of the Lite build, as the manifest's HongKongAirport runs them. */
public class AppTest extends AppTestBase {
	/**
	 * Right after setup nothing has started. After a 1.5 s sleep MainActivity must be the next
	 * start and the splash must be finishing, which leaves half a second past the one-second
	 * timer.
	 */
	@Test
	public void splashOpensMainScreenAfterOneSecondAndFinishes() throws Exception {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
		// The splash's delay runs in real time, so the test has to sleep rather than idle the
		// looper.
		Thread.sleep(1500);
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.get().isFinishing());
	}

	/**
	 * With empty preferences, creating MainActivity must write the defaults. In Lite the first tab
	 * holds ArrivalPassengerActivity directly, with no group tab.
	 */
	@Test
	public void firstRunWritesDefaultsAndTitlesTabsInTheLanguage() {
		MainActivity main = main();
		SharedPreferences preferences = main.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
		assertEquals("TrdChinese", preferences.getString("Language", null));
		// The fallbacks -1 and false differ from the expected values, so the checks pass only when
		// the values were really written.
		assertEquals(0, preferences.getInt("UpdateInterval", -1));
		assertTrue(preferences.getBoolean("NotifyAutoUpdate", false));
		assertEquals("TrdChinese", ((HongKongAirport) main.getApplication()).getLanguage());
		assertEquals("抵港", tabTitle(main, 0));
		assertEquals("離港", tabTitle(main, 1));
		assertTrue(current(main) instanceof ArrivalPassengerActivity);
	}

	/**
	 * The values are committed before main(), so MainActivity reads them during creation instead
	 * of writing defaults.
	 */
	@Test
	public void storedSettingsAreReadOnTheNextRun() {
		RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit()
				.putString("Language", "English").putInt("UpdateInterval", 60000).commit();
		MainActivity main = main();
		assertEquals(60000, ((HongKongAirport) main.getApplication()).getUpdateInterval());
		assertEquals("Arrival", tabTitle(main, 0));
		assertEquals("Departure", tabTitle(main, 1));
	}

	/**
	 * Checks the first arrival's fields and that 7 flights fall into 2 date sections. It then
	 * checks that the floating date label follows the list's scroll position, and that nothing
	 * updates after the screens are destroyed.
	 */
	@Test
	public void arrivalListShowsTheDayInDateSections() throws Exception {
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
		// There are two sections because the first and last flights carry different title dates,
		// as the next line also asserts.
		assertEquals(2, adapter.getSectionCount());
		assertNotEquals(first.getTitleDate(), flights.get(6).getTitleDate());
		assertTrue(text(screen, "lblUpdate").startsWith("最後更新：(香港時間) "));
		TextView date = field(screen, "lblDate");
		// Row 0 is the first section's header, so selecting row 1 lands on the first flight and
		// the label shows its date.
		list(screen).setSelection(1);
		idle();
		assertEquals(first.getTitleDate(), date.getText().toString());
		// The 7 flights plus 2 headers make 9 rows, 0 to 8, so first visible row 8 is the last
		// flight and the label switches to its date.
		screen.scrollListView.onScroll(list(screen), 8, 1, 9);
		assertEquals(flights.get(6).getTitleDate(), date.getText().toString());
		assertNoUpdateAfterDestroy(screen);
	}

	/**
	 * Switching to the second tab and idling starts DeparturePassengerActivity and lets it load
	 * before the departure fields are checked.
	 */
	@Test
	public void departureListShowsTerminalAisleAndGate() throws Exception {
		MainActivity main = main();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// The idle lets the newly started tab screen load its list before it is read.
		idle();
		DeparturePassengerActivity screen = (DeparturePassengerActivity) current(main);
		List<FlightInfo> flights = flights(screen);
		assertEquals(6, flights.size());
		FlightInfo first = flights.get(0);
		assertEquals("07:10", first.getScheduledTime());
		assertEquals(List.of("東京/成田"), first.getPlaces());
		assertEquals(List.of("國泰航空", "日本航空"), first.getAirlines());
		assertEquals("T1", first.getTerminal());
		assertEquals("A", first.getAisle());
		assertEquals("23", first.getGate());
		assertEquals("閘口", first.getTitleGate());
		assertTrue(text(screen, "lblUpdate").startsWith("最後更新"));
		assertNoUpdateAfterDestroy(screen);
	}

	/**
	 * Builds the options menu on a RoboMenu to check two titles. It then clicks each item by id
	 * and checks which screen that item starts.
	 */
	@Test
	public void optionsMenuOpensTheFourScreens() {
		MainActivity main = main();
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		assertEquals("系統語言", menu.getItem(0).getTitle());
		assertEquals("免責聲明", menu.getItem(2).getTitle());
		int[] items = {R.id.menuLanguage, R.id.menuAutoUpdate, R.id.menuDisclaimer, R.id.menuAboutUs};
		Class<?>[] screens = {MoreLanguageActivity.class, MoreAutoUpdateActivity.class, MoreDisclaimerActivity.class,
				MoreAboutUsActivity.class};
		// getNextStartedActivity consumes the intent it returns, so each pass sees only the start
		// made by its own click.
		for (int i = 0; i < items.length; i++) {
			shadowOf(main).clickMenuItem(items[i]);
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/**
	 * Builds the app's value-date form, year-month-day without zero padding: month 3, day 5 gives
	 * "…-3-5". An offset of -1 gives yesterday in Hong Kong.
	 */
	static String hongKongDay(int offset) {
		LocalDate day = LocalDate.now(ZoneId.of("Asia/Hong_Kong")).plusDays(offset);
		return day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth();
	}

	/**
	 * The date dialog offers four days with today at index 1. Picking index 0 reloads yesterday's
	 * flights, and reopening the dialog shows that pick checked. The neutral button returns to
	 * today.
	 */
	@Test
	public void dateChoiceOffersFourDaysAndReloadsThePickedOne() {
		ArrivalPassengerActivity screen = (ArrivalPassengerActivity) current(main());
		((Button) field(screen, "btnSearchDate")).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Four choices with today checked at index 1, so index 0 is the day before.
		assertEquals(4, dialog.getListView().getCount());
		assertEquals(1, dialog.getListView().getCheckedItemPosition());
		assertTrue(dialog.getListView().getItemAtPosition(1).toString().startsWith("(今天) "));
		// Clicking an item picks the day; the idle lets the reload finish before the list is read.
		shadowOf(dialog).clickOnItem(0);
		idle();
		assertEquals(hongKongDay(-1), flights(screen).get(0).getValueDate());
		assertFalse(text(screen, "btnSearchDate").startsWith("(今天)"));

		((Button) field(screen, "btnSearchDate")).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog remembers the last pick, so yesterday is now the checked item.
		assertEquals(0, dialog.getListView().getCheckedItemPosition());
		// The neutral button goes back to today; the "(今天) " prefix returns on the date button.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals(hongKongDay(0), flights(screen).get(0).getValueDate());
		assertTrue(text(screen, "btnSearchDate").startsWith("(今天) "));
	}

	/**
	 * The instant button must select the same row that getFirstRow computes for Hong Kong's
	 * current time on the searched date.
	 */
	@Test
	public void instantSelectsTheLastFlightUpToNow() {
		ArrivalPassengerActivity screen = (ArrivalPassengerActivity) current(main());
		HongKongAirport app = (HongKongAirport) screen.getApplication();
		// Starting from row 0 makes the button's move visible whenever the expected row is not 0.
		list(screen).setSelection(0);
		((Button) field(screen, "btnInstantFlight")).performClick();
		// The expected row is computed from the screen's own date and adapter, so the check does
		// not depend on the time the test runs.
		int expected = app.getFirstRow(field(screen, "dateSearch"), app.convertToHKTime(), field(screen, "adapterSearched"));
		assertEquals(expected, list(screen).getSelectedItemPosition());
	}

	/**
	 * A successful update replaces the list. A refused connection keeps both the list and the
	 * last-update label. A schedule with no flights shows the single no-data row.
	 */
	@Test
	public void updateReloadsTheList() throws Exception {
		ArrivalPassengerActivity screen = (ArrivalPassengerActivity) current(main());
		assertEquals(7, flights(screen).size());
		// This schedule has one arrival, so after the update the first flight must be CX 100.
		serve("real_arrinfo|08:00|CX 100|TPE|A");
		((Button) field(screen, "btnUpdate")).performClick();
		idle();
		assertEquals(List.of("CX 100"), flights(screen).get(0).getFlightNos());
		String updated = text(screen, "lblUpdate");
		// Closing the socket frees its port, so the proxy then points at a port that refuses
		// connections and the next update fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			proxyTo(closed.getLocalPort());
		}
		((Button) field(screen, "btnUpdate")).performClick();
		idle();
		assertEquals(List.of("CX 100"), flights(screen).get(0).getFlightNos());
		assertEquals(updated, text(screen, "lblUpdate"));
		// A schedule with only a place line yields no flights, so the list's first item becomes
		// the no-data text.
		serve("place|TPE|Taipei|x|x");
		((Button) field(screen, "btnUpdate")).performClick();
		idle();
		assertEquals("沒有資料!", list(screen).getAdapter().getItem(0));
	}

	/**
	 * Picking the current language only closes the screen. Picking another language saves it, sets
	 * all four change flags, and makes the screens reload in that language on resume, which clears
	 * their flag.
	 */
	@Test
	public void languageSettingSavesThePickAndScreensReloadInIt() {
		MainActivity main = main();
		HongKongAirport app = (HongKongAirport) main.getApplication();
		MoreLanguageActivity language = open(main, R.id.menuLanguage, MoreLanguageActivity.class);
		ListView languages = field(language, "listLanguage");
		assertEquals(3, languages.getCount());
		// Index 1 is checked because the first-run language is TrdChinese.
		assertEquals(1, languages.getCheckedItemPosition());
		// Clicking the already chosen language finishes the screen without marking the screens for
		// reload.
		shadowOf(languages).performItemClick(1);
		assertTrue(language.isFinishing());
		assertFalse(app.isArrivalPassChange);

		language = open(main, R.id.menuLanguage, MoreLanguageActivity.class);
		// Index 0 is English, as the stored value on the next line shows.
		shadowOf((ListView) field(language, "listLanguage")).performItemClick(0);
		assertEquals("English", main.getSharedPreferences("Preferences", Context.MODE_PRIVATE).getString("Language", null));
		assertEquals("English", app.getLanguage());
		assertTrue(app.isArrivalPassChange && app.isArrivalCargoChange && app.isDeparturePassChange && app.isDepartureCargoChange);
		// Pausing and resuming MainActivity is what makes the screens see the change flags and
		// reload.
		mainController.pause().resume();
		idle();
		assertEquals("Arrival", tabTitle(main, 0));
		Activity screen = current(main);
		assertEquals("Pass. Arrivals", text(screen, "lblTitle"));
		assertEquals(List.of("Taipei"), flights(screen).get(0).getPlaces());
		assertFalse(app.isArrivalPassChange);
	}

	/**
	 * Picking the five-minute choice stores 300000 ms and sets all four update flags. After
	 * resume, the arrival screen reloads on that timer.
	 */
	@Test
	public void autoUpdateSettingSavesTheIntervalAndScreensRefreshOnIt() throws Exception {
		MainActivity main = main();
		HongKongAirport app = (HongKongAirport) main.getApplication();
		MoreAutoUpdateActivity update = open(main, R.id.menuAutoUpdate, MoreAutoUpdateActivity.class);
		ListView intervals = field(update, "listAutoUpdate");
		assertEquals(5, intervals.getCount());
		// Index 0 is checked because the first-run interval is 0.
		assertEquals(0, intervals.getCheckedItemPosition());
		assertEquals("每5分鐘", intervals.getItemAtPosition(2));
		// Index 2 is the five-minute choice, so the stored interval is 5 × 60 × 1000 = 300000 ms.
		shadowOf(intervals).performItemClick(2);
		assertTrue(update.isFinishing());
		assertEquals(300000, main.getSharedPreferences("Preferences", Context.MODE_PRIVATE).getInt("UpdateInterval", 0));
		assertEquals(300000, app.getUpdateInterval());
		assertTrue(app.isArrivalPassUpdate && app.isArrivalCargoUpdate && app.isDeparturePassUpdate && app.isDepartureCargoUpdate);
		// The new schedule is served after resume, so only the timed reload can show CX 100.
		mainController.pause().resume();
		Activity screen = current(main);
		serve("real_arrinfo|08:00|CX 100|TPE|A");
		// At 290 s the 300 s timer has not fired, so the default 7 flights remain; 11 s more
		// reaches 301 s and the reload runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(290));
		assertEquals(7, flights(screen).size());
		// Advancing the looper clock past 300 s is what fires the timed reload.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals(List.of("CX 100"), flights(screen).get(0).getFlightNos());
	}

	/**
	 * The disclaimer shows its title and text in the first-run language, and its quit button
	 * finishes it.
	 */
	@Test
	public void disclaimerShowsInTheLanguageAndQuits() {
		MoreDisclaimerActivity disclaimer = open(main(), R.id.menuDisclaimer, MoreDisclaimerActivity.class);
		assertEquals("免責聲明", text(disclaimer, "lblTitle"));
		assertTrue(text(disclaimer, "lblDisclaimer").startsWith("你明確地明白並同意"));
		((Button) field(disclaimer, "btnQuit")).performClick();
		assertTrue(disclaimer.isFinishing());
	}

	/**
	 * In Lite the about screen shows the free-build name and version. Each of its three buttons
	 * starts an ACTION_VIEW intent for the page at the same index in pages.
	 */
	@Test
	public void aboutShowsLiteNameVersionAndStorePages() {
		MoreAboutUsActivity about = open(main(), R.id.menuAboutUs, MoreAboutUsActivity.class);
		assertEquals("香港國際機場(免費版)", text(about, "lblName"));
		assertEquals("Version: 1.0", text(about, "lblVersion"));
		String[] buttons = {"btnBuy", "btnOpinion", "btnBuyIOS"};
		String[] pages = {"https://play.google.com/store/apps/details?id=com.evdelin.hongkongairport.paid",
				"https://play.google.com/store/apps/details?id=com.evdelin.hongkongairport",
				"https://itunes.apple.com/hk/app/xiang-gang-guo-ji-ji-chang/id408375181?mt=8"};
		// Each click's intent is consumed before the next click, so buttons and pages pair up by
		// index.
		for (int i = 0; i < buttons.length; i++) {
			((View) field(about, buttons[i])).performClick();
			Intent page = shadowOf(about).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			assertEquals(pages[i], page.getDataString());
		}
	}

	/**
	 * A Lite flight screen puts an AdView first in layoutAdmob, and destroying MainActivity
	 * empties that layout.
	 */
	@Test
	public void liteFlightScreensShowTheBannerAndDestroyItOnExit() {
		MainActivity main = main();
		// current(main) is the first tab's screen, because Lite hosts the flight screens directly.
		LinearLayout banner = field(current(main), "layoutAdmob");
		assertTrue(banner.getChildAt(0) instanceof AdView);
		// Destroying MainActivity also destroys its tab screens, which remove the banner.
		mainController.pause().stop().destroy();
		assertEquals(0, banner.getChildCount());
	}
}
