/*
 * Shows one day of departing cargo flights in a list, read from a web page parsed as XML into tr
 * and td rows, and reloads it on request, when the date changes and on a timer. Lifecycle
 * callbacks and button listeners post runFlightUpdate on handlerTime. flightUpdate then calls
 * getInitialData, which builds the URL from dateSearch and the language, parses it in
 * getFlightInfo, filters it by the search text, shows the result and schedules the next timed
 * refresh with setAutoUpdate. The whole fetch runs on the main thread, which setForNetwork allows.
 * The unfiltered result lives in flightInfoAdapter and the filtered one in adapterSearched, while
 * sizes, texts and the ad banner follow the application object's lite flag, screen size and
 * language.
 */
package com.evdelin.hongkongairport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Hosted inside a tab group, so dialogs, progress and back navigation go through getParent()
 * rather than this activity.
 */
public class DepartureCargoActivity extends Activity {
	private HongKongAirport app;
	private Context context;
	private LinearLayout layoutTitleBar;
	private Button btnBack;
	private TextView lblTitle;
	private Button btnInstantFlight;
	private LinearLayout layoutAdmob;
	private Button btnSearchDate;
	private Button btnUpdate;
	private TextView lblSearch;
	private EditText txtSearch;
	private LinearLayout layoutDate;
	private TextView lblDate;
	private ListView listView;
	private TextView lblUpdate;
	/**
	 * Unfiltered result of the last successful fetch, kept so that a failed fetch or a new search
	 * text can filter it again.
	 */
	private FlightInfoAdapter flightInfoAdapter;
	/**
	 * The filtered adapter that the list and the scroll listener read; it starts as the same empty
	 * object as flightInfoAdapter.
	 */
	private FlightInfoAdapter adapterSearched;
	/**
	 * Hong Kong time, refreshed before each fetch, when the date dialog opens and on the Instant
	 * button; rows at or before it get no alarm.
	 */
	private Date timeNow;
	private Handler handlerTime = new Handler();
	/**
	 * Non-null from setAutoUpdate until flightUpdate clears it, so onResume uses it to tell
	 * whether a timed refresh is already queued.
	 */
	private Handler handlerUpdate;
	private String progressTitle;
	private String progressMsg;
	private Date dateSearch;
	/**
	 * Index of the chosen entry in the four-day date dialog; 1 is today, the entry preselected
	 * when the dialog opens.
	 */
	private int rowOfSearch;
	private String strSearch;
	/**
	 * List position that searchInstantFlight scrolls to, taken from app.getFirstRow for the
	 * current date and time.
	 */
	private int noRow;
	/**
	 * False between onPause and onResume, so refreshes that still fire then do not open a progress
	 * dialog.
	 */
	private Boolean isViewAppear;
	private AdView adView;
	/**
	 * Passed into every FlightInfo built by getFlightInfo.
	 */
	private String type = "DepartureCargo";
	
	//language setting
	public String titleBtnInstantFlight;
	/**
	 * These localized strings are set only by setViewLanguage and stay null until a known language
	 * has been applied.
	 */
	public String titleBtnUpdate;
	public String titleStatus;
	public String titleNoRecord;
	public String alertTodayBtn;
	public String alertConfirmBtn;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window feature has to be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.flight_info_activity);
		
		// Must run before the first fetch, because every fetch does network I/O on the main
		// thread.
		setForNetwork();

		this.app = (HongKongAirport)getApplicationContext();
		this.context = getApplicationContext();
		this.adapterSearched = new FlightInfoAdapter(this, null);
		// Both fields point to one empty adapter, so the scroll listener and a search typed before
		// the first fetch have something to read.
		this.flightInfoAdapter = adapterSearched;
		this.handlerUpdate = null;
		
		layoutInitialize();
		timeNow = this.app.convertToHKTime();
		// The first load shows today, matching rowOfSearch 1 in the date dialog.
		dateSearch = timeNow;
		rowOfSearch = 1;
		isViewAppear = true;
		strSearch = "";
		setViewLanguage();
		setSearchDateButton();
		
		if (isViewAppear)
			app.startProgress(getParent(), progressTitle, progressMsg);
		// The 500 ms post returns control to the main looper first, so the progress indicator can
		// be drawn before the blocking fetch starts.
		handlerTime.postDelayed(runFlightUpdate, 500);		
	}
    @Override
    protected void onRestart() {
		super.onRestart();
    }
    @Override
    protected void onStart() {
		super.onStart();
    }  
    @Override
    protected void onResume() {
		super.onResume();
		
        isViewAppear = true;
		// The application object sets this flag from elsewhere; a timed refresh is started only if
		// none is already queued, so two timers never run at once.
		if (app.isDepartureCargoUpdate) {
			if (handlerUpdate == null) {
				setAutoUpdate();
			}
			app.isDepartureCargoUpdate = false;
		}
		
		// isViewAppear was set true above, so both progress calls run; the old indicator is closed
		// first, then the texts are reapplied and a fresh fetch is queued.
		if (app.isDepartureCargoChange) {
			if (isViewAppear)
				app.finishProgress();
			setViewLanguage();
			setSearchDateButton();
			
			if (isViewAppear)
				app.startProgress(getParent(), progressTitle, progressMsg);
			handlerTime.postDelayed(runFlightUpdate, 500);	
			app.isDepartureCargoChange = false;
		}
		
    }
	private void setForNetwork() {
		// On API 10 and later, permitAll lifts the default thread policy, which would otherwise
		// throw NetworkOnMainThreadException for the fetch in getFlightInfo.
		if (android.os.Build.VERSION.SDK_INT > 9) {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		}
	}
	private void layoutInitialize() {
		layoutTitleBar  = (LinearLayout)findViewById(R.id.flightInfolayoutTitleBar);
		btnBack = (Button)findViewById(R.id.flightInfobuttonTitleLeft);
		lblTitle  = (TextView)findViewById(R.id.flightInfotextTitle);
		btnInstantFlight = (Button)findViewById(R.id.flightInfobuttonTitleRight);
		layoutAdmob = (LinearLayout)findViewById(R.id.flightInfolayoutAdmob);		
		btnSearchDate= (Button)findViewById(R.id.flightInfoButtonSearchDate);
		btnUpdate = (Button)findViewById(R.id.flightInfoButtonUpdate);
		lblSearch = (TextView)findViewById(R.id.flightInfoLblSearch);
		txtSearch = (EditText)findViewById(R.id.flightInfoTextSearch);
		layoutDate = (LinearLayout)findViewById(R.id.flightInfoLayoutDate);
		lblDate = (TextView)findViewById(R.id.flightInfoLblDate);
		listView = (ListView)findViewById(R.id.flightInfoListView);
		lblUpdate = (TextView)findViewById(R.id.flightInfoLblLastUpdate);

		// These ids are what the RelativeLayout rules below refer to: 2 is btnSearchDate, 3 is
		// btnUpdate and 4 is lblSearch.
		layoutAdmob.setId(1);		
		btnSearchDate.setId(2);
		btnUpdate.setId(3);
		lblSearch.setId(4);
		txtSearch.setId(5);
		listView.setId(6);	
		lblUpdate.setId(7);
		layoutDate.setId(8);	
		lblDate.setId(9);	

		btnBack.setOnClickListener(clickBack);
		btnInstantFlight.setOnClickListener(clickInstantFlight);
		btnSearchDate.setOnClickListener(clickSearchDate);
		btnUpdate.setOnClickListener(clickUpdate);
		listView.setOnScrollListener(scrollListView);

		//adjust title bar
		LinearLayout.LayoutParams paramTitleBar = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, this.app.getTitleBarHeight());
		paramTitleBar.gravity=Gravity.CENTER;
		layoutTitleBar.setLayoutParams(paramTitleBar);
		layoutTitleBar.setGravity(Gravity.LEFT);

		// Sizes scale with the view width: at 480 pixels the back and Instant buttons are 120 wide
		// and 40 high, and the title gets the remaining 240.
		LinearLayout.LayoutParams paramBtnBack = new LinearLayout.LayoutParams(this.app.getViewWidth()*1/4, this.app.getViewWidth()*40/480);
		paramBtnBack.gravity=Gravity.CENTER;
		btnBack.setLayoutParams(paramBtnBack);
		btnBack.setTextSize(14);

		LinearLayout.LayoutParams paramBtnInstantFlight = new LinearLayout.LayoutParams(this.app.getViewWidth()*1/4, this.app.getViewWidth()*40/480);
		paramBtnInstantFlight.gravity=Gravity.CENTER;
		btnInstantFlight.setLayoutParams(paramBtnInstantFlight);
		btnInstantFlight.setTextSize(14);

		LinearLayout.LayoutParams paramlblTitle = new LinearLayout.LayoutParams((this.app.getViewWidth() - (this.app.getViewWidth()*1/4) -(this.app.getViewWidth()*1/4)), this.app.getTitleBarHeight());
		paramlblTitle.gravity=Gravity.CENTER;
		lblTitle.setLayoutParams(paramlblTitle);
		lblTitle.setGravity(Gravity.CENTER);
		lblTitle.setTextSize(20);
		lblTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

		//adjust layout except list view
		RelativeLayout.LayoutParams paramBtnSearchDate = new RelativeLayout.LayoutParams(this.app.getViewWidth()* 83/100, this.app.getViewWidth()*40/480);
		paramBtnSearchDate.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		paramBtnSearchDate.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);		
		btnSearchDate.setLayoutParams(paramBtnSearchDate);
		btnSearchDate.setTextSize(14);
		btnSearchDate.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

		LinearLayout.LayoutParams paramDate = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, this.app.getViewWidth()*30/480);
		paramDate.gravity=Gravity.CENTER;	
		layoutDate.setLayoutParams(paramDate);
		layoutDate.setGravity(Gravity.LEFT);
		// Read back from the params just set, so this is the 30/480 share of the width; the list
		// height below subtracts it.
		int layoutDateHeight = layoutDate.getLayoutParams().height;

		LinearLayout.LayoutParams paramlblDate = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		paramlblDate.setMargins(10, 0, 10, 0);
		lblDate.setLayoutParams(paramlblDate);
		lblDate.setTextSize(14);
		lblDate.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		lblDate.setBackgroundColor(Color.TRANSPARENT);
		lblDate.setTextColor(Color.WHITE);
	    lblDate.setText("");

		LinearLayout.LayoutParams paramlblUpdate = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, this.app.getViewWidth()*40/480);
		lblUpdate.setLayoutParams(paramlblUpdate);
		lblUpdate.setTextSize(14);
		lblUpdate.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
	    lblUpdate.setText("");
		int lblUpdateHeight = lblUpdate.getLayoutParams().height;

		// In the lite build the search row collapses to zero size and an ad banner takes its
		// place. Otherwise the banner area gets zero height and the search field filters the list
		// as the user types.
		if (app.isLite()) {
			btnBack.setVisibility(View.INVISIBLE);

			LinearLayout.LayoutParams paramAdmob = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 100);
			paramAdmob.gravity=Gravity.CENTER;			
			layoutAdmob.setLayoutParams(paramAdmob);
			int layoutAdmobHeight = layoutAdmob.getLayoutParams().height;

			RelativeLayout.LayoutParams paramBtnUpdate = new RelativeLayout.LayoutParams(this.app.getViewWidth()*1/6, this.app.getViewWidth()*40/480);
			paramBtnUpdate.leftMargin = 2;
			paramBtnUpdate.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);	
			paramBtnUpdate.addRule(RelativeLayout.RIGHT_OF,2);
			btnUpdate.setLayoutParams(paramBtnUpdate);
			btnUpdate.setTextSize(14);
			btnUpdate.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			int btnUpdateHeight = btnUpdate.getLayoutParams().height;

			RelativeLayout.LayoutParams paramLblSearch = new RelativeLayout.LayoutParams(0, 0);
			lblSearch.setLayoutParams(paramLblSearch);
			lblSearch.setVisibility(View.INVISIBLE); 
			
			RelativeLayout.LayoutParams paramTxtSearch = new RelativeLayout.LayoutParams(0, 0);
			txtSearch.setLayoutParams(paramTxtSearch);
			txtSearch.setVisibility(View.INVISIBLE);
			// Enter only hides the soft keyboard. The search is applied when Update is pressed,
			// because this branch adds no text watcher.
			txtSearch.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean result = false;
					if ((event.getAction() == KeyEvent.ACTION_DOWN)&&(keyCode == KeyEvent.KEYCODE_ENTER)) {
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(txtSearch.getWindowToken(), 0);
						result = true;
					} 
					return result;
				}
			});

			// The list takes whatever height is left after the tab bar, status bar, title bar, the
			// 100-pixel banner, the update row, the date strip and the last-update label.
			int listViewHeight = app.getViewHeight() 
				- app.getTabHeight()
				- app.getStatusBarHeight()
				- app.getTitleBarHeight()
				- layoutAdmobHeight
				- btnUpdateHeight
				- layoutDateHeight
				- lblUpdateHeight;
			LinearLayout.LayoutParams paramListView = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, listViewHeight);	
			listView.setLayoutParams(paramListView);

			//create admob
			adView = new AdView(this, AdSize.SMART_BANNER, app.getAdMobID());
			layoutAdmob.addView(adView);
			adView.loadAd(new AdRequest());

		} else {
			layoutAdmob.setVisibility(View.INVISIBLE);
			LinearLayout.LayoutParams paramAdmob = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0);		
			layoutAdmob.setLayoutParams(paramAdmob);

			// Here the update button is as tall as it is wide plus 2, so it covers both the date
			// button row and the search row below it, which sit LEFT_OF it.
			RelativeLayout.LayoutParams paramBtnUpdate = new RelativeLayout.LayoutParams(this.app.getViewWidth()*1/6, this.app.getViewWidth()*1/6 + 2);
			paramBtnUpdate.leftMargin = 2;
			paramBtnUpdate.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);	
			paramBtnUpdate.addRule(RelativeLayout.RIGHT_OF,2);
			btnUpdate.setLayoutParams(paramBtnUpdate);
			btnUpdate.setTextSize(14);
			btnUpdate.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			int btnUpdateHeight = btnUpdate.getLayoutParams().height;

			RelativeLayout.LayoutParams paramLblSearch = new RelativeLayout.LayoutParams(this.app.getViewWidth()*10/48, this.app.getViewWidth()*40/480);
			paramLblSearch.topMargin = 2;
			paramLblSearch.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);	
			paramLblSearch.addRule(RelativeLayout.BELOW,2);
			lblSearch.setLayoutParams(paramLblSearch);
			lblSearch.setTextSize(14);
			lblSearch.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			
			RelativeLayout.LayoutParams paramTxtUpdate = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, this.app.getViewWidth()*40/480);
			paramTxtUpdate.topMargin = 2;
			paramTxtUpdate.leftMargin = 2;			
			paramTxtUpdate.addRule(RelativeLayout.BELOW,2);
			paramTxtUpdate.addRule(RelativeLayout.RIGHT_OF,4);
			paramTxtUpdate.addRule(RelativeLayout.LEFT_OF,3);
			txtSearch.setLayoutParams(paramTxtUpdate);
			txtSearch.setTextSize(14);
			txtSearch.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
					
			// Same as the lite sum but with no banner height, since the banner area is zero high
			// in this branch.
			int listViewHeight =  app.getViewHeight() 
				- app.getTabHeight()
				- app.getStatusBarHeight()
				- app.getTitleBarHeight()
				- btnUpdateHeight
				- layoutDateHeight
				- lblUpdateHeight;
			LinearLayout.LayoutParams paramListView = 
				new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, listViewHeight);		
			listView.setLayoutParams(paramListView);

			txtSearch.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
				}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				// Each keystroke filters the stored flightInfoAdapter again and scrolls to the
				// first row for now, without a network fetch; the text is upper-cased first.
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					noRow = 1;
					strSearch = txtSearch.getText().toString().toUpperCase();
					adapterSearched = app.getSearchData(flightInfoAdapter, strSearch, context);
					noRow = app.getFirstRow(dateSearch, timeNow, adapterSearched);
					setListView();
					searchInstantFlight();
				}  
			});
		}
	}
	private void setViewLanguage() {
		// Only these three values are handled; any other leaves the texts and fields unchanged,
		// which means null on the first call.
		if (app.getLanguage().equals("English")) { 
			lblTitle.setText("Cargo Departure");
			titleBtnInstantFlight = "Instant";
			titleBtnUpdate = "Update";
			titleStatus = "Status";
			titleNoRecord = "No Record Found!";
			alertTodayBtn = "Today";
			alertConfirmBtn = "Confirm";
			btnBack.setText("Back");
			btnInstantFlight.setText("Instant");
			lblSearch.setText("Search:"); 
			btnUpdate.setText("Update");
			progressTitle = "Flight info is Updating";
			progressMsg = "Please wait...";
		}
		if (app.getLanguage().equals("TrdChinese")) { 
			lblTitle.setText("離港貨機");
			titleBtnInstantFlight = "即時航班";
			titleBtnUpdate = "更新";
			titleStatus = "現況";
			titleNoRecord = "沒有資料!";
			alertTodayBtn = "今天";
			alertConfirmBtn = "確定";
			btnBack.setText("返回");
			btnInstantFlight.setText("即時航班");
			lblSearch.setText("搜尋：");
			btnUpdate.setText("更新");
			progressTitle = "航班資料更新中";
			progressMsg = "請稍候...";
		}	
		if (app.getLanguage().equals("SimChinese")) { 
			lblTitle.setText("离港货机");
			titleBtnInstantFlight = "即时航班";
			titleBtnUpdate = "更新";
			titleStatus = "现况";
			titleNoRecord = "没有资料!";
			alertTodayBtn = "今天";
			alertConfirmBtn = "确定";
			btnBack.setText("返回");
			btnInstantFlight.setText("即时航班");
			lblSearch.setText("搜寻：");
			btnUpdate.setText("更新");
			progressTitle = "航班资料更新中";
			progressMsg = "请稍候...";
		}	
	}
	private void showDateDialog(Context context) {
		final List<Date> arraySearchDate = new ArrayList<Date>(); 
		final List<String> arraySearchDateTitle = new ArrayList<String>();
		final TimeZone tz = TimeZone.getTimeZone("Asia/Hong_Kong");
		Date dateSelect;
		String strDate = null;
		// Refreshed here so that "Today" in the dialog and the Today button both use the current
		// Hong Kong date.
		timeNow = this.app.convertToHKTime();
		Calendar gregorian = new GregorianCalendar();   
		gregorian.setTime(timeNow);
		// Setting the zone after the time makes the calendar fields read as Hong Kong dates for
		// the same instant.
		gregorian.setTimeZone(tz);
		// Starts two days back because the loop adds a day before reading. On the 1st of a month
		// the field becomes -1, and the lenient calendar rolls back into the previous month, so
		// entry 0 is still yesterday.
		gregorian.set(Calendar.DATE, gregorian.get(Calendar.DATE)-2);
		// Builds four entries, yesterday, today, tomorrow and the day after. Entry 1 is marked as
		// today in every language.
		for(int i=0; i<4; i++) {
			gregorian.set(Calendar.DATE, gregorian.get(Calendar.DATE)+1);
			dateSelect = gregorian.getTime();
			
			if (this.app.getLanguage().equals("English")) { 
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
				dateFormat.setTimeZone(tz);	
				strDate = dateFormat.format(dateSelect);
				if (i == 1)
					strDate = "(Today) " + strDate; 
			}
			if (this.app.getLanguage().equals("TrdChinese")) {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
				dateFormat.setTimeZone(tz);	
				strDate = dateFormat.format(dateSelect);
				if (i==1)
					strDate = "(今天) " + strDate; 
			}
			if (this.app.getLanguage().equals("SimChinese")) {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
				dateFormat.setTimeZone(tz);	
				strDate = dateFormat.format(dateSelect);
				if (i==1)
					strDate = "(今天) " + strDate; 
			}
			arraySearchDate.add(dateSelect);
			arraySearchDateTitle.add(strDate);
		}

		AlertDialog.Builder builderDate = new AlertDialog.Builder(getParent()); 
		// Not cancelable, so the dialog closes only through a choice or the Today button, both of
		// which trigger a refetch.
		builderDate.setCancelable(false);

		builderDate.setSingleChoiceItems(arraySearchDateTitle.toArray(new String[arraySearchDateTitle.size()]), rowOfSearch, 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						dialog.dismiss();
						// The stored index is what the dialog preselects next time, and the stored
						// date is what getInitialData puts into the URL.
						rowOfSearch = item;
						dateSearch = arraySearchDate.get(item);
						setSearchDateButton();
						if (isViewAppear)
							app.startProgress(getParent(), progressTitle, progressMsg);
						handlerTime.postDelayed(runFlightUpdate, 500);
					}
				});
		builderDate.setNeutralButton(alertTodayBtn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				rowOfSearch = 1;	
				// Uses the timeNow read when the dialog opened, which equals entry 1.
				dateSearch = timeNow;
				setSearchDateButton();
				if (isViewAppear)
					app.startProgress(getParent(), progressTitle, progressMsg);
				
				handlerTime.postDelayed(runFlightUpdate, 500);	
			}
		});
		builderDate.show();
	}
	private void setSearchDateButton() {
		String dateString = app.setSearchDateButton(dateSearch, timeNow);	
		btnSearchDate.setText(dateString);	
	}
	private void flightUpdate() {
		// The filtered adapter is dropped before the fetch; getInitialData sets it again on both
		// the success and the failure path.
		adapterSearched = null;
		noRow = 1;
		// Cancels a queued timed refresh, because getInitialData always schedules a new one, and a
		// fetch that came from a button would otherwise leave two running.
		if (handlerUpdate != null) {
			handlerUpdate.removeCallbacks(runPreFlightUpdate);
			handlerUpdate = null;
		}
		timeNow = this.app.convertToHKTime();
		getInitialData();
	}
	private void getInitialData() {
		String url = new String();
		String dateStr = new String();
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy/MM/dd");
		TimeZone tz = TimeZone.getTimeZone("Asia/Hong_Kong");
		dateFormatter.setTimeZone(tz);	
		// Splits the Hong Kong date into year, month and day so that leading zeros can be removed:
		// month "03" becomes "3", "12" stays "12", and a day "05" becomes "5", giving year-3-5.
		List<String> tmpArray = Arrays.asList(dateFormatter.format(dateSearch).split("/"));
		dateStr = tmpArray.get(0);

		if (tmpArray.get(1).substring(0, 1).equals("0"))	
			dateStr += "-" + tmpArray.get(1).substring(1, 2);
		else
			dateStr += "-" + tmpArray.get(1);
		
		if (tmpArray.get(2).substring(0, 1).equals("0"))	
			dateStr += "-" + tmpArray.get(2).substring(1, 2);
		else
			dateStr += "-" + tmpArray.get(2);
		
		// Only these three language values set a URL. Any other value leaves it empty, new URL
		// then throws MalformedURLException, and no adapter comes back.
		if (app.getLanguage().equals("English")) { 
			url = "http://www.hongkongairport.com/flightinfo/eng/cargo_depinfo.do?fromDate=" + dateStr;
		}
		if (app.getLanguage().equals("TrdChinese")) { 
			url = "http://www.hongkongairport.com/flightinfo/chi/cargo_depinfo.do?fromDate=" + dateStr;
		}
		if (app.getLanguage().equals("SimChinese")) { 
			url = "http://www.hongkongairport.com/flightinfo/gb/cargo_depinfo.do?fromDate=" + dateStr;
		}

		// Blocks the main thread until the page is read and parsed.
		FlightInfoAdapter fetchedAdapter = getFlightInfo(url);
		if (fetchedAdapter == null) {
			// The fetch failed: the list and its last update time stay as they were.
			adapterSearched = app.getSearchData(flightInfoAdapter, strSearch, context);
			if (isViewAppear)
				app.finishProgress();
			setAutoUpdate();
			return;
		}
		flightInfoAdapter = fetchedAdapter;
		adapterSearched = app.getSearchData(flightInfoAdapter, strSearch, context);
		// The row to scroll to is worked out from the filtered list and the current time, then
		// applied by searchInstantFlight after the adapter is set.
		noRow = app.getFirstRow(dateSearch, timeNow, adapterSearched);
		
		setListView();

		// The stamp shows the time of this fetch, not the chosen dateSearch.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		dateFormat.setTimeZone(tz);	
		String dateString = dateFormat.format(timeNow);
		
		if (app.getLanguage().equals("English")) { 
			lblUpdate.setText("Last Update: (HKT) " + dateString);
		}
		if (app.getLanguage().equals("TrdChinese")) { 
			lblUpdate.setText("最後更新：(香港時間) " + dateString);			
		}
		if (app.getLanguage().equals("SimChinese")) { 
			lblUpdate.setText("最后更新：(香港时间) " + dateString);
		}
		
		searchInstantFlight();
		if (isViewAppear)
			app.finishProgress();
		setSearchDateButton();	
		// Every completed load, failed or not, queues the next timed refresh if an interval is
		// set.
		setAutoUpdate();
	}
	/**
	 * Run by the auto-update timer; it adds the progress indicator and the same 500 ms post as the
	 * button paths before the fetch.
	 */
	private final Runnable runPreFlightUpdate = new Runnable() {
		public void run() {
			if (isViewAppear)
				app.startProgress(getParent(), progressTitle, progressMsg);
			handlerTime.postDelayed(runFlightUpdate, 500);
		}
	};
	private final Runnable runFlightUpdate = new Runnable() {
		public void run() {
			flightUpdate();
		}
	};	
	/**
	 * Returns an adapter with one section per date header found, possibly empty, or null when the
	 * URL, download or parse fails or a row is malformed.
	 */
	private FlightInfoAdapter getFlightInfo(String url) {  

		// This local adapter shadows the field, so nothing on screen changes until getInitialData
		// takes the returned value.
		FlightInfoAdapter flightInfoAdapter = new FlightInfoAdapter(context, null);
		List<FlightInfo> flightInfoList = new LinkedList<FlightInfo>();

		try {
			URL urlUpdate = new URL(url);
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			try {
				// External entities and DTDs are not fetched. A parser that rejects
				// these feature names throws ParserConfigurationException, which is ignored, so
				// parsing goes ahead with its defaults.
				documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (ParserConfigurationException e) {
				// the parser does not support these features
			}
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();		
			Document document = documentBuilder.parse(urlUpdate.openStream());
			document.getDocumentElement().normalize();
			NodeList elements = document.getElementsByTagName("tr");
			int iElementLength = elements.getLength();
			Element element;
			NodeList elementUnit;
			Node nodeUnit;
			int iElementUnitLength;
			String scheduledTime;
			String status;
			List<String> flightNo;
			List<String> place;
			List<String> tmpList;
			ArrayList<String> airlineIcon;
			ArrayList<String> airline;
			String nodeValue;
			String tmpString[];
			String valueDate = "";
			String titleDate = "";
			Date dateRec;
			
			for(int i=0; i<iElementLength; i++) {
				element = (Element) elements.item(i);
				// A row with attributes starts a new date section unless mr is "true". Its date
				// attribute is "title,value". Without a comma the index-1 read throws, and the
				// catch below returns no adapter.
				if(element.hasAttributes()){
					// The skipped row is dropped with all its cells, not only its section header.
					if (element.getAttribute("mr").equals("true"))
						continue;
					tmpString = element.getAttribute("date").split(",");
					titleDate = tmpString[0];
					valueDate = tmpString[1];
					flightInfoList = new LinkedList<FlightInfo>();	
					flightInfoAdapter.addSection(titleDate, flightInfoList);					
				}
				elementUnit = element.getElementsByTagName("td");
				iElementUnitLength = elementUnit.getLength();
				// Rows with no td cells, such as header rows, add no flight.
				if (iElementUnitLength==0)
					continue;

				scheduledTime = "";
				status = "";
				flightNo = null;
				place = null;
				airlineIcon = new ArrayList<String>();
				airline = new ArrayList<String>();
				for(int j=0; j<iElementUnitLength; j++) {
					// Only the first child of each cell is read. If that child is an element, its
					// node value is null and the field becomes empty, and an empty cell leaves the
					// field's default.
					nodeUnit = elementUnit.item(j).getFirstChild();
					if (nodeUnit != null) {
						nodeValue = nodeUnit.getNodeValue(); 
						if (nodeValue == null)
							nodeValue = "";
						switch (j) {
						case 0:
							scheduledTime = nodeValue;
							break;
						case 1:
							// Several flight numbers may share a row, separated by commas; the
							// icon key is the text before the first space of each, upper-cased, so
							// "AB 123,CD 45" gives "AB" and "CD".
							flightNo = Arrays.asList(nodeValue.split(","));
							for (int z=0; z <flightNo.size(); z++)
								airlineIcon.add(flightNo.get(z).split(" ")[0].toUpperCase());
							break;
						case 2:
							place = Arrays.asList(nodeValue.split(","));
							break;
						case 3:	
							// Only odd positions of the comma list are kept: "a,b,c,d" gives the
							// names b and d.
							tmpList = Arrays.asList(nodeValue.split(","));
							for (int z=0; z <tmpList.size(); z++) {
								if (z % 2  != 0)			
									airline.add(tmpList.get(z));		
							}
							break;
						case 4:
							status = nodeValue;
							break;
						default:
							break;
						}
					}
				}
				
				FlightInfo flightInfo = new FlightInfo(
						type, valueDate, titleDate, scheduledTime, 
						flightNo, airlineIcon, place, airline, status, 
						null, null, null, null, null, null, null, titleStatus); 
				
				// The row's time is combined with the section date in valueDate, so a row read
				// before any section header uses an empty date.
				dateRec = app.adjustDateTime(valueDate, scheduledTime);
				
				// The alarm is on only for flights strictly after now; a flight scheduled for the
				// exact current time counts as past.
				if (dateRec.before(timeNow)) 	
					flightInfo.setAlarmActive(false);
				else 
					if (dateRec.equals(timeNow)) 	
						flightInfo.setAlarmActive(false);
					else 
						flightInfo.setAlarmActive(true);
				
				// flightInfoList is the same object for all rows of one section, and after each
				// row the section under titleDate is replaced with it.
				flightInfoList.add(flightInfo);
				flightInfoAdapter.removeSection(titleDate);
				flightInfoAdapter.addSection(titleDate, flightInfoList);
			}
			return flightInfoAdapter;
		} catch (ParserConfigurationException e) {
			System.out.println("ParserConfigurationException");
			e.printStackTrace();
		} catch (SAXException e) {
			System.out.println("SAXException");
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("IOException");
			e.printStackTrace();
		} catch (Exception e) {
			System.out.println("Exception");
			Log.d("main", e.toString());
			System.out.println(e.toString());
		}

		return null;
	}
	public void searchInstantFlight() {
		// Moves the list to noRow without a scroll animation and marks the list as selected.
		listView.setSelection(noRow);
		listView.setSelected(true);
	}
	public void setListView() {
		// An empty result shows a one-line list with the localized no-record text. The scroll
		// listener still reads adapterSearched, not this placeholder.
		if (adapterSearched.getCount()>0) {
			listView.setAdapter(adapterSearched);				
		} else {
			List<String> listData = new ArrayList<String>();
			listData.add (titleNoRecord);
			listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, listData));		
		}		
	}
	public void setAutoUpdate() {
		// An interval of zero or less turns timed refreshes off; otherwise it is the delay in
		// milliseconds before runPreFlightUpdate runs.
		if (this.app.getUpdateInterval() > 0) {
			// A new Handler on the main thread each time; flightUpdate and onDestroy remove its
			// pending callback.
			handlerUpdate = new Handler();
			handlerUpdate.postDelayed(runPreFlightUpdate, this.app.getUpdateInterval());
		}
	}
	public View.OnClickListener clickBack = new View.OnClickListener() {
		public void onClick(View v) {
			// The cast assumes the hosting parent is a DepartureGroupTab, which the non-lite back
			// path also relies on.
			DepartureGroupTab parentActivity = (DepartureGroupTab)getParent();
			parentActivity.onBackPressed();
	    }
	};
	public View.OnClickListener clickInstantFlight = new View.OnClickListener() {
		public void onClick(View v) {
			// Only scrolls to the first row for the current time within the list already loaded;
			// nothing is fetched.
			timeNow = app.convertToHKTime();			
			noRow = app.getFirstRow(dateSearch, timeNow, adapterSearched);
			searchInstantFlight();	
		}
	};
	public View.OnClickListener clickSearchDate = new View.OnClickListener() {
		public void onClick(View v) {
			// The keyboard is hidden first so it does not cover the date dialog.
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(txtSearch.getWindowToken(), 0);
			showDateDialog(DepartureCargoActivity.this);
		}
	};
	public View.OnClickListener clickUpdate = new View.OnClickListener() {
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(txtSearch.getWindowToken(), 0);
			// Unlike the text watcher, this keeps the text's case as typed.
			strSearch = txtSearch.getText().toString();
			if (isViewAppear)
				app.startProgress(getParent(), progressTitle, progressMsg);
			handlerTime.postDelayed(runFlightUpdate, 500);
		}
	};
	public AbsListView.OnScrollListener scrollListView = new AbsListView.OnScrollListener() {

	    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	    	// Keeps the date strip showing the section date of the top visible row; items for
	    	// which getItem returns null leave the label unchanged.
	    	FlightInfo tmpObj = adapterSearched.getItem(firstVisibleItem);
	    	if (tmpObj != null)
	    		lblDate.setText(tmpObj.getTitleDate());
	    }

		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	};
	@Override
	protected void onPause() {
        // Queued refreshes are not removed here, so a timed refresh can still fetch while paused,
        // only without the progress indicator.
        isViewAppear = false;
        app.finishProgress();
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
    @Override
    protected void onDestroy() {
        // Removes both kinds of queued refresh so that none runs against a destroyed activity.
        handlerTime.removeCallbacks(runFlightUpdate);
        if (handlerUpdate != null)
            handlerUpdate.removeCallbacks(runPreFlightUpdate);
        if (adView!=null)
            adView.destroy();
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        // In the lite build the activity closes itself; otherwise the tab group's back handling
        // decides.
        if (app.isLite()) {
            finish();
        }  else {
            DepartureGroupTab parentActivity = (DepartureGroupTab)getParent();
            parentActivity.onBackPressed();
        }
    }    
}
