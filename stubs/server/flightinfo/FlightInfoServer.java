/*
 * Stand-in for the airport's flight-information server, which can't be reached from here. It
 * serves /flightinfo/{eng,chi,gb}/{real_arrinfo,real_depinfo,cargo_arrinfo,cargo_depinfo}.do
 * ?fromDate=yyyy-M-d as the XML that the app's four getFlightInfo parsers read, built for the asked
 * day and language from a schedule file (schedule.txt beside this file by default), with each
 * flight's status worked out against the current Hong Kong time. The app reaches it through the
 * JVM's proxy setting (http.proxyHost/http.proxyPort), so only the path of the request counts.
 * See README.md.
 *
 * Run: java stubs/server/flightinfo/FlightInfoServer.java PORT [SCHEDULE]
 */
package flightinfo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FlightInfoServer {
	public static final Path DEFAULT_SCHEDULE = Path.of("stubs/server/flightinfo/schedule.txt");
	static final ZoneId HONG_KONG = ZoneId.of("Asia/Hong_Kong");
	static final List<String> LANGUAGES = List.of("eng", "chi", "gb");
	static final Pattern PATH = Pattern.compile("/flightinfo/(eng|chi|gb)/(real_arrinfo|real_depinfo|cargo_arrinfo|cargo_depinfo)\\.do");
	static final Pattern FROM_DATE = Pattern.compile("(?:^|&)fromDate=(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:&|$)");
	/** Status words by language: {landed, departed, on time}. */
	static final Map<String, String[]> STATUS = Map.of(
			"eng", new String[] {"Landed", "Departed", "On Time"},
			"chi", new String[] {"已抵達", "已起飛", "準時"},
			"gb", new String[] {"已抵达", "已起飞", "准时"});

	/** A schedule line: list, time, day offset, flight numbers, place codes, the rest. */
	record Flight(String list, LocalTime time, int dayOffset, String flightNos, String places, List<String> details) {
	}

	final Map<String, String[]> places = new HashMap<>(), airlines = new HashMap<>();
	final List<Flight> flights = new ArrayList<>();
	final HttpServer server;

	public FlightInfoServer(int port, Path schedule) throws IOException {
		for (String line : Files.readAllLines(schedule, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\|");
			if (f[0].equals("place") || f[0].equals("airline")) {
				(f[0].equals("place") ? places : airlines).put(f[1], new String[] {f[2], f[3], f[4]});
			} else {
				String[] time = f[1].split("\\+");
				flights.add(new Flight(f[0], LocalTime.parse(time[0]), time.length > 1 ? Integer.parseInt(time[1]) : 0,
						f[2], f[3], List.of(f).subList(4, f.length)));
			}
		}
		flights.sort((a, b) -> a.dayOffset != b.dayOffset ? a.dayOffset - b.dayOffset : a.time.compareTo(b.time));
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/flightinfo/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	void handle(HttpExchange exchange) throws IOException {
		Matcher path = PATH.matcher(exchange.getRequestURI().getPath());
		Matcher date = FROM_DATE.matcher(String.valueOf(exchange.getRequestURI().getQuery()));
		int code = 200;
		String body;
		if (!path.matches()) {
			code = 404;
			body = "Not found";
		} else if (!date.find()) {
			code = 400;
			body = "fromDate=yyyy-M-d is missing";
		} else {
			LocalDate day = LocalDate.of(Integer.parseInt(date.group(1)), Integer.parseInt(date.group(2)),
					Integer.parseInt(date.group(3)));
			body = page(path.group(1), path.group(2), day, LocalDateTime.now(HONG_KONG));
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", code == 200 ? "text/xml; charset=UTF-8" : "text/plain");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The asked day's list of one kind in one language, a date section per day it reaches. */
	String page(String language, String list, LocalDate day, LocalDateTime now) {
		int lang = LANGUAGES.indexOf(language);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<table>\n");
		int section = -1;
		for (Flight flight : flights) {
			if (!flight.list.equals(list))
				continue;
			// Every asked day shows the same schedule lines under that day's date, unlike a real
			// flight list, which changes from day to day.
			LocalDate date = day.plusDays(flight.dayOffset);
			if (flight.dayOffset != section) {
				section = flight.dayOffset;
				xml.append("<tr date=\"").append(escape(title(date, lang))).append(',')
						.append(date.getYear()).append('-').append(date.getMonthValue()).append('-').append(date.getDayOfMonth())
						.append("\"/>\n");
			}
			List<String> cells = new ArrayList<>();
			cells.add(flight.time.toString());
			cells.add(flight.flightNos);
			List<String> names = new ArrayList<>();
			for (String place : flight.places.split(","))
				names.add(places.getOrDefault(place, new String[] {place, place, place})[lang]);
			cells.add(String.join(",", names));
			List<String> airlineCells = new ArrayList<>();
			for (String flightNo : flight.flightNos.split(",")) {
				String airline = flightNo.trim().split(" ")[0];
				airlineCells.add(airline);
				airlineCells.add(airlines.getOrDefault(airline, new String[] {airline, airline, airline})[lang]);
			}
			boolean arrival = list.contains("arr");
			// Status depends only on whether the scheduled time has passed in Hong Kong time:
			// before it a flight is on time, and after it the flight has landed or departed. This
			// stub never reports delays or cancellations.
			boolean past = !LocalDateTime.of(date, flight.time).isAfter(now);
			String status = STATUS.get(language)[past ? (arrival ? 0 : 1) : 2];
			if (list.equals("real_arrinfo")) {
				cells.add(String.join(",", airlineCells));
				cells.add(flight.details.get(0));
			} else if (list.equals("real_depinfo")) {
				cells.addAll(flight.details.subList(0, 3));
				cells.add(String.join(",", airlineCells));
			} else {
				cells.add(String.join(",", airlineCells));
			}
			cells.add(status);
			xml.append("<tr>");
			for (String cell : cells)
				xml.append("<td>").append(escape(cell)).append("</td>");
			xml.append("</tr>\n");
		}
		return xml.append("</table>\n").toString();
	}

	static String title(LocalDate date, int lang) {
		if (lang == 0)
			return date.format(DateTimeFormatter.ofPattern("d MMM yyyy (EEEE)", Locale.ENGLISH));
		return date.format(DateTimeFormatter.ofPattern("yyyy年M月d日 (EEEE)",
				lang == 1 ? Locale.TRADITIONAL_CHINESE : Locale.SIMPLIFIED_CHINESE));
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public static void main(String[] args) throws IOException {
		FlightInfoServer server = new FlightInfoServer(Integer.parseInt(args[0]),
				args.length > 1 ? Path.of(args[1]) : DEFAULT_SCHEDULE);
		System.out.println("Flight-information stand-in on http://localhost:" + server.port() + "/flightinfo/");
	}
}
