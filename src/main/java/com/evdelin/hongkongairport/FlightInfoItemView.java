/*
 * Builds one row of a flight list as a RelativeLayout, filled in code from a FlightInfo object.
 * The constructor stacks its child views inside an inner panel: the scheduled time and places on
 * the left, then one line per flight number with an airline icon, the number and the airline name.
 * An optional alarm button sits top right, and a status line with hall, terminal, aisle and gate
 * details depends on the flight type. Child views are placed by RelativeLayout rules that refer to
 * earlier views by integer ids, which come from a single running counter. Tapping the alarm button
 * stores the flight in the application object and opens AlarmActivity.
 */
package com.evdelin.hongkongairport;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FlightInfoItemView extends RelativeLayout {
	/**
	 * Kept after construction because the alarm click listener reads it when the button is tapped,
	 * not when the row is built.
	 */
	private FlightInfo flightInfo;
	private Context context;
	private HongKongAirport app;

	public FlightInfoItemView(Context context, FlightInfo obj) { 
		super(context);
		
		this.context = context;
        // The application object must be a HongKongAirport, or this cast throws
        // ClassCastException.
        this.app = (HongKongAirport)context.getApplicationContext();
		
		this.flightInfo = obj;		
		setPadding(5, 5, 5, 5);

		// Widths are scaled from a 480-pixel design by multiplying first and then dividing, so the
		// integer result is not cut to zero. For example, on a 720-pixel screen the 125/480 time
		// column is 720*125/480 = 187 px.
		int viewWidth = context.getResources().getDisplayMetrics().widthPixels;

	    // Each child gets the next value of this counter as its id, in creation order. Later rules
	    // find earlier views by subtracting fixed offsets from it, so adding, removing or
	    // reordering any view shifts every offset after it.
	    int objID = 0;
		
		RelativeLayout.LayoutParams Params = 
			new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 
				LayoutParams.FILL_PARENT);

		RelativeLayout PanelV = new RelativeLayout(context);
		PanelV.setGravity(Gravity.BOTTOM);

		String scheduledTime = this.flightInfo.getScheduledTime();

		TextView txtScheduledTime = new TextView(context);
		// The scheduled time gets id 1, and the place text gets id 2.
		txtScheduledTime.setId(++objID);

		RelativeLayout.LayoutParams paramTime = 
			new RelativeLayout.LayoutParams(
					viewWidth * 125 / 480,
					LayoutParams.WRAP_CONTENT);
		paramTime.setMargins(0, 0, 0, 0);
		txtScheduledTime.setLayoutParams(paramTime);

		txtScheduledTime.setBackgroundColor(Color.TRANSPARENT);
		txtScheduledTime.setTextSize(16);
		txtScheduledTime.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		txtScheduledTime.setTextColor(Color.BLACK);
		txtScheduledTime.setText(scheduledTime);

		PanelV.addView(txtScheduledTime);

		List<String> places = this.flightInfo.getPlaces();

		TextView txtPlace = new TextView(context);
		txtPlace.setId(++objID);

		String place = new String();

		// Places are joined with newlines and no trailing separator. An empty list leaves the text
		// empty, and a single place adds no newline.
		for (int i = 0; i < places.size(); i++) {
			if (i > 0) {
				place += "\n";
			}
			place += places.get(i);
		}

		RelativeLayout.LayoutParams paramPlace = 
			new RelativeLayout.LayoutParams(
					viewWidth * 125 / 480,
					LayoutParams.WRAP_CONTENT);
		paramPlace.setMargins(0, 5, 0, 0);
		paramPlace.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The places go under the time in the left column, the same width as the time.
		paramPlace.addRule(RelativeLayout.BELOW, txtScheduledTime.getId());
		txtPlace.setLayoutParams(paramPlace);

		txtPlace.setBackgroundColor(Color.TRANSPARENT);
		txtPlace.setTextSize(13);
		txtPlace.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		txtPlace.setTextColor(Color.BLACK);
		txtPlace.setText(place);

		PanelV.addView(txtPlace);

		// The icon and airline lists are read by the same index as the flight numbers, so each
		// must be at least as long as getFlightNos(). Otherwise get(i) throws
		// IndexOutOfBoundsException.
		ArrayList<String> airlineIcon = this.flightInfo.getAirlineIcons();
		List<String> flightNo = this.flightInfo.getFlightNos();
		ArrayList<String> airline = this.flightInfo.getAirlines();

		for (int i = 0; i < flightNo.size(); i++) {
			// The icon name is the airline icon string with ".png" added, and it is looked up in
			// the app's assets.
			String strIcon = airlineIcon.get(i) + ".png";

			try {
				ImageView imgIcon = new ImageView(context);
				imgIcon.setId(++objID);
				imgIcon.setBackgroundColor(Color.TRANSPARENT);

				// On a 480-pixel screen the icon is 480*75/1000 = 36 px wide and 27 px high.
				RelativeLayout.LayoutParams paramIcon = 
					new RelativeLayout.LayoutParams(
							viewWidth * 75 / 1000,
							viewWidth * 27 / 480);
				paramIcon.setMargins(5, 0, 0, 5);
				// Row i uses ids 3+3i (icon), 4+3i (number) and 5+3i (airline). Subtracting 3 from
				// the icon's id gives the previous row's icon, so each row stacks below the one
				// before. Row 0 is pinned to the top.
				if (i > 0) {
					paramIcon.addRule(RelativeLayout.BELOW, objID - 3);
				} else {
					paramIcon.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				}

				paramIcon.addRule(RelativeLayout.RIGHT_OF,
						txtScheduledTime.getId());
				imgIcon.setLayoutParams(paramIcon);

				if(assetExists(context, strIcon))	{
					InputStream ims = context.getAssets().open(strIcon);
					Drawable d = Drawable.createFromStream(ims, null);
					ims.close();
					imgIcon.setImageDrawable(d);
				}

				PanelV.addView(imgIcon);
			} catch (IOException ex) {
				// Returning here skips the final addView of the panel, so after a read error the
				// row shows nothing at all.
				return;
			}

			TextView txtFlightNo = new TextView(context);
			txtFlightNo.setId(++objID);

			RelativeLayout.LayoutParams paramFlightNo = 
				new RelativeLayout.LayoutParams(
						viewWidth * 85 / 480,
						LayoutParams.WRAP_CONTENT);
			paramFlightNo.setMargins(5, 0, 0, 5);

			if (i > 0) {
				// Subtracting 3 gives the flight-number text of the previous row.
				paramFlightNo.addRule(RelativeLayout.BELOW, objID - 3);
			} else {
				paramFlightNo.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			}

			// Subtracting 1 gives the icon just added in this row.
			paramFlightNo.addRule(RelativeLayout.RIGHT_OF, objID - 1);
			txtFlightNo.setLayoutParams(paramFlightNo);

			txtFlightNo.setBackgroundColor(Color.TRANSPARENT);
			
			txtFlightNo.setTextSize(13);
			txtFlightNo.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			txtFlightNo.setTextColor(Color.BLACK);
			txtFlightNo.setText(flightNo.get(i));

			PanelV.addView(txtFlightNo);

			TextView txtAirline = new TextView(context);
			txtAirline.setId(++objID);

			RelativeLayout.LayoutParams paramAirline = 
				new RelativeLayout.LayoutParams(
						viewWidth * 170 / 480,
						LayoutParams.WRAP_CONTENT);
			paramAirline.setMargins(5, 0, 0, 5);

			if (i > 0) {
				paramAirline.addRule(RelativeLayout.BELOW, objID - 3);
			} else {
				paramAirline.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			}

			// Subtracting 1 here gives this row's flight-number text, so the airline name follows
			// it.
			paramAirline.addRule(RelativeLayout.RIGHT_OF, objID - 1);
			txtAirline.setLayoutParams(paramAirline);

			txtAirline.setBackgroundColor(Color.TRANSPARENT);

			txtAirline.setTextSize(13);
			txtAirline.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			txtAirline.setTextColor(Color.BLACK);
			txtAirline.setLines(1);
			txtAirline.setText(airline.get(i));

			PanelV.addView(txtAirline);
		}
		
		Boolean isAlarmActive = this.flightInfo.getAlarmActive();

		// The alarm button's id is reserved even when the button is not shown
		objID++;

		// The button appears only in the full app and when the flight's alarm is active. Because
		// its id was taken either way, the offsets used below are the same in both cases.
		if( !app.isLite() && isAlarmActive ) {
			
			Button btnAlarm = new Button(context);
			btnAlarm.setId(objID);
	
			btnAlarm.setBackgroundResource(R.drawable.ic_alarm);
			
			// The listener field is set by its initializer before this constructor body runs, so
			// it is already non-null here.
			btnAlarm.setOnClickListener(clickAlarmClock);
			
			RelativeLayout.LayoutParams paramAlarm = 
				new RelativeLayout.LayoutParams(
						viewWidth * 30 / 480,
						viewWidth * 30 / 480);
			paramAlarm.setMargins(0, 0, 0, 0);
			paramAlarm.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			paramAlarm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);		
			btnAlarm.setLayoutParams(paramAlarm);
	
			PanelV.addView(btnAlarm);
			
		}

		// Only these two arrival types and the two departure types below add a status area. Any
		// other type string ends the row after the flight lines.
		if (flightInfo.getType().equals("ArrivalPassenger") || flightInfo.getType().equals("ArrivalCargo")) {

			String status = flightInfo.getTitleStatus() + ": " + flightInfo.getStatus();

			TextView txtStatus = new TextView(context);
			txtStatus.setId(++objID);

			RelativeLayout.LayoutParams paramStatus = 
				new RelativeLayout.LayoutParams(
						viewWidth * 305 / 480,
						LayoutParams.WRAP_CONTENT);
			paramStatus.setMargins(5, 10, 0, 0);
			// With n flight rows the counter is now 4+3n, so subtracting 4 gives 3n, the icon of
			// the last row. For n=2 the status gets id 10 and is anchored to icon id 6.
			paramStatus.addRule(RelativeLayout.BELOW, objID - 4);
			paramStatus.addRule(RelativeLayout.RIGHT_OF,
					txtScheduledTime.getId());
			txtStatus.setLayoutParams(paramStatus);

			txtStatus.setBackgroundColor(Color.TRANSPARENT);

			txtStatus.setTextSize(13);
			txtStatus.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			txtStatus.setTextColor(Color.BLACK);
			txtStatus.setLines(1);

			txtStatus.setText(status);

			PanelV.addView(txtStatus);

			if (flightInfo.getType().equals("ArrivalPassenger")) {
				ImageView imgHall = new ImageView(context);
				imgHall.setId(++objID);
				imgHall.setBackgroundColor(Color.TRANSPARENT);

				RelativeLayout.LayoutParams paramHall = 
					new RelativeLayout.LayoutParams(
							viewWidth * 27 / 480,
							viewWidth * 27 / 480);
				paramHall.setMargins(0, 10, 0, 0);
				// Subtracting 5 from id 5+3n again gives the last row's icon, so the hall badge
				// lines up with the status on the right edge.
				paramHall.addRule(RelativeLayout.BELOW, objID - 5);
				paramHall.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				imgHall.setLayoutParams(paramHall);				
				
				// Only "A" and "B" set a badge image. Any other hall value leaves the image view
				// empty.
				if(flightInfo.getHall().equals("A")) {
					imgHall.setBackgroundResource(R.drawable.ic_hall_a);
				}
				if(flightInfo.getHall().equals("B")) {
					imgHall.setBackgroundResource(R.drawable.ic_hall_b);
				}
				
				PanelV.addView(imgHall);
			}
			
		}

		if (flightInfo.getType().equals("DeparturePassenger") || flightInfo.getType().equals("DepartureCargo")) {

			if (flightInfo.getType().equals("DeparturePassenger")) {
				ImageView imgTerminal = new ImageView(context);
				imgTerminal.setId(++objID);
				imgTerminal.setBackgroundColor(Color.TRANSPARENT);

				RelativeLayout.LayoutParams paramTerminal = 
					new RelativeLayout.LayoutParams(
							viewWidth * 27 / 480,
							viewWidth * 27 / 480);
				paramTerminal.setMargins(5, 10, 0, 0);
				// The terminal icon gets id 4+3n, and subtracting 4 gives the last flight row's
				// icon.
				paramTerminal.addRule(RelativeLayout.BELOW, objID - 4);
				paramTerminal.addRule(RelativeLayout.RIGHT_OF,
						txtScheduledTime.getId());
				imgTerminal.setLayoutParams(paramTerminal);
				
				// Only "T1" and "T2" set an image. Other terminal values leave it blank.
				if(flightInfo.getTerminal().equals("T1")) {
					imgTerminal.setBackgroundResource(R.drawable.ic_terminal_1);
				}
				if(flightInfo.getTerminal().equals("T2")) {
					imgTerminal.setBackgroundResource(R.drawable.ic_terminal_2);
				}
				
				PanelV.addView(imgTerminal);

				String titleTerminal = flightInfo.getTitleTerminal();

				TextView txtTitleTerminal = new TextView(context);
				txtTitleTerminal.setId(++objID);

				RelativeLayout.LayoutParams paramTitleTerminal = 
					new RelativeLayout.LayoutParams(
							viewWidth * 95 / 480,
							LayoutParams.WRAP_CONTENT);
				paramTitleTerminal.setMargins(5, 10, 0, 0);
				// Subtracting 5 from 5+3n gives the same anchor, the last row's icon.
				paramTitleTerminal.addRule(RelativeLayout.BELOW, objID - 5);
				paramTitleTerminal.addRule(RelativeLayout.RIGHT_OF,
						imgTerminal.getId());
				txtTitleTerminal.setLayoutParams(paramTitleTerminal);

				txtTitleTerminal.setBackgroundColor(Color.TRANSPARENT);

				txtTitleTerminal.setTextSize(13);
				txtTitleTerminal.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
				txtTitleTerminal.setTextColor(Color.BLACK);
				txtTitleTerminal.setLines(1);

				txtTitleTerminal.setText(titleTerminal);

				PanelV.addView(txtTitleTerminal);

				ImageView imgAisle = new ImageView(context);
				imgAisle.setId(++objID);
				imgAisle.setBackgroundColor(Color.TRANSPARENT);

				RelativeLayout.LayoutParams paramAisle = 
					new RelativeLayout.LayoutParams(
							viewWidth * 27 / 480,
							viewWidth * 27 / 480);
				paramAisle.setMargins(5, 10, 0, 0);
				// Subtracting 6 from 6+3n gives the same anchor again.
				paramAisle.addRule(RelativeLayout.BELOW, objID - 6);
				paramAisle.addRule(RelativeLayout.RIGHT_OF,
						txtTitleTerminal.getId());
				imgAisle.setLayoutParams(paramAisle);

				String strAisle = "Icon_Aisle" + flightInfo.getAisle() + ".png";

				// One id is skipped here, so the next view gets 8+3n. The offsets 7, 8 and 9 used
				// below therefore land on 3n+1, the last row's flight-number text, not on its
				// icon.
				objID++;

				try {
					if(assetExists(context, strAisle)) {
						InputStream ims = context.getAssets().open(strAisle);
						Drawable d = Drawable.createFromStream(ims, null);
						ims.close();
						imgAisle.setImageDrawable(d);
					}

					PanelV.addView(imgAisle);
				} catch (IOException ex) {
					// As with the icon, a read error returns before the panel is attached.
					return;
				}

				String titleAisle = flightInfo.getTitleAisle();

				TextView txtTitleAisle = new TextView(context);
				txtTitleAisle.setId(++objID);

				RelativeLayout.LayoutParams paramTitleAisle = 
					new RelativeLayout.LayoutParams(
							viewWidth * 60 / 480,
							LayoutParams.WRAP_CONTENT);
				paramTitleAisle.setMargins(5, 10, 0, 0);
				paramTitleAisle.addRule(RelativeLayout.BELOW, objID - 7);
				paramTitleAisle.addRule(RelativeLayout.RIGHT_OF,
						imgAisle.getId());
				txtTitleAisle.setLayoutParams(paramTitleAisle);

				txtTitleAisle.setBackgroundColor(Color.TRANSPARENT);

				txtTitleAisle.setTextSize(13);
				txtTitleAisle.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
				txtTitleAisle.setTextColor(Color.BLACK);
				txtTitleAisle.setLines(1);

				txtTitleAisle.setText(titleAisle);

				PanelV.addView(txtTitleAisle);

				String titleGate = flightInfo.getTitleGate() + ":";

				TextView txtTitleGate = new TextView(context);
				txtTitleGate.setId(++objID);

				RelativeLayout.LayoutParams paramTitleGate = 
					new RelativeLayout.LayoutParams(
							viewWidth * 50 / 480,
							LayoutParams.WRAP_CONTENT);
				paramTitleGate.setMargins(5, 10, 0, 0);
				// Subtracting 8 from 9+3n gives 3n+1. The gate title shares the flight-number
				// anchor with the aisle title, which keeps the line on one row.
				paramTitleGate.addRule(RelativeLayout.BELOW, objID - 8);
				paramTitleGate.addRule(RelativeLayout.RIGHT_OF,
						txtTitleAisle.getId());
				txtTitleGate.setLayoutParams(paramTitleGate);

				txtTitleGate.setBackgroundColor(Color.TRANSPARENT);

				txtTitleGate.setTextSize(13);
				txtTitleGate.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
				txtTitleGate.setTextColor(Color.BLACK);
				txtTitleGate.setLines(1);

				txtTitleGate.setText(titleGate);

				PanelV.addView(txtTitleGate);

				String gate = flightInfo.getGate();

				TextView txtGate = new TextView(context);
				txtGate.setId(++objID);

				RelativeLayout.LayoutParams paramGate = 
					new RelativeLayout.LayoutParams(
							viewWidth * 60 / 480,
							LayoutParams.WRAP_CONTENT);
				paramGate.setMargins(5, 10, 0, 0);
				// Subtracting 9 from 10+3n gives 3n+1, the same anchor.
				paramGate.addRule(RelativeLayout.BELOW, objID - 9);
				paramGate.addRule(RelativeLayout.RIGHT_OF,
						txtTitleGate.getId());
				txtGate.setLayoutParams(paramGate);

				txtGate.setBackgroundColor(Color.TRANSPARENT);

				txtGate.setTextSize(13);
				txtGate.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
				txtGate.setTextColor(Color.BLACK);
				txtGate.setLines(1);

				txtGate.setText(gate);

				PanelV.addView(txtGate);

				String status = flightInfo.getTitleStatus() + ": " + flightInfo.getStatus();

				TextView txtStatus = new TextView(context);
				txtStatus.setId(++objID);

				RelativeLayout.LayoutParams paramStatus = 
					new RelativeLayout.LayoutParams(
							viewWidth * 340 / 480,
							LayoutParams.WRAP_CONTENT);
				paramStatus.setMargins(5, 10, 0, 0);
				// The status here gets id 11+3n, and subtracting 6 gives 5+3n, the terminal title.
				// So for passenger departures the status drops to a second line, below the
				// terminal, aisle and gate line.
				paramStatus.addRule(RelativeLayout.BELOW, objID - 6);
				paramStatus.addRule(RelativeLayout.RIGHT_OF,
						txtScheduledTime.getId());
				txtStatus.setLayoutParams(paramStatus);

				txtStatus.setBackgroundColor(Color.TRANSPARENT);

				txtStatus.setTextSize(13);
				txtStatus.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
				txtStatus.setTextColor(Color.BLACK);
				txtStatus.setLines(1);

				txtStatus.setText(status);

				PanelV.addView(txtStatus);
			}

			if (flightInfo.getType().equals("DepartureCargo")) {
				String status = flightInfo.getTitleStatus() + ": " + flightInfo.getStatus();

				TextView txtStatus = new TextView(context);
				txtStatus.setId(++objID);

				RelativeLayout.LayoutParams paramStatus = 
					new RelativeLayout.LayoutParams(
							viewWidth * 340 / 480,
							LayoutParams.WRAP_CONTENT);
				paramStatus.setMargins(5, 10, 0, 0);
				// Cargo departures have no terminal line, so as for arrivals, subtracting 4 from
				// 4+3n reaches the last flight row's icon.
				paramStatus.addRule(RelativeLayout.BELOW, objID - 4);
				paramStatus.addRule(RelativeLayout.RIGHT_OF,
						txtScheduledTime.getId());
				txtStatus.setLayoutParams(paramStatus);

				txtStatus.setBackgroundColor(Color.TRANSPARENT);

				txtStatus.setTextSize(13);
				txtStatus.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
				txtStatus.setTextColor(Color.BLACK);
				txtStatus.setLines(1);

				txtStatus.setText(status);

				PanelV.addView(txtStatus);

			}

		}

		// The panel is attached to this view only here, filling it in both directions. A return
		// from the constructor before this point leaves the row empty.
		super.addView(PanelV, Params);
	}
	
	/**
	 * Checks for an asset by opening and closing it, and returns true only if the open succeeds.
	 * Callers then open the same asset a second time to read it.
	 */
	public static boolean assetExists(Context context, String path)
	{
	    boolean bAssetOk = false;

	    try
	    {
	        InputStream stream = context.getAssets().open(path);
	        stream.close();
	        bAssetOk = true;
	    }
	    catch(FileNotFoundException e)
	    {
	        // FileNotFoundException is a subtype of IOException. Both catch blocks only log a
	        // warning, so any failure to open gives false.
	        Log.w(HKA_UTILITY_TAG, "assetExists failed: " + e.toString());
	    }
	    catch(IOException e)
	    {
	        Log.w(HKA_UTILITY_TAG, "assetExists failed: " + e.toString());
	    }

	    return bAssetOk;
	}	
	
	final static String HKA_UTILITY_TAG = "IOUtilities";
	
	/**
	 * The handler reads app and flightInfo at click time, so it sees the values the constructor
	 * stored.
	 */
	public OnClickListener clickAlarmClock = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The selected flight is handed to AlarmActivity through the application object, not
			// through the Intent.
			app.setFlightInfoAlarm(flightInfo);
			
			Intent myIntent = new Intent(context, AlarmActivity.class);
			// NEW_TASK is needed because the context passed in may not be an Activity, and
			// starting an activity from a non-Activity context needs this flag.
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(myIntent);			
		}
	};
	
}
