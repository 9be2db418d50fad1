/*
 * Serves a flight schedule from a local FlightInfoServer and routes the app's HTTP to it through
 * the JVM's proxy properties. A new server starts before each test and stops after it. The helpers
 * reach screens the way MainActivity joins them: the current child of an ActivityGroup, and
 * private fields by reflection. They advance the main looper's clock so that posted work runs.
 */
package com.evdelin.hongkongairport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import flightinfo.FlightInfoServer;

/**
 * Runs the app as its start does: the flight-information stand-in behind the JVM's proxy, and
 * the screens as MainActivity joins them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * The server now serving; serve replaces it, and stopServer stops it after each test.
	 */
	FlightInfoServer server;
	/**
	 * Set by main(), so tests can pause, resume or destroy MainActivity and its screens.
	 */
	ActivityController<MainActivity> mainController;

	/**
	 * Every test starts from the default schedule; a test calls serve again to change it.
	 */
	@Before
	public void startServer() throws IOException {
		serve(FlightInfoServer.DEFAULT_SCHEDULE);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Points the app at a stand-in serving this schedule. */
	void serve(Path schedule) throws IOException {
		// Stopping the old server first means only one is running, and the proxy then names the
		// new one's port.
		if (server != null)
			server.stop();
		// Port 0 lets the system pick a free port, which port() then reports.
		server = new FlightInfoServer(0, schedule);
		proxyTo(server.port());
	}

	/** The JVM's proxy setting: the app's requests go to this port on this machine. */
	static void proxyTo(int port) {
		// These are JVM-wide system properties, so they stay in force until serve or proxyTo sets
		// them again, even across tests in the same JVM.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	void serve(String... lines) throws IOException {
		// Each call writes a fresh temp file, so earlier schedules are never overwritten.
		Path schedule = Files.createTempFile("schedule", ".txt");
		Files.write(schedule, List.of(lines));
		serve(schedule);
	}

	MainActivity main() {
		// setup() creates, starts and resumes MainActivity, and the idle lets its first screen
		// load. The controller is kept for later lifecycle calls.
		mainController = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return mainController.get();
	}

	/** Opens a screen from MainActivity's options menu. */
	static <T extends Activity> T open(MainActivity main, int menuItem, Class<T> screen) {
		// The menu click records the start; the intent is then used to build and set up that
		// screen.
		shadowOf(main).clickMenuItem(menuItem);
		return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	static void idle() {
		// Advances the main looper's clock by one second and runs every task due within it,
		// including short delayed posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The screen that a tab or tab group shows now. */
	static Activity current(Activity host) {
		// The host must be an ActivityGroup, such as MainActivity or a TabGroupActivity; any other
		// Activity throws ClassCastException.
		return ((android.app.ActivityGroup) host).getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Reads a possibly private field by name. The generic return lets callers assign it to the
	 * type they expect, with no check until it is used.
	 */
	static <T> T field(Object object, String name) {
		return ReflectionHelpers.getField(object, name);
	}

	/** The flights that a flight screen lists, headers left out. */
	static List<FlightInfo> flights(Activity screen) {
		FlightInfoAdapter adapter = field(screen, "adapterSearched");
		List<FlightInfo> flights = new ArrayList<>();
		// Header rows come back as null items, so skipping nulls leaves only the flights in list
		// order.
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i) != null)
				flights.add(adapter.getItem(i));
		return flights;
	}

	/**
	 * The field must hold a TextView or a subclass such as Button.
	 */
	static String text(Object screen, String view) {
		return ((TextView) field(screen, view)).getText().toString();
	}

	/**
	 * Reads the title text view inside the indicator of tab number tab.
	 */
	static String tabTitle(MainActivity main, int tab) {
		TabWidget tabs = ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget();
		return ((TextView) tabs.getChildAt(tab).findViewById(android.R.id.title)).getText().toString();
	}

	/**
	 * Every flight screen keeps its list in a field named listView.
	 */
	static ListView list(Activity screen) {
		return field(screen, "listView");
	}

	/** The screens go with a timed and a tapped update of this one pending: neither runs after. */
	void assertNoUpdateAfterDestroy(Activity screen) throws IOException {
		((HongKongAirport) screen.getApplication()).setUpdateInterval(60000);
		((Button) field(screen, "btnUpdate")).performClick();
		// The first tap's update completes in this idle, so shown is the list before any pending
		// work.
		idle();
		List<FlightInfo> shown = flights(screen);
		((Button) field(screen, "btnUpdate")).performClick();
		// A schedule without flights would empty the list, so any update that ran after destroy
		// would change shown.
		serve("place|TPE|Taipei|x|x");
		mainController.pause().stop().destroy();
		// Idling 61 s passes the 60000 ms interval, so both the pending tap and the timer have had
		// their chance to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(shown, flights(screen));
	}
}
