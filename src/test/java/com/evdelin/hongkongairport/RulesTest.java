/*
 * Tests the list rules by calling HongKongAirport and FlightInfoAdapter directly, with FlightInfo
 * objects built here, mostly under the default Lite application. The paid search test switches to
 * PaidApp through @Config. The last test serves a departure page from an in-process HttpServer so
 * the real parser runs when the departure tab loads.
 */
package com.evdelin.hongkongairport;

import static org.junit.Assert.*;

import android.widget.TabHost;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules that the flight lists rest on: sections, search, first row, dates, parsing. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	static HongKongAirport app() {
		return (HongKongAirport) RuntimeEnvironment.getApplication();
	}

	/**
	 * Builds an ArrivalPassenger flight whose title date is "Title " plus the date and whose
	 * airline icon is the flight number's first word: "CX 1" gives "CX". The other fields are
	 * fixed.
	 */
	static FlightInfo flight(String date, String time, String flightNo, String place, String airline) {
		return new FlightInfo("ArrivalPassenger", date, "Title " + date, time, Arrays.asList(flightNo),
				new ArrayList<>(List.of(flightNo.split(" ")[0])), Arrays.asList(place), new ArrayList<>(List.of(airline)),
				"On Time", "A", null, null, null, null, null, null, "Status");
	}

	/**
	 * Groups flights into sections keyed by title date, in order of first appearance. Each
	 * section's list keeps the order the flights were passed in.
	 */
	static FlightInfoAdapter adapter(FlightInfo... flights) {
		FlightInfoAdapter adapter = new FlightInfoAdapter(app(), null);
		for (FlightInfo flight : flights) {
			// A section is created only on the first flight of its date, so later flights join the
			// existing list.
			if (!adapter.sections.containsKey(flight.getTitleDate()))
				adapter.addSection(flight.getTitleDate(), new LinkedList<FlightInfo>());
			adapter.sections.get(flight.getTitleDate()).add(flight);
		}
		return adapter;
	}

	/**
	 * Parses a UTC instant. Hong Kong is UTC+8, so 01:30Z is 09:30 there.
	 */
	static Date hongKong(String instant) {
		return Date.from(Instant.parse(instant));
	}

	@Test
	public void adapterCountsHeadersAndFindsFlightsAcrossSections() {
		FlightInfo a1 = flight("2026-12-15", "06:00", "CX 1", "Taipei", "Cathay"),
				b1 = flight("2026-12-16", "00:10", "CX 2", "Tokyo", "Cathay"),
				b2 = flight("2026-12-16", "00:20", "JL 3", "Tokyo", "Japan Airlines");
		FlightInfoAdapter adapter = adapter(a1, b1, b2);
		// Row 3 is b1 and row 4 is b2, the second flight of the second section.
		assertEquals(5, adapter.getCount());
		assertNull(adapter.getItem(0));
		assertSame(a1, adapter.getItem(1));
		assertNull(adapter.getItem(2));
		assertSame(b2, adapter.getItem(4));
		assertTrue(adapter.getView(2, null, null) instanceof FlightInfoHeaderView);
		assertTrue(adapter.getView(4, null, null) instanceof FlightInfoItemView);
	}

	@Test
	public void adjustDateTimePadsMonthAndDayAndReadsHongKongTime() {
		// Month and day are padded to two digits and read as Hong Kong time: 07:30 there is 23:30
		// UTC the day before.
		assertEquals(hongKong("2026-03-04T23:30:00Z"), app().adjustDateTime("2026-3-5", "07:30"));
		assertEquals(hongKong("2026-12-15T15:59:00Z"), app().adjustDateTime("2026-12-15", "23:59"));
	}

	@Test
	public void firstRowIsTheFirstOfTheLastFlightsAtOrBeforeNowOnTheSearchedDay() {
		FlightInfoAdapter adapter = adapter(flight("2026-12-15", "06:00", "CX 1", "Taipei", "Cathay"),
				flight("2026-12-15", "08:00", "CX 2", "Tokyo", "Cathay"), flight("2026-12-15", "08:00", "JL 3", "Tokyo", "JAL"),
				flight("2026-12-15", "10:00", "SQ 4", "Singapore", "SQ"));
		// 04:00Z is noon in Hong Kong on the searched day.
		Date day = hongKong("2026-12-15T04:00:00Z");
		// 09:30 in Hong Kong: the latest flights at or before are the two 08:00 rows, and the
		// first of them is row 2.
		assertEquals(2, app().getFirstRow(day, hongKong("2026-12-15T01:30:00Z"), adapter));
		// 10:00 exactly counts as at or before, so the 10:00 flight in row 4 is chosen.
		assertEquals(4, app().getFirstRow(day, hongKong("2026-12-15T02:00:00Z"), adapter));
		// 05:00 in Hong Kong is before 06:00, so the header row 0 is returned.
		assertEquals(0, app().getFirstRow(day, hongKong("2026-12-14T21:00:00Z"), adapter));
		// Another day searched: now's time of day on that day, here 09:30 on the 15th.
		assertEquals(2, app().getFirstRow(day, hongKong("2026-12-16T01:30:00Z"), adapter));
	}

	@Test
	public void searchIsLeftToThePaidBuild() {
		FlightInfoAdapter adapter = adapter(flight("2026-12-15", "06:00", "CX 1", "Taipei", "Cathay"));
		assertSame(adapter, app().getSearchData(adapter, "TOKYO", app()));
	}

	@Test
	@Config(application = PaidApp.class)
	public void searchMatchesAnyWordInPlaceFlightOrAirlineAndKeepsDateSections() {
		FlightInfo taipei = flight("2026-12-15", "06:00", "CX 1", "Taipei", "Cathay"),
				osaka = flight("2026-12-15", "07:00", "UO 2", "Osaka", "HK Express"),
				tokyo = flight("2026-12-16", "00:20", "JL 3", "Tokyo", "Japan Airlines");
		FlightInfoAdapter all = adapter(taipei, osaka, tokyo);
		assertSame(all, app().getSearchData(all, "", app()));
		// "TAIPEI" matches a place and "jl" matches JL 3, so the result has 2 sections: header,
		// taipei, header, tokyo.
		FlightInfoAdapter found = app().getSearchData(all, "  TAIPEI  jl ", app());
		assertEquals(2, found.getSectionCount());
		assertSame(taipei, found.getItem(1));
		assertSame(tokyo, found.getItem(3));
		// "express" matches part of the airline name HK Express, giving 1 header + 1 flight = 2
		// rows.
		assertEquals(2, app().getSearchData(all, "express", app()).getCount());
		// "TAIPEI1" matches nothing, so the adapter is empty rather than showing a no-data row.
		assertEquals(0, app().getSearchData(all, "TAIPEI1", app()).getCount());
	}

	@Test
	public void searchDateButtonMarksTodayInTheLanguage() {
		Date now = hongKong("2026-12-15T15:00:00Z");
		app().setLanguage("English");
		// 15:00Z is 23:00 in Hong Kong, still the same day as now, so the marker appears.
		assertEquals("(Today) 2026/12/15", app().setSearchDateButton(now, now));
		// 16:00Z is midnight in Hong Kong and already the next day, so the label has no marker.
		assertEquals("2026/12/16", app().setSearchDateButton(hongKong("2026-12-15T16:00:00Z"), now));
		app().setLanguage("SimChinese");
		assertEquals("(今天) 2026年12月15日", app().setSearchDateButton(now, now));
	}

	@Test
	public void departureParserSkipsMoreRowsAndReadsEightCells() throws Exception {
		// The 09:00 row marked mr is skipped, so the page gives 2 days with 1 flight each.
		String page = "<table><tr date=\"Tue,2026-12-15\"/><tr mr=\"true\"><td>09:00</td></tr>"
				+ "<tr><td>07:10</td><td>cx 500,JL 7040</td><td>Tokyo</td><td>T1</td><td>A</td><td>23</td>"
				+ "<td>CX,Cathay,JL,Japan Airlines</td><td>Departed</td></tr>"
				+ "<tr date=\"Wed,2026-12-16\"/><tr><td>01:15</td><td>CX 289</td><td>London</td><td>T2</td><td/>"
				+ "<td>61</td><td>CX,Cathay</td><td>On Time</td></tr></table>";
		// Port 0 picks a free port; the proxy then sends every app request to this server, whose
		// "/" context answers any path with the page.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = page.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		// The proxy setting outlasts this test, but the finally block stops the server.
		AppTestBase.proxyTo(server.getAddress().getPort());
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
			AppTestBase.idle();
			FlightInfoAdapter adapter = AppTestBase.field(AppTestBase.current(main), "flightInfoAdapter");
			// Two headers plus two flights make 4 rows; a fifth row would mean the mr row was
			// parsed.
			assertEquals(4, adapter.getCount());
			FlightInfo first = adapter.getItem(1), second = adapter.getItem(3);
			assertEquals(List.of("CX", "JL"), first.getAirlineIcons());
			assertEquals(List.of("Cathay", "Japan Airlines"), first.getAirlines());
			assertEquals("T1", first.getTerminal());
			assertEquals("Departed", first.getStatus());
			assertEquals("2026-12-16", second.getValueDate());
			// An empty aisle cell gives an empty string, not null.
			assertEquals("", second.getAisle());
			assertEquals("61", second.getGate());
		} finally {
			server.stop(0);
		}
	}
}
