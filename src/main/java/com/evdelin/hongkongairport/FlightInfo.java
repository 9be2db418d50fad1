/*
 * Holds the data for one flight row: its type, a date value and a date heading, the scheduled
 * time, parallel lists of flight numbers, airline icons, places and airlines, and label/value
 * pairs for terminal, aisle, gate and status plus the hall. All values arrive through the
 * constructor and are read back by getters; only the alarm flag can change afterwards.
 */
package com.evdelin.hongkongairport;

import java.util.ArrayList;
import java.util.List;

public class FlightInfo {

	private String type;
	private String valueDate;
	private String titleDate;
	private String scheduledTime;
	private List<String> flightNos;
	private ArrayList<String> airlineIcons;
	private List<String> places;
	private ArrayList<String> airlines;
	private String titleTerminal, terminal;
	private String titleAisle, aisle;
	private String titleGate, gate;
	private String hall;
	private String status;
	private String titleStatus;
	/**
	 * Boxed flag that stays null until setAlarmActive is called, so unboxing getAlarmActive()
	 * before then throws NullPointerException.
	 */
	private Boolean isAlarmActive;

	/**
	 * After airlines, the argument order is status, hall, then the terminal, aisle and gate pairs
	 * and titleStatus, which differs from the field order; since all are Strings, swapped
	 * arguments still compile.
	 */
	public FlightInfo (String type, 
			String valueDate,
			String titleDate, 
			String scheduledTime,
			List<String> flightNos,
			ArrayList<String> airlineIcons,
			List<String> places,
			ArrayList<String> airlines,
			String status,
			String hall,
			String titleTerminal,
			String terminal,
			String titleAisle,
			String aisle,
			String titleGate,
			String gate,
			String titleStatus
			) {
		this.type = type;
		this.valueDate = valueDate;
		this.titleDate = titleDate;
		this.scheduledTime = scheduledTime;
		// The lists are stored by reference, so later changes made by the caller show through the
		// getters.
		this.flightNos = flightNos;
		this.airlineIcons = airlineIcons;
		this.places = places;
		this.airlines = airlines;

		this.titleTerminal = titleTerminal;
		this.terminal = terminal;
		this.titleAisle = titleAisle;
		this.aisle = aisle;
		this.titleGate = titleGate;
		this.gate = gate;

		this.hall = hall;
		this.status = status;
		this.titleStatus = titleStatus;
	}
	
	public void setAlarmActive(Boolean isActive) {
		isAlarmActive = isActive;
	}

	public String getType() {
		return type;
	}

	public String getValueDate() {
		return valueDate;
	}

	public String getTitleDate() {
		return titleDate;
	}

	public String getScheduledTime() {
		return scheduledTime;
	}

	public List<String> getFlightNos() {
		return flightNos;
	}
	
	public ArrayList<String> getAirlineIcons() {
		return airlineIcons;
	}

	public List<String> getPlaces() {
		return places;
	}

	public ArrayList<String> getAirlines() {
		return airlines;
	}

	
	public String getHall() {
		return hall;
	}

	public String getTitleTerminal() {
		return titleTerminal;
	}

	public String getTerminal() {
		return terminal;
	}

	public String getTitleAisle() {
		return titleAisle;
	}

	public String getAisle() {
		return aisle;
	}

	public String getTitleGate() {
		return titleGate;
	}

	public String getGate() {
		return gate;
	}

	public String getStatus() {
		return status;
	}

	public String getTitleStatus() {
		return titleStatus;
	}

	public Boolean getAlarmActive() {
		return isAlarmActive;
	}
}
