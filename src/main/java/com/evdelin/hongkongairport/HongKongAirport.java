package com.evdelin.hongkongairport;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

public class HongKongAirport extends Application {
	public Boolean isDeparturePassChange, isDepartureCargoChange, isArrivalPassChange, isArrivalCargoChange;
	public Boolean isDeparturePassUpdate, isDepartureCargoUpdate, isArrivalPassUpdate, isArrivalCargoUpdate;
	/**
	 * All fields empty until a flight is set through setFlightInfoAlarm.
	 */
	public FlightInfo flightInfoAlarm = new FlightInfo(null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null);
	public ProgressDialog progressAlert;

	private Boolean notifyAutoUpdate;
	private String defaultLanguage;
	private int updateInterval, viewWidth, viewHeight, tabHeight, statusBarHeight, titleBarHeight;
	
	/**
	 * Paid build is detected by "paid" anywhere in the package name, case-insensitive; every other
	 * package is treated as Lite.
	 */
	public boolean isLite() {
		/**
		 * If the application package name contains 'paid', that's the Paid
		 * version. If it does not, then it is the Lite version.
		 */
		Boolean isPaid = getApplicationContext().getPackageName().toLowerCase().contains("paid");
		if(isPaid) return false;
		else return true;
	}
	public String getAdMobID() {
		return "YOUR_ADMOB_ID";
	}
	
	/**Global variable functions start */
	public void setViewSize(int tmpWidth, int tmpHeight) {
		viewWidth  = tmpWidth;
		viewHeight = tmpHeight;
	}
	public void setTabHeight(int tmpHeight) {
		tabHeight = tmpHeight;
	}
	public void setStatusBarHeight(int tmpHeight) {
		statusBarHeight = tmpHeight;
	}
	public void setTitleBarHeight(int tmpHeight) {
		titleBarHeight = tmpHeight;
	}
	public int getViewWidth() {
		return viewWidth;
	}
	public int getViewHeight() {
		return viewHeight;
	}
	public int getTabHeight() {
		return tabHeight;
	}
	public int getStatusBarHeight() {
		return statusBarHeight;
	}
	public int getTitleBarHeight() {
		return titleBarHeight;
	}
	public void setFlightInfoAlarm(FlightInfo flightInfo) {
		flightInfoAlarm = flightInfo;
	}
	public FlightInfo getFlightInfoAlarm() {
		return flightInfoAlarm;
	}

	public void setLanguage(String language) {
		defaultLanguage = language;
	}
	public void setUpdateInterval(int updateInterval) {
		this.updateInterval = updateInterval;
	}
	public void setNotifyAutoUpdate(Boolean notifyAutoUpdate) {
		this.notifyAutoUpdate = notifyAutoUpdate;
	}
	public String getLanguage() {
		return defaultLanguage;
	}
	public int getUpdateInterval() {
		return updateInterval;
	}
	public Boolean getNotifyAutoUpdate() {
		return notifyAutoUpdate;
	}
	/**
	 * Dismisses any earlier dialog first. The dialog can be cancelled by the user.
	 */
	public void startProgress(Context context, String title, String message) {
		finishProgress();
		progressAlert = new ProgressDialog(context);
		progressAlert.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressAlert.setTitle(title);
		progressAlert.setMessage(message);
		progressAlert.setIndeterminate(false);
		progressAlert.setCancelable(true);
		progressAlert.show();
	}
	/**
	 * Dismisses the dialog, if any, and lets it go.
	 */
	public void finishProgress() {
		if (progressAlert != null)
			progressAlert.dismiss();
		progressAlert = null;
	}
	
	/**
	 * A Date holds an instant, so each format-then-parse pair in the same zone gives back that
	 * instant cut to the minute; seconds and milliseconds are dropped and the zone only shapes the
	 * intermediate string. On a parse failure the previous value is kept.
	 */
	public Date convertToHKTime() {
		Date dateNow = new Date();

		//first statememt, SimpleDateformatte for the orignal time source zone
		SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		TimeZone sourceTimeZone = TimeZone.getDefault();
		//set source time zone information to sourceFormat
		sourceFormat.setTimeZone(sourceTimeZone);
		String timeSource = sourceFormat.format(dateNow);
		try {
			dateNow = sourceFormat.parse(timeSource);
		} catch (android.net.ParseException e) {
			e.printStackTrace();
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}

		//second statement, SimpleDateFormat for the destination time zone
		SimpleDateFormat destFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		TimeZone destTimeZone = TimeZone.getTimeZone("Asia/Hong_Kong");
		destFormat.setTimeZone	(destTimeZone);
		//third statement, which is used for converting the time to destination time zone
		String timeConverted = destFormat.format(dateNow);

		//fourth statement, parse / or transfer back the date object
		try {
			dateNow = destFormat.parse(timeConverted);
		} catch (android.net.ParseException e) {
			e.printStackTrace();
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}

		return dateNow;
	}
	/**
	 * Same round trip as convertToHKTime in the opposite zone order; the returned instant is
	 * dateSource cut to the minute.
	 */
	public Date convertToDeviceTime(Date dateSource) {
		Date dateDest = dateSource;
		//first statememt, SimpleDateformatte for the orignal time source zone
		SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		TimeZone sourceTimeZone = TimeZone.getTimeZone("Asia/Hong_Kong");
		//set source time zone information to sourceFormat
		sourceFormat.setTimeZone(sourceTimeZone);
		String timeSource = sourceFormat.format(dateDest);
		try {
			dateDest = sourceFormat.parse(timeSource);
		} catch (android.net.ParseException e) {
			e.printStackTrace();
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}

		//second statement, SimpleDateFormat for the destination time zone
		SimpleDateFormat destFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		TimeZone destTimeZone = TimeZone.getDefault();
		destFormat.setTimeZone(destTimeZone);
		//third statement, which is used for converting the time to destination time zone
		String timeConverted = destFormat.format(dateDest);

		//fourth statement, parse / or transfer back the date object
		try {
			dateDest = destFormat.parse(timeConverted);
		} catch (android.net.ParseException e) {
			e.printStackTrace();
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}

		return dateDest;
	}
	/**
	 * sourceDate must split on "-" into at least three parts (year, month, day), or get() throws.
	 * A one-digit month or day is zero-padded, e.g. month "3" becomes "03", to fit the yyyy/MM/dd
	 * pattern. sourceTime must be HH:mm. The result is read as Hong Kong time.
	 */
	public Date adjustDateTime(String sourceDate, String sourceTime) {
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		TimeZone tz = TimeZone.getTimeZone("Asia/Hong_Kong");
		dateFormatter.setTimeZone(tz);
		Date newDate = new Date();
		List<String> tmpDate = Arrays.asList(sourceDate.split("-"));
		String destDate = tmpDate.get(0);
		if(tmpDate.get(1).length() < 2)
			destDate += "/0"+tmpDate.get(1);
		else
			destDate += "/"+tmpDate.get(1);
		if(tmpDate.get(2).length() < 2)
			destDate += "/0"+tmpDate.get(2);
		else
			destDate += "/"+tmpDate.get(2);
		destDate += " "+sourceTime;

		// If parsing fails, the current time set above is returned instead.
		try {
			newDate = dateFormatter.parse(destDate);
		} catch (android.net.ParseException e) {
			e.printStackTrace();
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		return newDate;
	}
	
	/**
	 * Returns the given adapter itself when the app is the Lite build or the search text is empty.
	 * Otherwise it builds a new adapter holding only matching flights, grouped into sections by
	 * date.
	 */
	public FlightInfoAdapter getSearchData(FlightInfoAdapter adapter, String strSearch, Context context) {
		FlightInfoAdapter tmpAdapter    = adapter;
		FlightInfoAdapter adapterSearched = adapter;
		if(!isLite() && !strSearch.equals("")) {
			String tmpStr;
			List<String> tmpStrings;
			List<FlightInfo> flightInfoList;

			// Tokens are space-separated, and a flight matches if any token matches. Empty tokens
			// from repeated spaces are skipped below.
			List<String> tmpArray = Arrays.asList(strSearch.split(" "));
			tmpAdapter = adapterSearched;
			adapterSearched = new FlightInfoAdapter(context, null);

			flightInfoList = new LinkedList<FlightInfo>();
			String lastDate = "";
			//only show and update flight if matches 
			for(int i = 0; i < tmpAdapter.getCount(); i++) {
				FlightInfo tmpObj = tmpAdapter.getItem(i);
				if (tmpObj != null) {
					Boolean isSearched = false;
					for (String token : tmpArray) {
						tmpStr = token.toUpperCase();
						//if the search string length is greater than 0, then we need to match data
						//or else, we don't do anything on it
						if (tmpStr.length() > 0) {
							//check the tmpStr with places
							tmpStrings = tmpObj.getPlaces();
							for (String place : tmpStrings) {
								place = place.toUpperCase();
								// Case-insensitive substring test. When the token is longer than
								// the field the loop never runs, so there is no match.
								for (int j = 0; j <= place.length()
										- tmpStr.length(); j++)
									if (place.regionMatches(j, tmpStr, 0,
											tmpStr.length()))
										isSearched = true;
							}
							//check the flight number with airlines and flightNos
							for (int k = 0; k < tmpObj.getFlightNos().size(); k++) {
								//check the tmpStr with flightNos
								String str = tmpObj.getFlightNos().get(k);
								str = str.toUpperCase();
								for (int j = 0; j <= str.length() - tmpStr.length(); j++)
									if (str.regionMatches(j, tmpStr, 0, tmpStr.length()))
										isSearched = true;

								//check the tmpStr with airlines
								str = tmpObj.getAirlines().get(k);
								str = str.toUpperCase();
								for (int j = 0; j <= str.length() - tmpStr.length(); j++)
									if (str.regionMatches(j, tmpStr, 0, tmpStr.length()))
										isSearched = true;
							}
						}
					}//end of tmpArray looping
					if (isSearched) {
						//if it is a new date flight, then we create a new date flight section
						if (!lastDate.equals(tmpObj.getValueDate())) {
							flightInfoList = new LinkedList<FlightInfo>();
							adapterSearched.addSection(tmpObj.getTitleDate(), flightInfoList);
							lastDate = tmpObj.getValueDate();
						}
						flightInfoList.add(tmpObj);
						// The section for this title is removed and added again after every match,
						// so each title date is registered once with its current list.
						adapterSearched.removeSection(tmpObj.getTitleDate());
						adapterSearched.addSection(tmpObj.getTitleDate(), flightInfoList);
					}
				}
			}
		}
		return adapterSearched;
	}

	//this function is used for setting the search date button
	public String setSearchDateButton(Date dateSearch, Date timeNow) {
		String dateString = new String();
		String yearString = new String();
		String monthString = new String();
		String dayString = new String();
		
		String strTimeNow = new String();
		String strDateSearch = new String();
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy/MM/dd");
		SimpleDateFormat yearFormatter = new SimpleDateFormat("yyyy");
		SimpleDateFormat monthFormatter = new SimpleDateFormat("MM");
		SimpleDateFormat dayFormatter = new SimpleDateFormat("dd");
		TimeZone tz = TimeZone.getTimeZone("Asia/Hong_Kong");
		dateFormatter.setTimeZone(tz);
		yearFormatter.setTimeZone(tz);
		monthFormatter.setTimeZone(tz);
		dayFormatter.setTimeZone(tz);
		
		yearString    = yearFormatter.format(dateSearch);
		monthString   = monthFormatter.format(dateSearch);
		dayString     = dayFormatter.format(dateSearch);
		strTimeNow    = dateFormatter.format(timeNow);
		strDateSearch = dateFormatter.format(dateSearch);
		// getLanguage() must be non-null here.
		if(getLanguage().equals("English")) {
			dateString    = yearString+"/"+monthString+"/"+dayString;
			if(strTimeNow.equals(strDateSearch)) dateString = "(Today) "+dateString;
		}
		if(getLanguage().equals("TrdChinese")) {
			dateString = yearString+"\u5e74"+monthString+"\u6708"+dayString+"\u65e5";
			if(strTimeNow.equals(strDateSearch)) dateString = "(\u4eca\u5929) "+dateString;
		}
		if(getLanguage().equals("SimChinese")) {
			dateString = yearString+"\u5e74"+monthString+"\u6708"+dayString+"\u65e5";
			if(strTimeNow.equals(strDateSearch)) dateString = "(\u4eca\u5929) "+dateString;
		}

		return dateString;
	}
	//get the position of the last flight info scheduled at or before the search date at the time of timeNow
	public int getFirstRow(Date dateSearch, Date timeNow, FlightInfoAdapter adapterSearched) {
		TimeZone tz = TimeZone.getTimeZone("Asia/Hong_Kong");
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		dateFormat.setTimeZone(tz);
		String tmpStr = dateFormat.format(dateSearch);
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
		timeFormat.setTimeZone(tz);
		tmpStr += " "+ timeFormat.format(timeNow);
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		dateTimeFormat.setTimeZone(tz);
		int noRow = 0;
		Date dateLast = null;
		
		try {
			dateSearch = dateTimeFormat.parse(tmpStr);
		} catch (android.net.ParseException e) {
			e.printStackTrace();
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		
		for(int i = 0; i < adapterSearched.getCount(); i++) {
			FlightInfo tmpObj = adapterSearched.getItem(i);
			if(tmpObj != null) {
				Date dateRec = adjustDateTime(tmpObj.getValueDate(), tmpObj.getScheduledTime());
				// A row equal in time to the row before it does not move the index, so within a
				// run of equal times the first row is kept. Returns 0 when no row is at or before
				// the target.
				if((!dateRec.after(dateSearch)) && !dateRec.equals(dateLast)) {
					noRow = i;
				}
				dateLast = dateRec;
			}
		}
		return noRow;
	}
}
