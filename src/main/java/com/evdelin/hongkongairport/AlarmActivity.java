/*
 * Shows one flight's details from the application object and lets the user schedule a one-shot
 * notification for it. onCreate reads the flight first. layoutInitialize then binds and sizes the
 * views, setViewLanguage fills the labels and notification text parts for the current language,
 * and getInitialData loads the alarm choices from an XML resource. After that, one row per flight
 * number is added to the flight panel. The alarm button opens a single-choice dialog that stores
 * the chosen index in rowOfAlarm, and Confirm builds the message, subtracts the chosen offset from
 * the flight time and schedules a NotificationTask on a Timer, whose run calls showNotification.
 * Sizes are scaled from a 480-pixel design width against app.getViewWidth().
 */
package com.evdelin.hongkongairport;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AlarmActivity extends Activity
{
	/**
	 * Application object cast from getApplicationContext; supplies the flight, the language
	 * string, the view width and the date helpers used when scheduling.
	 */
	private HongKongAirport app;
	private Context context;
	/**
	 * Read once in onCreate; every panel and the notification text come from it, and its getType
	 * string decides which arrival or departure panels are shown.
	 */
	private FlightInfo flightInfo;
	/**
	 * Parallel lists filled by getInitialData: arrayAlarm holds each item's "value" attribute,
	 * parsed as minutes in clickConfirm, and arrayAlarmTitle holds the display title at the same
	 * index.
	 */
	private List<String> arrayAlarm;
	private List<String> arrayAlarmTitle;
	/**
	 * Set only by setViewLanguage and read when the dialog or the notification is built; they stay
	 * null if the language matches none of the three handled strings.
	 */
	private String titleCancel;
	private String alarmSubtitle;
	private String alarmDate;
	private String alarmTime;
	private String alarmPlace;
	private String alarmConfirm;

	public LinearLayout layoutTitleBar;
	public Button btnLeft;
	public Button btnRight;
	public TextView lblTitle;
	public LinearLayout layoutDate;
	public LinearLayout layoutTime;
	public TextView lblTime;
	public LinearLayout layoutPlace;
	public LinearLayout layoutFlight;
	public ImageView imgAlarm;
	public TextView lblDate;
	public TextView lblTitleTime;
	public TextView lblTitleHall;
	public ImageView imgHall;
	public TextView lblTitlePlace;
	public TextView lblPlace;
	public LinearLayout layoutDepartDetail;
	public ImageView imgTerminal;
	public TextView lblTitleTerminal;
	public ImageView imgAisle;
	public TextView lblTitleAisle;
	public TextView lblTitleGate;
	public TextView lblGate;
	public LinearLayout layoutStatus;
	public TextView lblTitleStatus;
	public TextView lblStatus;
	public LinearLayout layoutAlarmOn;
	public TextView lblTitleAlarmOn;
	public Button btnAlarmOn;
	public LinearLayout layoutButton;
	public Button btnCancel;
	public Button btnConfirm;

	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	public NotificationManager mNotificationManager;
	/**
	 * Index shared by both alarm lists, the dialog and clickConfirm; starting at 0 makes the first
	 * XML item the default choice.
	 */
	private int rowOfAlarm = 0;
	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// requestWindowFeature has to run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.alarm_activity);

		// app and context are the same application object; app is the typed reference for the
		// application's own methods, and context is used for assets, views and intents.
		app = (HongKongAirport) getApplicationContext();
		context = getApplicationContext();
		flightInfo = app.getFlightInfoAlarm();

		// Order matters: flightInfo must be set before layoutInitialize, which reads getType. The
		// views must be bound before setViewLanguage writes their text, and getInitialData must
		// fill the lists before the next lines read them.
		layoutInitialize();
		setViewLanguage();
		getInitialData();

		lblDate.setText(flightInfo.getTitleDate());
		lblTime.setText(flightInfo.getScheduledTime());
		lblStatus.setText(flightInfo.getStatus());
		// Needs at least one alarm item; if the XML yields none, get(0) throws
		// IndexOutOfBoundsException.
		btnAlarmOn.setText(arrayAlarmTitle.get(rowOfAlarm));

		List<String> places = flightInfo.getPlaces();
		// Joins the places one per line, so ["X", "Y"] becomes "X\nY"; an empty list leaves the
		// label empty.
		String place = new String();
		for (int i = 0; i < places.size(); i++)
		{
			if (i > 0)
			{
				place += "\n";
			}
			place += places.get(i);
		}
		lblPlace.setText(place);
		
		ArrayList<String> airlineIcon = flightInfo.getAirlineIcons();
		List<String> flightNo = flightInfo.getFlightNos();
		ArrayList<String> airline = flightInfo.getAirlines();
		// Builds one horizontal row per flight number; the icon and airline lists are read at the
		// same index and must be at least as long as the flight number list.
		for (int i=0; i<flightNo.size(); i++)
		{
			// Horizontal panel
			LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT);
			Params.setMargins(10, 10, 10, 0);
	      
			LinearLayout PanelV = new LinearLayout(this); 
			PanelV.setLayoutParams(Params);
			PanelV.setGravity(Gravity.LEFT);
			
			// Airline Icon
			try
			{
				// The icon code plus ".png" names an asset file. If the asset is missing, an empty
				// transparent ImageView is still added, so the flight number and airline columns
				// stay aligned.
				String strIcon = airlineIcon.get(i) + ".png";
				
				ImageView imgIcon = new ImageView(this);
				imgIcon.setBackgroundColor(Color.TRANSPARENT);
				// Icon box scaled from a 53 by 40 design size; with a view width of 720 this gives
				// 720*53/480 = 79 by 720*40/480 = 60 pixels, since integer division truncates.
				LinearLayout.LayoutParams paramIcon = new LinearLayout.LayoutParams(app.getViewWidth() * 53 / 480, app.getViewWidth() * 40 / 480);
				imgIcon.setLayoutParams(paramIcon);
				if(assetExists(context, strIcon))
				{
					InputStream ims = context.getAssets().open(strIcon);
					Drawable d = Drawable.createFromStream(ims, null);
					ims.close();
					imgIcon.setImageDrawable(d);
				}
				PanelV.addView(imgIcon);
			}
			catch(IOException ex)
			{
				// An IOException here ends onCreate at once, so this row and any later rows are
				// not added to layoutFlight.
				return;
			}
			
			// FlightNo
			TextView txtFlightNo = new TextView(context);
			LinearLayout.LayoutParams paramFlightNo = new LinearLayout.LayoutParams(app.getViewWidth() * 120 / 480, LinearLayout.LayoutParams.WRAP_CONTENT);
			paramFlightNo.setMargins(10, 0, 0, 0);
			txtFlightNo.setLayoutParams(paramFlightNo);
			txtFlightNo.setBackgroundColor(Color.TRANSPARENT);
			txtFlightNo.setTextSize(17);
			txtFlightNo.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			txtFlightNo.setTextColor(Color.BLACK);
			txtFlightNo.setText(flightNo.get(i));
			
			PanelV.addView(txtFlightNo);
			
			// Airline
			TextView txtAirline = new TextView(context);
			LinearLayout.LayoutParams paramAirline = new LinearLayout.LayoutParams(app.getViewWidth() * 300 / 480, LinearLayout.LayoutParams.WRAP_CONTENT);
			paramAirline.setMargins(10, 0, 0, 0);
			txtAirline.setLayoutParams(paramAirline);
			txtAirline.setBackgroundColor(Color.TRANSPARENT);
			txtAirline.setTextSize(17);
			txtAirline.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			txtAirline.setTextColor(Color.BLACK);
			// Keeps each airline name on a single line so every row has the same height.
			txtAirline.setLines(1);
			txtAirline.setText(airline.get(i));
			
			PanelV.addView(txtAirline);
			
			layoutFlight.addView(PanelV);
			
		}
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();

	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	/**
	 * Binds every view, attaches the three click listeners, then sets sizes, fonts and visibility.
	 * It must run after flightInfo is set, because the hall and departure-detail panels depend on
	 * flightInfo.getType.
	 */
	private void layoutInitialize()
	{
		layoutTitleBar = (LinearLayout) findViewById(R.id.alarmActivitylayoutTitleBar);
		btnLeft = (Button) findViewById(R.id.alarmActivitybuttonTitleLeft);
		btnRight = (Button) findViewById(R.id.alarmActivityButtonTitleRight);
		lblTitle = (TextView) findViewById(R.id.alarmActivityTextTitle);
		layoutDate = (LinearLayout) findViewById(R.id.alarmActivityLayoutDate);
		imgAlarm = (ImageView) findViewById(R.id.alarmActivityImageAlarm);
		lblDate = (TextView) findViewById(R.id.alarmActivityTextDate);
		layoutTime = (LinearLayout) findViewById(R.id.alarmActivityLayoutTime);
		lblTitleTime = (TextView) findViewById(R.id.alarmActivityTextTitleTime);
		lblTime = (TextView) findViewById(R.id.alarmActivityTextTime);
		lblTitleHall = (TextView) findViewById(R.id.alarmActivityTextTitleHall);
		imgHall = (ImageView) findViewById(R.id.alarmActivityImageHall);
		lblTitlePlace = (TextView) findViewById(R.id.alarmActivityTextTitlePlace);
		lblPlace = (TextView) findViewById(R.id.alarmActivityTextPlace);
		layoutPlace = (LinearLayout) findViewById(R.id.alarmActivityLayoutPlace);
		layoutFlight = (LinearLayout) findViewById(R.id.alarmActivityLayoutFlight);
		layoutDepartDetail = (LinearLayout) findViewById(R.id.alarmActivityLayoutDepartDetail);
		imgTerminal = (ImageView) findViewById(R.id.alarmActivityImageTerminal);
		lblTitleTerminal = (TextView) findViewById(R.id.alarmActivityTextTitleTerminal);
		imgAisle = (ImageView) findViewById(R.id.alarmActivityImageAisle);
		lblTitleAisle = (TextView) findViewById(R.id.alarmActivityTextTitleAisle);
		lblTitleGate = (TextView) findViewById(R.id.alarmActivityTextTitleGate);
		lblGate = (TextView) findViewById(R.id.alarmActivityTextGate);
		layoutStatus = (LinearLayout) findViewById(R.id.alarmActivityLayoutStatus);
		lblTitleStatus = (TextView) findViewById(R.id.alarmActivityTextTitleStatus);
		lblStatus = (TextView) findViewById(R.id.alarmActivityTextStatus);
		layoutAlarmOn = (LinearLayout) findViewById(R.id.alarmActivityLayoutAlarmOn);
		lblTitleAlarmOn = (TextView) findViewById(R.id.alarmActivityTextTitleAlarmOn);
		btnAlarmOn = (Button) findViewById(R.id.alarmActivityButtonAlarmOn);
		layoutButton = (LinearLayout) findViewById(R.id.alarmActivityLayoutButton);
		btnCancel = (Button) findViewById(R.id.alarmActivityButtonCancel);
		btnConfirm = (Button) findViewById(R.id.alarmActivityButtonConfirm);

		btnAlarmOn.setOnClickListener(clickAlarmOn);
		btnCancel.setOnClickListener(clickCancel);
		btnConfirm.setOnClickListener(clickConfirm);

		// Title bar height scales with width: 480 gives 64 and 720 gives 96 pixels.
		LinearLayout.LayoutParams paramTitleBar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, app.getViewWidth() * 64 / 480);
		paramTitleBar.gravity = Gravity.CENTER;
		layoutTitleBar.setLayoutParams(paramTitleBar);
		layoutTitleBar.setGravity(Gravity.LEFT);

		// The side buttons get zero width and are hidden, so the title label below can take the
		// full view width.
		LinearLayout.LayoutParams paramBtnBack = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramBtnBack.gravity = Gravity.CENTER;
		btnLeft.setLayoutParams(paramBtnBack);
		btnLeft.setVisibility(Button.INVISIBLE);

		LinearLayout.LayoutParams paramBtnInstantFlight = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramBtnInstantFlight.gravity = Gravity.CENTER;
		btnRight.setLayoutParams(paramBtnInstantFlight);
		btnRight.setVisibility(Button.INVISIBLE);

		LinearLayout.LayoutParams paramlblTitle = new LinearLayout.LayoutParams(app.getViewWidth(), app.getTitleBarHeight());
		paramlblTitle.gravity = Gravity.CENTER;
		lblTitle.setLayoutParams(paramlblTitle);
		lblTitle.setGravity(Gravity.CENTER);
		lblTitle.setTextSize(20);
		lblTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

		// Date panel
		LinearLayout.LayoutParams paramLayoutDate = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramLayoutDate.gravity = Gravity.CENTER;
		paramLayoutDate.setMargins(10, 10, 10, 0);
		layoutDate.setLayoutParams(paramLayoutDate);
		layoutDate.setGravity(Gravity.LEFT);

		// Alarm Icon & Date
		LinearLayout.LayoutParams paramImageAlarm = new LinearLayout.LayoutParams(app.getViewWidth() * 40 / 480, app.getViewWidth() * 40 / 480);
		imgAlarm.setLayoutParams(paramImageAlarm);

		LinearLayout.LayoutParams paramlblDate = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramlblDate.gravity = Gravity.LEFT;
		paramlblDate.setMargins(10, 0, 0, 0);
		lblDate.setLayoutParams(paramlblDate);
		lblDate.setGravity(Gravity.LEFT);
		lblDate.setTextSize(20);
		lblDate.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		lblDate.setBackgroundColor(Color.TRANSPARENT);

		// Time panel
		LinearLayout.LayoutParams paramLayoutTime = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramLayoutTime.gravity = Gravity.CENTER;
		paramLayoutTime.setMargins(10, 10, 10, 0);
		layoutTime.setLayoutParams(paramLayoutTime);
		layoutTime.setGravity(Gravity.LEFT);

		// Time Title
		LinearLayout.LayoutParams paramlblTitleTime = new LinearLayout.LayoutParams(app.getViewWidth() * 170 / 480, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramlblTitleTime.gravity = Gravity.CENTER;
		lblTitleTime.setLayoutParams(paramlblTitleTime);
		lblTitleTime.setGravity(Gravity.LEFT);
		lblTitleTime.setTextSize(20);
		lblTitleTime.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		lblTitleTime.setBackgroundColor(Color.TRANSPARENT);

		// Time
		LinearLayout.LayoutParams paramlblTime = new LinearLayout.LayoutParams(app.getViewWidth() * 150 / 480, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramlblTime.gravity = Gravity.CENTER;
		lblTime.setLayoutParams(paramlblTime);
		lblTime.setGravity(Gravity.LEFT);
		lblTime.setTextSize(20);
		lblTime.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		lblTime.setBackgroundColor(Color.TRANSPARENT);

		// ** Arrival
		// Hall Title
		if (flightInfo.getType().equals("ArrivalPassenger") || flightInfo.getType().equals("ArrivalCargo"))
		{
			if (flightInfo.getType().equals("ArrivalPassenger"))
			{
				LinearLayout.LayoutParams paramlblTitleHall = new LinearLayout.LayoutParams(app.getViewWidth() * 100 / 480, LinearLayout.LayoutParams.WRAP_CONTENT);
				paramlblTitleHall.gravity = Gravity.CENTER;
				lblTitleHall.setLayoutParams(paramlblTitleHall);
				lblTitleHall.setGravity(Gravity.LEFT);
				lblTitleHall.setTextSize(20);
				lblTitleHall.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
				lblTitleHall.setBackgroundColor(Color.TRANSPARENT);

				// Hall Icon
				LinearLayout.LayoutParams paramImageHall = new LinearLayout.LayoutParams(app.getViewWidth() * 40 / 480, app.getViewWidth() * 40 / 480);
				paramImageHall.gravity = Gravity.CENTER;
				imgHall.setLayoutParams(paramImageHall);
				imgHall.setBackgroundColor(Color.TRANSPARENT);

				// Only halls "A" and "B" have icons; any other value leaves the image empty.
				if (flightInfo.getHall().equals("A"))
				{
					imgHall.setImageResource(R.drawable.ic_hall_a);
				}
				if (flightInfo.getHall().equals("B"))
				{
					imgHall.setImageResource(R.drawable.ic_hall_b);
				}

			}

			if (flightInfo.getType().equals("ArrivalCargo"))
			{
				// Zero height together with INVISIBLE hides the view and also removes its vertical
				// space, which INVISIBLE alone would keep.
				LinearLayout.LayoutParams paramlblTitleHall = new LinearLayout.LayoutParams(app.getViewWidth() * 100 / 480, 0);
				lblTitleHall.setLayoutParams(paramlblTitleHall);
				lblTitleHall.setVisibility(View.INVISIBLE);

				LinearLayout.LayoutParams paramImageHall = new LinearLayout.LayoutParams(app.getViewWidth() * 40 / 480, 0);
				imgHall.setLayoutParams(paramImageHall);
				imgHall.setVisibility(View.INVISIBLE);
			}
		}

		// ** Depart
		if (flightInfo.getType().equals("DeparturePassenger") || flightInfo.getType().equals("DepartureCargo"))
		{
			// Departures show no hall, so both hall views are collapsed the same way as for cargo
			// arrivals.
			LinearLayout.LayoutParams paramlblTitleHall = new LinearLayout.LayoutParams(app.getViewWidth() * 100 / 480, 0);
			lblTitleHall.setLayoutParams(paramlblTitleHall);
			lblTitleHall.setVisibility(View.INVISIBLE);

			LinearLayout.LayoutParams paramImageHall = new LinearLayout.LayoutParams(app.getViewWidth() * 40 / 480, 0);
			imgHall.setLayoutParams(paramImageHall);
			imgHall.setVisibility(View.INVISIBLE);
		}

		// Place panel
		LinearLayout.LayoutParams paramLayoutPlace = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramLayoutPlace.gravity = Gravity.CENTER;
		paramLayoutPlace.setMargins(10, 10, 10, 0);
		layoutPlace.setLayoutParams(paramLayoutPlace);
		layoutPlace.setGravity(Gravity.LEFT);

		// Place Title
		LinearLayout.LayoutParams paramlblTitlePlace = new LinearLayout.LayoutParams(app.getViewWidth() * 170 / 480, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramlblTitlePlace.gravity = Gravity.CENTER;
		lblTitlePlace.setLayoutParams(paramlblTitlePlace);
		lblTitlePlace.setGravity(Gravity.LEFT);
		lblTitlePlace.setTextSize(20);
		lblTitlePlace.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		lblTitlePlace.setBackgroundColor(Color.TRANSPARENT);

		// Place
		LinearLayout.LayoutParams paramlblPlace = new LinearLayout.LayoutParams(app.getViewWidth() * 290 / 480, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramlblPlace.gravity = Gravity.CENTER;
		lblPlace.setLayoutParams(paramlblPlace);
		lblPlace.setGravity(Gravity.LEFT);
		lblPlace.setTextSize(20);
		lblPlace.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		lblPlace.setBackgroundColor(Color.TRANSPARENT);

		// Flight panel
		LinearLayout.LayoutParams paramLayoutFlight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramLayoutFlight.gravity = Gravity.CENTER;
		layoutFlight.setLayoutParams(paramLayoutFlight);
		layoutFlight.setGravity(Gravity.LEFT);

		// Depart Detail Panel
		// ** Arrival
		if (flightInfo.getType().equals("ArrivalPassenger") || flightInfo.getType().equals("ArrivalCargo"))
		{
			// Arrivals have no terminal, aisle or gate details, so the whole panel is collapsed.
			LinearLayout.LayoutParams paramLayoutDepart = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);
			layoutDepartDetail.setLayoutParams(paramLayoutDepart);
			layoutDepartDetail.setVisibility(View.INVISIBLE);
		}

		// ** Depart
		if (flightInfo.getType().equals("DeparturePassenger") || flightInfo.getType().equals("DepartureCargo"))
		{
			if (flightInfo.getType().equals("DeparturePassenger"))
			{

				LinearLayout.LayoutParams paramLayoutDepart = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				paramLayoutDepart.gravity = Gravity.CENTER;
				paramLayoutDepart.setMargins(10, 10, 10, 0);
				layoutDepartDetail.setLayoutParams(paramLayoutDepart);
				layoutDepartDetail.setGravity(Gravity.LEFT);

				// Terminal Panel
				// Terminal Icon
				LinearLayout.LayoutParams paramTerminal = new LinearLayout.LayoutParams(app.getViewWidth() * 40 / 480, app.getViewWidth() * 40 / 480);
				imgTerminal.setLayoutParams(paramTerminal);
				imgTerminal.setBackgroundColor(Color.TRANSPARENT);

				// Only "T1" and "T2" set a background; any other terminal leaves the icon blank.
				if (flightInfo.getTerminal().equals("T1"))
				{
					imgTerminal.setBackgroundResource(R.drawable.ic_terminal_1);
				}

				if (flightInfo.getTerminal().equals("T2"))
				{
					imgTerminal.setBackgroundResource(R.drawable.ic_terminal_2);
				}

				// Terminal Title
				LinearLayout.LayoutParams paramlblTerminal = new LinearLayout.LayoutParams(app.getViewWidth() * 120 / 480, LinearLayout.LayoutParams.WRAP_CONTENT);
				paramlblTerminal.gravity = Gravity.CENTER;
				paramlblTerminal.setMargins(5, 0, 0, 0);
				lblTitleTerminal.setLayoutParams(paramlblTerminal);
				lblTitleTerminal.setGravity(Gravity.LEFT);
				lblTitleTerminal.setTextSize(18);
				lblTitleTerminal.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
				lblTitleTerminal.setBackgroundColor(Color.TRANSPARENT);
				lblTitleTerminal.setText(flightInfo.getTitleTerminal());

				// Aisle Panel
				// Aisle Icon
				LinearLayout.LayoutParams paramAisle = new LinearLayout.LayoutParams(app.getViewWidth() * 40 / 480, app.getViewWidth() * 40 / 480);
				paramAisle.setMargins(5, 0, 0, 0);
				imgAisle.setLayoutParams(paramAisle);
				imgAisle.setBackgroundColor(Color.TRANSPARENT);

				// The aisle value is embedded in the asset name, so aisle "5" looks for
				// "Icon_Aisle5.png"; a missing asset leaves the image empty.
				String strAisle = "Icon_Aisle" + flightInfo.getAisle() + ".png";
				try
				{
					if(assetExists(context, strAisle))
					{
						InputStream ims = context.getAssets().open(strAisle);
						Drawable d = Drawable.createFromStream(ims, null);
						ims.close();
						imgAisle.setImageDrawable(d);
					}
				}
				catch(IOException ex)
				{
					// Returning here skips the rest of layoutInitialize, so the aisle title, the
					// gate, status and alarm panels and the buttons keep their layout-file
					// styling. The listeners were already attached above.
					return;
				}

				// Aisle Title
				LinearLayout.LayoutParams paramlblAisle = new LinearLayout.LayoutParams(app.getViewWidth() * 80 / 480, LinearLayout.LayoutParams.WRAP_CONTENT);
				paramlblAisle.gravity = Gravity.CENTER;
				paramlblAisle.setMargins(5, 0, 0, 0);
				lblTitleAisle.setLayoutParams(paramlblAisle);
				lblTitleAisle.setGravity(Gravity.LEFT);
				lblTitleAisle.setTextSize(18);
				lblTitleAisle.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
				lblTitleAisle.setBackgroundColor(Color.TRANSPARENT);
				lblTitleAisle.setText(flightInfo.getTitleAisle());

				// Gate Panel
				// Gate Title
				LinearLayout.LayoutParams paramlblGate = new LinearLayout.LayoutParams(app.getViewWidth() * 80 / 480, LinearLayout.LayoutParams.WRAP_CONTENT);
				paramlblGate.gravity = Gravity.CENTER;
				paramlblGate.setMargins(5, 0, 0, 0);
				lblTitleGate.setLayoutParams(paramlblGate);
				lblTitleGate.setGravity(Gravity.LEFT);
				lblTitleGate.setTextSize(18);
				lblTitleGate.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
				lblTitleGate.setBackgroundColor(Color.TRANSPARENT);
				// The gate title gets its colon here, while the other title labels carry theirs in
				// the strings set by setViewLanguage.
				lblTitleGate.setText(flightInfo.getTitleGate() + ":");

				// Gate
				LinearLayout.LayoutParams paramGate = new LinearLayout.LayoutParams(app.getViewWidth() * 100 / 480, LinearLayout.LayoutParams.WRAP_CONTENT);
				paramGate.gravity = Gravity.CENTER;
				paramGate.setMargins(5, 0, 0, 0);
				lblGate.setLayoutParams(paramGate);
				lblGate.setGravity(Gravity.LEFT);
				lblGate.setTextSize(18);
				lblGate.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
				lblGate.setBackgroundColor(Color.TRANSPARENT);
				lblGate.setText(flightInfo.getGate());
			}

			if (flightInfo.getType().equals("DepartureCargo"))
			{

				// Cargo departures collapse the detail panel the same way arrivals do.
				LinearLayout.LayoutParams paramLayoutDepart = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);
				layoutDepartDetail.setLayoutParams(paramLayoutDepart);
				layoutDepartDetail.setVisibility(View.INVISIBLE);
			}
		}

		// Status panel
		LinearLayout.LayoutParams paramLayoutStatus = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramLayoutStatus.gravity = Gravity.CENTER;
		paramLayoutStatus.setMargins(10, 10, 10, 0);
		layoutStatus.setLayoutParams(paramLayoutStatus);
		layoutStatus.setGravity(Gravity.LEFT);

		// Status Title
		LinearLayout.LayoutParams paramlblTitleStatus = new LinearLayout.LayoutParams(app.getViewWidth() * 100 / 480, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramlblTitleStatus.gravity = Gravity.CENTER;
		lblTitleStatus.setLayoutParams(paramlblTitleStatus);
		lblTitleStatus.setGravity(Gravity.LEFT);
		lblTitleStatus.setTextSize(20);
		lblTitleStatus.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		lblTitleStatus.setBackgroundColor(Color.TRANSPARENT);

		// Status
		LinearLayout.LayoutParams paramlblStatus = new LinearLayout.LayoutParams(app.getViewWidth() * 360 / 480, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramlblStatus.gravity = Gravity.CENTER;
		lblStatus.setLayoutParams(paramlblStatus);
		lblStatus.setGravity(Gravity.LEFT);
		lblStatus.setTextSize(20);
		lblStatus.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		lblStatus.setBackgroundColor(Color.TRANSPARENT);

		// Alarm On panel
		LinearLayout.LayoutParams paramLayoutAlarmOn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramLayoutAlarmOn.gravity = Gravity.CENTER;
		paramLayoutAlarmOn.setMargins(10, 10, 10, 0);
		layoutAlarmOn.setLayoutParams(paramLayoutAlarmOn);
		layoutAlarmOn.setGravity(Gravity.LEFT);

		// Alarm On Title
		LinearLayout.LayoutParams paramlblTitleAlarmOn = new LinearLayout.LayoutParams(app.getViewWidth() * 180 / 480, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramlblTitleAlarmOn.gravity = Gravity.CENTER;
		lblTitleAlarmOn.setLayoutParams(paramlblTitleAlarmOn);
		lblTitleAlarmOn.setGravity(Gravity.LEFT);
		lblTitleAlarmOn.setTextSize(20);
		lblTitleAlarmOn.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		lblTitleAlarmOn.setBackgroundColor(Color.TRANSPARENT);

		// Alarm On
		LinearLayout.LayoutParams paramBtnAlarmOn = new LinearLayout.LayoutParams(app.getViewWidth() * 280 / 480, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramBtnAlarmOn.gravity = Gravity.CENTER;
		btnAlarmOn.setLayoutParams(paramBtnAlarmOn);
		btnAlarmOn.setTextSize(14);
		btnAlarmOn.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

		// Button panel
		LinearLayout.LayoutParams paramLayoutButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramLayoutButton.gravity = Gravity.CENTER;
		layoutButton.setLayoutParams(paramLayoutButton);
		layoutButton.setGravity(Gravity.LEFT);

		// Cancel
		LinearLayout.LayoutParams paramBtnCancel = new LinearLayout.LayoutParams(app.getViewWidth() * 220 / 480, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramBtnCancel.gravity = Gravity.CENTER;
		paramBtnCancel.setMargins(10, 10, 10, 0);
		btnCancel.setLayoutParams(paramBtnCancel);
		btnCancel.setTextSize(14);
		btnCancel.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

		// Confirm
		LinearLayout.LayoutParams paramBtnConfirm = new LinearLayout.LayoutParams(app.getViewWidth() * 220 / 480, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramBtnConfirm.gravity = Gravity.CENTER;
		paramBtnConfirm.setMargins(10, 10, 10, 0);
		btnConfirm.setLayoutParams(paramBtnConfirm);
		btnConfirm.setTextSize(14);
		btnConfirm.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
	}
	

	/**
	 * Fills fixed labels and the notification text parts by exact match on "English", "TrdChinese"
	 * or "SimChinese". With any other value, the labels keep the layout text and the alarm strings
	 * stay null.
	 */
	private void setViewLanguage()
	{
		if (app.getLanguage().equals("English"))
		{
			lblTitle.setText("Flight Notification Setting");
			lblTitleTime.setText("Time:");
			lblTitleHall.setText("Hall:");
			lblTitleStatus.setText("Status:");
			lblTitleAlarmOn.setText("Alarm on:");
			btnCancel.setText("Cancel");
			btnConfirm.setText("Confirm");
			
			titleCancel = "Cancel";
			alarmDate = "Date:";
			alarmTime = "Time:";
			alarmConfirm = "This flight notification has been set!";

			// Arrival and departure choose the place label and the notification subtitle; the two
			// type groups cannot both match.
			if (flightInfo.getType().equals("ArrivalPassenger") || flightInfo.getType().equals("ArrivalCargo"))
			{
				lblTitlePlace.setText("Origin:");
				alarmSubtitle = "*** Arrival Flight Notification ***";
				alarmPlace = "Origin:";
			}

			if (flightInfo.getType().equals("DeparturePassenger") || flightInfo.getType().equals("DepartureCargo"))
			{
				lblTitlePlace.setText("Destination:");
				alarmSubtitle = "*** Departure Flight Notification ***";
				alarmPlace = "Destination:";
			}
		}

		if (app.getLanguage().equals("TrdChinese"))
		{
			lblTitle.setText("航班提示設定");
			lblTitleTime.setText("時間:");
			lblTitleHall.setText("大堂:");
			lblTitleStatus.setText("現況:");
			lblTitleAlarmOn.setText("響鬧設定於:");
			btnCancel.setText("取消");
			btnConfirm.setText("確定");
			
			titleCancel = "取消";
			alarmDate = "日期：";
			alarmTime = "時間：";
			alarmConfirm = "此航班提示已設定好！";
			

			if (flightInfo.getType().equals("ArrivalPassenger") || flightInfo.getType().equals("ArrivalCargo"))
			{
				lblTitlePlace.setText("出發地:");
				alarmSubtitle = "*** 抵港航班通知 ***";
				alarmPlace = "出發地：";
			}

			if (flightInfo.getType().equals("DeparturePassenger") || flightInfo.getType().equals("DepartureCargo"))
			{
				lblTitlePlace.setText("目的地:");
				alarmSubtitle = "*** 離港航班通知 ***";
				alarmPlace = "目的地：";
			}
		}

		if (app.getLanguage().equals("SimChinese"))
		{
			lblTitle.setText("航班提示设定");
			lblTitleTime.setText("时间:");
			lblTitleHall.setText("大堂:");
			lblTitleStatus.setText("现况:");
			lblTitleAlarmOn.setText("响闹设定于:");
			btnCancel.setText("取消");
			btnConfirm.setText("确定");
			
			titleCancel = "取消";
			alarmDate = "日期：";
			alarmTime = "时间：";
			alarmConfirm = "此航班提示已设定好！";

			if (flightInfo.getType().equals("ArrivalPassenger") || flightInfo.getType().equals("ArrivalCargo"))
			{
				lblTitlePlace.setText("出发地:");
				alarmSubtitle = "*** 抵港航班通知 ***";
				alarmPlace = "出发地：";
			}

			if (flightInfo.getType().equals("DeparturePassenger") || flightInfo.getType().equals("DepartureCargo"))
			{
				lblTitlePlace.setText("目的地:");
				alarmSubtitle = "*** 离港航班通知 ***";
				alarmPlace = "目的地：";
			}
		}
	}

	/**
	 * Parses the XML resource with a pull parser and appends one entry to both lists for each
	 * <item> element. Other tags are passed over. Parse or IO errors are printed, and the lists
	 * keep whatever was read before the failure, possibly nothing.
	 */
	public void getInitialData()
	{
		arrayAlarm = new ArrayList<String>();
		arrayAlarmTitle = new ArrayList<String>();
		try
		{
			XmlResourceParser xpp = getResources().getXml(R.menu.system_alarm_on);
			xpp.next(); // Skip the XML header
			int eventType = xpp.getEventType();
			// Walks every parser event until the end of the document; only start tags are
			// examined.
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				if (eventType == XmlPullParser.START_TAG)
				{
					if (xpp.getName().equals("item"))
					{
						String attrTitle = null;
						String attrValue = xpp.getAttributeValue(null, "value");

						// The title attribute is chosen by the current language
						if (app.getLanguage().equals("English"))
							attrTitle = xpp.getAttributeValue(null, "english");

						if (app.getLanguage().equals("TrdChinese"))
							attrTitle = xpp.getAttributeValue(null, "trdChinese");

						if (app.getLanguage().equals("SimChinese"))
							attrTitle = xpp.getAttributeValue(null, "simChinese");
						// Both lists are always appended together, so their indices stay aligned
						// even when the title is null because no language matched.
						arrayAlarm.add(attrValue);
						arrayAlarmTitle.add(attrTitle);
					}
				}
				eventType = xpp.next();
			}
			xpp.close();
		}
		catch (XmlPullParserException e)
		{
			System.out.println("XmlPullParserException");
			e.printStackTrace();
		}
		catch (IOException e)
		{
			System.out.println("IOException");
			e.printStackTrace();
		}
		return;
	}
	
	/**
	 * Tests existence by opening and immediately closing the asset. Any IOException,
	 * FileNotFoundException included, is logged as a warning and yields false. Callers then open
	 * the same asset a second time to read it.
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
		catch (FileNotFoundException e)
		{
			Log.w("IOUtilities", "assetExists failed: " + e.toString());
		}
		catch (IOException e)
		{
			Log.w("IOUtilities", "assetExists failed: " + e.toString());
		}
		
		return bAssetOk; 
	}

	public View.OnClickListener clickAlarmOn = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// The activity itself is passed because an AlertDialog needs an activity window; the
			// application context in the context field would not serve.
			showAlarmDialog(AlarmActivity.this);
		}
	};

	public View.OnClickListener clickCancel = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Leaves without scheduling anything.
			AlarmActivity.this.finish();
		}
	};

	/**
	 * Builds the notification text, works out when to fire and schedules it once, then closes the
	 * activity.
	 */
	public View.OnClickListener clickConfirm = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			//Notification create
			String tickerText = alarmSubtitle;
			String title = alarmSubtitle;
			// The message has the subtitle, then "date  time" on one line, then the place line,
			// then one line per flight as "number - airline".
			String msg = alarmSubtitle + "\n";
			msg += alarmDate + " " + flightInfo.getTitleDate() + "  ";
			msg += alarmTime + " " + flightInfo.getScheduledTime() + "\n";
			msg += alarmPlace + " ";
			int counter = 0;
			// Joins places with "-->" after the first, so ["X", "Y", "Z"] becomes "X-->Y-->Z".
			for (String tmpPlace : flightInfo.getPlaces())
			{
				if(counter <= 0)
				{
					msg += tmpPlace;
				}
				else
				{
					msg += "-->" + tmpPlace;
				}
				counter++;
			}
			
			for(int i=0; i<flightInfo.getFlightNos().size(); i++)
			{
				// Flight numbers and airlines are read at the same index, so the airline list must
				// be at least as long as the flight number list.
				msg += "\n" + flightInfo.getFlightNos().get(i) + " - " + flightInfo.getAirlines().get(i);
			}
			
			//Setting up the notification time
			int timeOffSet = Integer.valueOf(arrayAlarm.get(rowOfAlarm));
			Date dateFire = app.adjustDateTime(flightInfo.getValueDate(), flightInfo.getScheduledTime());
			dateFire = app.convertToDeviceTime(dateFire);
			if(timeOffSet > 0) //Minus the time off-set if set to other than zero.
			{
				// An offset of 30 subtracts 1000*60*30 = 1,800,000 ms. The product is computed in
				// int, which holds offsets below 35,791 minutes; zero or negative offsets leave
				// the time unchanged.
				dateFire = new Date(dateFire.getTime() - 1000 * 60 * timeOffSet);
			}
			
			Timer timer = new Timer();
			// Timer.schedule with a Date runs the task once on the Timer's own thread; if the date
			// has already passed, it runs immediately.
			timer.schedule(new NotificationTask(tickerText, title, msg), dateFire);
			
			AlarmActivity.this.finish();
			// The toast uses the application context, so it still shows after finish closes the
			// activity.
			Toast.makeText(context, alarmConfirm, Toast.LENGTH_LONG).show();
		}
	};

	private void showAlarmDialog(Context context)
	{
		AlertDialog.Builder builderAlarm = new AlertDialog.Builder(context);
		// With cancelable false, the back key does not close the dialog; only picking an item or
		// the neutral button does.
		builderAlarm.setCancelable(false);

		// The list shows the language-specific titles with the current rowOfAlarm pre-checked.
		builderAlarm.setSingleChoiceItems(arrayAlarmTitle.toArray(new String[arrayAlarmTitle.size()]), rowOfAlarm, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int item)
			{
				// Picking an item commits it at once, with no separate OK step; the button text is
				// updated to match and the dialog closes.
				rowOfAlarm = item;
				btnAlarmOn.setText(arrayAlarmTitle.get(rowOfAlarm));

				dialog.dismiss();
			}
		});

		builderAlarm.setNeutralButton(titleCancel, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.dismiss();
			}
		});

		builderAlarm.show();
	}
	

	/**
	 * Called from the Timer thread through NotificationTask, not from the UI thread. Posts one
	 * notification whose custom layout shows the full message.
	 */
	public void showNotification(String tickerText, String title, String content)
	{
		NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		
		//set Notification
		Notification notification = new Notification(R.drawable.ic_launcher, tickerText, System.currentTimeMillis());
		
		//Vibration pattern
		long[] tVibrate = {0, 100, 200, 300};
		notification.vibrate = tVibrate;
		// LED colour is given as ARGB, blinking 300 ms on and 1000 ms off.
		notification.ledARGB = 0xff00ff00;
        notification.ledOnMS = 300;
        notification.ledOffMS = 1000;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		
		notification.sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.sound747);
		
		// With DEFAULT_VIBRATE and DEFAULT_LIGHTS set, the system uses its default vibration and
		// light in place of the values above; the custom sound is kept because DEFAULT_SOUND is
		// not included.
		notification.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
		
		Intent notificationIntent = new Intent(context, MainActivity.class);
		// Tapping the notification opens MainActivity; request code 0 and flags 0 are passed
		// unchanged.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
		        notificationIntent, 0);
		// setLatestEventInfo sets the content intent and a standard view. That view, with its
		// "Message" text, is replaced by the custom contentView below, while the intent stays.
		notification.setLatestEventInfo(context, title, "Message", contentIntent);
		
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification);
		contentView.setImageViewResource(R.id.notificationImage, R.drawable.ic_launcher);
		contentView.setTextViewText(R.id.notificationText, content);
		
		// On API 14 and up, the text view is given a black background and white text through
		// RemoteViews reflective setters.
		if(Build.VERSION.SDK_INT >= 14)
		{
			contentView.setInt(R.id.notificationText, "setBackgroundResource", R.color.colorTextBlack);
			contentView.setTextColor(R.id.notificationText, getResources().getColor(R.color.colorTextWhite));
		}
		
		notification.contentView = contentView;
		
		// The fixed id 1 means a later notification from this method replaces one still showing.
		notificationManager.notify(1, notification);
	}
	
	/**
	 * Holds the three notification strings until the Timer fires, then posts them through the
	 * enclosing activity's showNotification.
	 */
	public class NotificationTask extends TimerTask
	{
		/**
		 * The three strings built in clickConfirm, held unchanged until the Timer fires.
		 */
		String tickerText;
		String title;
		String content;
		
		public NotificationTask(String tickerText, String title, String content)
		{
			this.tickerText = tickerText;
			this.title = title;
			this.content = content;
		}
		
		@Override
		public void run()
		{
			showNotification(tickerText, title, content);
		}
	}

	/**
	 * These lifecycle overrides only call super; no state is saved, so a recreated activity starts
	 * again with rowOfAlarm at 0.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
