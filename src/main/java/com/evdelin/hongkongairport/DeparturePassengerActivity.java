/*
 * Shows passenger departure flights at the Hong Kong airport for one chosen day, fetched as XML
 * and parsed into dated sections. onCreate, the date dialog, the Update button and the
 * auto-refresh timer all post runFlightUpdate after 500 ms. That runs flightUpdate, then
 * getInitialData, which builds the request, calls getFlightInfo, filters the result, fills the
 * list, scrolls to the current flight and schedules the next refresh. The full adapter
 * (flightInfoAdapter), the filtered one (adapterSearched), dateSearch, timeNow, strSearch and
 * noRow are shared by these steps. Lite builds show an ad and hide the search field; full builds
 * filter the list as the user types.
 */
package com.evdelin.hongkongairport;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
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

public class DeparturePassengerActivity extends Activity{
	/**
	 * Created only in lite builds; onDestroy destroys it when present.
	 */
	private AdView adView;
	private Context context;
	private HongKongAirport app;
	private TextView lblSearch, lblDate, lblUpdate;
	private EditText txtSearch;

	public String alertTodayBtn, alertConfirmBtn;

	private Button btnInstantFlight, btnBack, btnSearchDate, btnUpdate;

	public String titleBtnInstantFlight, titleBtnUpdate, titleTerminal, titleAisle, titleGate, titleStatus, titleNoRecord;

	private LinearLayout layoutTitleBar, layoutAdmob, layoutDate;
	private TextView lblTitle;
	
	private Handler handlerTime = new Handler();
	private Handler handlerUpdate;
	/**
	 * Row index passed to setSelection so the list opens at the first relevant flight; recomputed
	 * by app.getFirstRow after each fetch or filter.
	 */
	private int noRow;
	private ListView listView;
	
	/**
	 * Unfiltered data from the last successful fetch; kept when a later fetch fails, so filters
	 * can still be reapplied to it.
	 */
	private FlightInfoAdapter flightInfoAdapter;
	/**
	 * The filtered view of flightInfoAdapter that the list shows and the scroll listener reads;
	 * flightUpdate clears it to null until getInitialData rebuilds it.
	 */
	private FlightInfoAdapter adapterSearched;

	/**
	 * The type value is handed to every FlightInfo built in getFlightInfo; strSearch holds the
	 * current filter text.
	 */
	private String type = "DeparturePassenger", strSearch;
	private Date timeNow, dateSearch;
	/**
	 * True between onResume and onPause; progress dialogs are only started or finished while it is
	 * true.
	 */
	private Boolean isViewAppear;
	/**
	 * Index of the chosen entry in the date dialog, 0 to 3, where 1 is today; it preselects that
	 * entry when the dialog reopens.
	 */
	private int rowOfSearch;

	private String progressTitle, progressMsg;

	public OnClickListener clickBack = new OnClickListener() {
		public void onClick (View v){
			// The activity runs inside a DepartureGroupTab, so back navigation is handed to that
			// parent.
			DepartureGroupTab parentActivity = (DepartureGroupTab)getParent();
			parentActivity.onBackPressed();
		}

	};

	public OnClickListener clickInstantFlight = new OnClickListener() {
		public void onClick (View v){
			// Jumps to the current flight without fetching again: the time is refreshed and the
			// first row recomputed against the data already shown.
			timeNow = app.convertToHKTime();
			noRow = app.getFirstRow(dateSearch, timeNow, adapterSearched);
			searchInstantFlight();
		}

	};

	public OnClickListener clickSearchDate = new OnClickListener() {
		public void onClick (View v){
			// The keyboard is closed first so it does not cover the date dialog.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(txtSearch.getWindowToken(), 0);
			showDateDialog(DeparturePassengerActivity.this);

		}

	};

	/**
	 * Posted by the auto-refresh timer. It shows the progress dialog, then waits 500 ms before the
	 * blocking fetch, which gives the main looper a turn to draw the dialog first.
	 */
	private final Runnable runPreFlightUpdate = new Runnable() {
		public void run() {
			if(isViewAppear){
				app.startProgress(getParent(), progressTitle, progressMsg);
			}
			handlerTime.postDelayed(runFlightUpdate, 500);
		}
	};

	private final Runnable runFlightUpdate = new Runnable() {
		public void run() {
			flightUpdate();
		}
	};

	public OnClickListener clickUpdate = new OnClickListener() {
		public void onClick (View v){
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(txtSearch.getWindowToken(), 0);
			// The typed filter is saved here so getInitialData applies it to the new data.
			strSearch = txtSearch.getText().toString();
			if(isViewAppear){
				app.startProgress(getParent(), progressTitle, progressMsg);
			}
			handlerTime.postDelayed(runFlightUpdate, 500);
		}

	};

	public OnScrollListener scrollListView = new OnScrollListener(){
		// Keeps the date label in step with the section of the first visible row; when getItem
		// returns null, the label keeps its previous text.
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			FlightInfo tmpObj=adapterSearched.getItem(firstVisibleItem);

			if(tmpObj!=null){
				lblDate.setText(tmpObj.getTitleDate());
			}
		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		  setContentView(R.layout.flight_info_activity);
		setForNetwork();
		app = ((HongKongAirport)getApplicationContext());
		context = getApplicationContext();
		// Both references start on the same empty adapter until the first fetch replaces them.
		adapterSearched = new FlightInfoAdapter(this, null);
		flightInfoAdapter = adapterSearched;
		// A null handlerUpdate means no auto refresh is pending; onResume and flightUpdate test
		// this.
		handlerUpdate = null;
		layoutInitialize();

		timeNow = app.convertToHKTime();
		// The search starts on today in Hong Kong time, which matches index 1 in the date dialog.
		dateSearch = timeNow;
		rowOfSearch = 1;
		isViewAppear = true;
		strSearch = "";
		setViewLanguage();
		setSearchDateButton();
		if(isViewAppear){
			app.startProgress(getParent(), progressTitle, progressMsg);
		}
		// The first load is deferred through the handler rather than run inline, so onCreate
		// returns before the download blocks the main thread.
		handlerTime.postDelayed(runFlightUpdate, 500);

	}

	protected void onRestart(){
		super.onRestart();
		
	}

	protected void onStart() {
		super.onStart();
	}

	/**
	 * Reacts to two flags on the application object: one starts auto refresh if no refresh is
	 * pending, the other reapplies the language and reloads. Each flag is cleared after use so it
	 * acts once.
	 */
	protected void onResume(){
		super.onResume();

		isViewAppear = true;
		if(app.isDeparturePassUpdate){
			if(handlerUpdate==null){
				setAutoUpdate();
			}

			app.isDeparturePassUpdate = false;
		}

		if(app.isDeparturePassChange){
			// Any progress dialog already showing is closed before a new one is started with the
			// possibly changed language strings.
			if(isViewAppear){
				app.finishProgress();
			}
			setViewLanguage();
			setSearchDateButton();
			if(isViewAppear){
				app.startProgress(getParent(), progressTitle, progressMsg);
			}
			handlerTime.postDelayed(runFlightUpdate, 500);
			app.isDeparturePassChange = false;
		}
	}

	// Allows the flight data to be downloaded on the main thread
	@SuppressLint("NewApi")
	private void setForNetwork(){
		// The API level check keeps the StrictMode calls off older platforms; the lint suppression
		// above depends on this guard.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
	}

	/**
	 * Finds the views and sizes them relative to the screen width. Sizes are written for a
	 * 480-wide screen and scaled: with a width of 480, each title button is 120 by 40 and the
	 * title keeps 480 - 240 = 240. Integer division matters here: a width of 481 gives 481 - 120*2
	 * = 241.
	 */
	private void layoutInitialize(){
		layoutTitleBar = (LinearLayout) findViewById(R.id.flightInfolayoutTitleBar);
		btnBack = (Button) findViewById(R.id.flightInfobuttonTitleLeft);
		lblTitle = (TextView) findViewById(R.id.flightInfotextTitle);
		btnInstantFlight = (Button) findViewById(R.id.flightInfobuttonTitleRight);
		layoutAdmob = (LinearLayout) findViewById(R.id.flightInfolayoutAdmob);
		btnSearchDate = (Button) findViewById(R.id.flightInfoButtonSearchDate);
		btnUpdate = (Button) findViewById(R.id.flightInfoButtonUpdate);
		lblSearch = (TextView) findViewById(R.id.flightInfoLblSearch);
		txtSearch = (EditText) findViewById(R.id.flightInfoTextSearch);
		layoutDate = (LinearLayout) findViewById(R.id.flightInfoLayoutDate);
		lblDate = (TextView) findViewById(R.id.flightInfoLblDate);
		listView = (ListView) findViewById(R.id.flightInfoListView);
		lblUpdate = (TextView) findViewById(R.id.flightInfoLblLastUpdate);

		// Fixed ids let the RelativeLayout rules below refer to views by number: 2 is the date
		// button, 3 the Update button and 4 the search label. Changing these numbers breaks the
		// RIGHT_OF, BELOW and LEFT_OF rules.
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

		LinearLayout.LayoutParams paramTitleBar = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, app.getTitleBarHeight());
		paramTitleBar.gravity = Gravity.CENTER;
		layoutTitleBar.setLayoutParams(paramTitleBar);
		layoutTitleBar.setGravity(Gravity.LEFT);

		LinearLayout.LayoutParams paramBtnBack = new LinearLayout.LayoutParams(
				app.getViewWidth()*1/4, app.getViewWidth()*40/480);	
		paramBtnBack.gravity = Gravity.CENTER;
		btnBack.setLayoutParams(paramBtnBack);
		btnBack.setTextSize(14);

		LinearLayout.LayoutParams paramBtnInstantFlight = new LinearLayout.LayoutParams(
				app.getViewWidth()*1/4, app.getViewWidth()*40/480);
		paramBtnInstantFlight.gravity = Gravity.CENTER;
		btnInstantFlight.setLayoutParams(paramBtnInstantFlight);
		btnInstantFlight.setTextSize(14);

		LinearLayout.LayoutParams paramlblTitle = new LinearLayout.LayoutParams(
				app.getViewWidth()-app.getViewWidth()*1/4*2, app.getTitleBarHeight());
		paramlblTitle.gravity = Gravity.CENTER;
		lblTitle.setLayoutParams(paramlblTitle);
		lblTitle.setGravity(Gravity.CENTER);
		lblTitle.setTextSize(20);
		lblTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		
		RelativeLayout.LayoutParams paramBtnSearchDate = new RelativeLayout.LayoutParams(
				app.getViewWidth()*83/100, app.getViewWidth()*40/480);
		paramBtnSearchDate.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		paramBtnSearchDate.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		btnSearchDate.setLayoutParams(paramBtnSearchDate);
		btnSearchDate.setTextSize(14);
		btnSearchDate.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

		LinearLayout.LayoutParams paramDate = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, app.getViewWidth()*30/480);
		paramDate.gravity = Gravity.CENTER;
		layoutDate.setLayoutParams(paramDate);
		layoutDate.setGravity(Gravity.LEFT);
		// The heights of the date bar and the update label are read back so the list height can be
		// computed from what remains.
		int layoutDateHeight = layoutDate.getLayoutParams().height;

		LinearLayout.LayoutParams paramlblDate = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramlblDate.setMargins(10, 0, 10, 0);
		lblDate.setLayoutParams(paramlblDate);
		lblDate.setTextSize(14);
		lblDate.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		lblDate.setBackgroundColor(Color.TRANSPARENT);
		lblDate.setTextColor(Color.WHITE);
		lblDate.setText("");

		LinearLayout.LayoutParams paramlblUpdate = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, app.getViewWidth()*40/480);
		lblUpdate.setLayoutParams(paramlblUpdate);
		lblUpdate.setTextSize(14);
		lblUpdate.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		lblUpdate.setText("");
		int lblUpdateHeight = lblUpdate.getLayoutParams().height;

		// Lite builds hide the back button and the search field, reserve 100 pixels for the ad,
		// and keep the Update button one row high beside the date button.
		if(app.isLite()){
			btnBack.setVisibility(View.INVISIBLE);
			LinearLayout.LayoutParams paramAdmob = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 100);
			paramAdmob.gravity = Gravity.CENTER;
			layoutAdmob.setLayoutParams(paramAdmob);
			int layoutAdmobHeight = layoutAdmob.getLayoutParams().height;
			
			RelativeLayout.LayoutParams paramBtnUpdate = new RelativeLayout.LayoutParams(
					app.getViewWidth()*1/6, app.getViewWidth()*40/480);
			paramBtnUpdate.leftMargin = 2;
			paramBtnUpdate.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			paramBtnUpdate.addRule(RelativeLayout.RIGHT_OF, 2);
			btnUpdate.setLayoutParams(paramBtnUpdate);
			btnUpdate.setTextSize(14);
			btnUpdate.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			int btnUpdateHeight = btnUpdate.getLayoutParams().height;
			
			// A 0 by 0 size plus INVISIBLE keeps the search row from taking up space in lite
			// builds.
			RelativeLayout.LayoutParams paramLblSearch = new RelativeLayout.LayoutParams(
					0, 0);
			lblSearch.setLayoutParams(paramLblSearch);
			lblSearch.setVisibility(View.INVISIBLE);
			
			RelativeLayout.LayoutParams paramTxtSearch = new RelativeLayout.LayoutParams(0, 0);
			txtSearch.setLayoutParams(paramTxtSearch);
			txtSearch.setVisibility(View.INVISIBLE);
			txtSearch.setOnKeyListener(new OnKeyListener() {
				public boolean onKey(View view, int keyCode, KeyEvent event) {
					// Enter only closes the keyboard and consumes the key; other keys pass on to
					// the field.
					boolean returnKey = false;
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (keyCode == KeyEvent.KEYCODE_ENTER) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(txtSearch.getWindowToken(), 0);
							returnKey = true;
						}
					}
					return returnKey;
				}});
			
			// The list takes whatever height is left after the tab bar, status bar, title bar, ad,
			// button row, date bar and update label are subtracted.
			int listViewHeight = app.getViewHeight()-app.getTabHeight()-
					app.getStatusBarHeight()-app.getTitleBarHeight()-
					layoutAdmobHeight-btnUpdateHeight-layoutDateHeight-lblUpdateHeight;
			LinearLayout.LayoutParams paramListView = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, listViewHeight);
			listView.setLayoutParams(paramListView);
			
			adView = new AdView(this, AdSize.SMART_BANNER, app.getAdMobID());
			layoutAdmob.addView(adView);
			adView.loadAd(new AdRequest());
		}
		else{
			// Without an ad, the ad container is hidden and given zero height so it takes no
			// space.
			layoutAdmob.setVisibility(View.INVISIBLE);
			LinearLayout.LayoutParams paramAdmob = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 0);
			layoutAdmob.setLayoutParams(paramAdmob); 
			
			// In full builds, the Update button is square and spans both rows: the date button
			// above and the search label and field below.
			RelativeLayout.LayoutParams paramBtnUpdate = new RelativeLayout.LayoutParams(
					app.getViewWidth()*1/6, app.getViewWidth()*1/6+2);
			paramBtnUpdate.leftMargin = 2;
			paramBtnUpdate.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			paramBtnUpdate.addRule(RelativeLayout.RIGHT_OF, 2);
			btnUpdate.setLayoutParams(paramBtnUpdate);
			btnUpdate.setTextSize(14);
			btnUpdate.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			int btnUpdateHeight = btnUpdate.getLayoutParams().height;
			
			RelativeLayout.LayoutParams paramLblSearch = new RelativeLayout.LayoutParams(
					app.getViewWidth()*10/48, app.getViewWidth()*40/480);
			paramLblSearch.topMargin = 2;
			paramLblSearch.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			paramLblSearch.addRule(RelativeLayout.BELOW, 2);
			lblSearch.setLayoutParams(paramLblSearch);
			lblSearch.setTextSize(14);
			lblSearch.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			
			// The search field stretches between the search label (id 4) and the Update button (id
			// 3), below the date button (id 2).
			RelativeLayout.LayoutParams paramTxtUpdate = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, app.getViewWidth()*40/480);
			paramTxtUpdate.topMargin = 2;
			paramTxtUpdate.leftMargin = 2;
			paramTxtUpdate.addRule(RelativeLayout.BELOW, 2);
			paramTxtUpdate.addRule(RelativeLayout.RIGHT_OF, 4);
			paramTxtUpdate.addRule(RelativeLayout.LEFT_OF, 3);
			txtSearch.setLayoutParams(paramTxtUpdate);
			txtSearch.setTextSize(14);
			txtSearch.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			
			// Same height budget as the lite branch, minus the ad row.
			int listViewHeight = app.getViewHeight()-app.getTabHeight()-
					app.getStatusBarHeight()-app.getTitleBarHeight()-
					btnUpdateHeight-layoutDateHeight-lblUpdateHeight;
			LinearLayout.LayoutParams paramListView = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, listViewHeight);
			listView.setLayoutParams(paramListView);
			
			txtSearch.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				// Each keystroke refilters the last fetched data with the upper-cased text,
				// reloads the list and scrolls to the first relevant row, all without a network
				// call.
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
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

	
	/**
	 * Sets labels and the strings later handed to each FlightInfo and dialog. A language other
	 * than the three known names leaves everything as it was.
	 */
	private void setViewLanguage(){
		if(app.getLanguage().equals("English")){
			lblTitle.setText("Pass. Departure");
			titleBtnInstantFlight = "Instant";
			titleBtnUpdate = "Update";
			titleTerminal = "Terminal";
			titleAisle = "Aisle";
			titleGate = "Gate";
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

		if(app.getLanguage().equals("TrdChinese")){
			lblTitle.setText("離港客機");
			titleBtnInstantFlight = "即時航班";
			titleBtnUpdate = "更新";
			titleTerminal = "大樓";
			titleAisle = "行段";
			titleGate = "閘口";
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

		if(app.getLanguage().equals("SimChinese")){
			lblTitle.setText("离港客机");
			titleBtnInstantFlight = "即时航班";
			titleBtnUpdate = "更新";
			titleTerminal = "大楼";
			titleAisle = "行段";
			titleGate = "闸口";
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

	private void showDateDialog(Context context){
		List<Date> arraySearchDate = new ArrayList<Date>();
		List<String> arraySearchDateTitle = new ArrayList<String>();  
		Date dateSelect;
		String strDate = null;
		SimpleDateFormat dateFormat;  
		TimeZone tz = TimeZone.getTimeZone("Asia/Hong_Kong");

		timeNow = app.convertToHKTime();

		// Offer yesterday, today and the next two days
		Calendar gregorian = new GregorianCalendar();
		gregorian.setTime(timeNow);
		gregorian.setTimeZone(tz);			
		// The day is moved back two days and then advanced one day per pass, so the four entries
		// are days -1, 0, +1 and +2 from today. For example, day 10 becomes 8, then 9, 10, 11 and
		// 12. A lenient Calendar rolls the month over when the day goes below 1.
		gregorian.set(Calendar.DAY_OF_MONTH, gregorian.get(Calendar.DAY_OF_MONTH)-2);

		for(int i=0; i<4; i++){
			gregorian.set(Calendar.DATE, gregorian.get(Calendar.DATE)+1);
			dateSelect = gregorian.getTime();

			if(app.getLanguage().equals("English")){
				dateFormat = new SimpleDateFormat("yyyy/MM/dd");
				dateFormat.setTimeZone(tz);
				strDate = dateFormat.format(dateSelect);
				// Index 1 is always today, which is why rowOfSearch defaults to 1.
				if(i==1){
					strDate = "(Today) "+strDate;
				}
			}

			if(app.getLanguage().equals("TrdChinese")){
				dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
				dateFormat.setTimeZone(tz);
				strDate = dateFormat.format(dateSelect);
				if(i==1){
					strDate = "(今天) "+strDate;
				}
			}

			if(app.getLanguage().equals("SimChinese")){
				dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
				dateFormat.setTimeZone(tz);
				strDate = dateFormat.format(dateSelect);
				if(i==1){
					strDate = "(今天) "+strDate;
				}
			}

			arraySearchDate.add(dateSelect);
			arraySearchDateTitle.add(strDate);
		}

		AlertDialog.Builder builderDate = new AlertDialog.Builder(getParent());  

		// The dialog cannot be dismissed without a choice, so each close goes through one of the
		// two handlers below, and both reload the list.
		builderDate.setCancelable(false);

		builderDate.setSingleChoiceItems(arraySearchDateTitle.toArray(new String[arraySearchDateTitle.size()]), rowOfSearch, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item){
				dialog.dismiss();
				rowOfSearch = item;
				// The chosen Date is kept alongside its label list, so the same index gives both
				// the title and the value to search.
				dateSearch = arraySearchDate.get(item);
				setSearchDateButton();
				if(isViewAppear){
					app.startProgress(getParent(), progressTitle, progressMsg);
				}
				handlerTime.postDelayed(runFlightUpdate, 500);
			}
		});

		builderDate.setNeutralButton(alertTodayBtn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss(); 
				rowOfSearch = 1;
				// Today uses the time taken when the dialog opened, not a fresh reading.
				dateSearch = timeNow;
				setSearchDateButton();
				if(isViewAppear){
					app.startProgress(getParent(), progressTitle, progressMsg);
				}
				handlerTime.postDelayed(runFlightUpdate, 500);
			}
		});

		builderDate.show();  
	}

	private void setSearchDateButton(){
		String dateString = app.setSearchDateButton(dateSearch, timeNow);
		btnSearchDate.setText(dateString);
	}

	/**
	 * Cancels any pending auto refresh before fetching, because getInitialData always schedules a
	 * new one at the end; without this, refresh timers would pile up.
	 */
	private void flightUpdate(){
		adapterSearched = null;
		noRow = 1;
		if(handlerUpdate != null){
			handlerUpdate.removeCallbacks(runPreFlightUpdate);
			handlerUpdate = null;
		}
		timeNow = app.convertToHKTime();
		getInitialData();
	}

	private void getInitialData(){
		String dateStr = new String();
		String url = new String();
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy/MM/dd");
		TimeZone tz = TimeZone.getTimeZone("Asia/Hong_Kong");
		dateFormatter.setTimeZone(tz);

		// Build the date parameter as yyyy-M-d without leading zeros
		List <String > tmpArray = Arrays.asList(dateFormatter.format(dateSearch).split("/"));
		dateStr = tmpArray.get(0);
		if(tmpArray.get(1).substring(0, 1).equals("0")){
			dateStr = dateStr+"-"+tmpArray.get(1).substring(1, 2);
		}
		else{
			dateStr = dateStr+"-"+tmpArray.get(1);
		}
		if(tmpArray.get(2).substring(0, 1).equals("0")){
			dateStr = dateStr+"-"+tmpArray.get(2).substring(1, 2);
		}
		else{
			dateStr = dateStr+"-"+tmpArray.get(2);
		}

		// The request path differs only by a language segment; the date parameter is the same for
		// all three.
		if(app.getLanguage().equals("English")){
			url="http://www.hongkongairport.com/flightinfo/eng/real_depinfo.do?fromDate="+dateStr;
		}
		if(app.getLanguage().equals("TrdChinese")){
			url="http://www.hongkongairport.com/flightinfo/chi/real_depinfo.do?fromDate="+dateStr;
		}
		if(app.getLanguage().equals("SimChinese")){
			url="http://www.hongkongairport.com/flightinfo/gb/real_depinfo.do?fromDate="+dateStr;
		}
		// A null result means the download or parse failed.
		FlightInfoAdapter fetchedAdapter = getFlightInfo(url);
		if(fetchedAdapter == null){
			// The fetch failed: the list and its last update time stay as they were.
			adapterSearched = app.getSearchData(flightInfoAdapter, strSearch, context);
			if(isViewAppear){
				app.finishProgress();
			}
			setAutoUpdate();
			return;
		}
		flightInfoAdapter = fetchedAdapter;
		adapterSearched = app.getSearchData(flightInfoAdapter, strSearch, context);
		// After a successful fetch, the filter, the first row, the list, the timestamp label, the
		// scroll position and the date button are all refreshed in that order. setListView must
		// run before searchInstantFlight so the selection applies to the new adapter.
		noRow = app.getFirstRow(dateSearch, timeNow, adapterSearched);
		setListView();
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		dateFormat.setTimeZone(tz);
		// The last-update label shows the time taken in flightUpdate, not the moment the parse
		// finished.
		String dateString = dateFormat.format(timeNow);
		
		if(app.getLanguage().equals("English")){
			lblUpdate.setText("Last Update: (HKT) "+dateString);
		}

		if(app.getLanguage().equals("TrdChinese")){
			lblUpdate.setText("最後更新：(香港時間) "+dateString);
		}

		if(app.getLanguage().equals("SimChinese")){
			lblUpdate.setText("最后更新：(香港时间) "+dateString);
		}
		searchInstantFlight();
		if(isViewAppear){
			app.finishProgress();
		}
		setSearchDateButton();
		setAutoUpdate();
	}

	/**
	 * Every parse or network failure is caught here, and then null is returned.
	 */
	private FlightInfoAdapter getFlightInfo(String url){

		FlightInfoAdapter flightInfoAdapter = new FlightInfoAdapter(context, null);
		List<FlightInfo> flightInfoList = new LinkedList<FlightInfo>();

		try{
			
			URL urlUpdate = new URL(url);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try{
				// These features turn off loading of external entities and external DTDs; a parser
				// that rejects a feature name throws, and that exception is ignored.
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			}catch(ParserConfigurationException pce){
				// Features not supported by this parser
			}
			DocumentBuilder documentBuilder = dbf.newDocumentBuilder();
			Document doc = documentBuilder.parse(urlUpdate.openStream());
			doc.getDocumentElement().normalize();

			NodeList elements = doc.getElementsByTagName("tr");
			int iElementLength = elements.getLength();
			String valueDate = "", titleDate = "";
			for(int i=0; i<iElementLength; i++){

				Element element = (Element) elements.item(i);
				// A row with attributes starts a new date section
				if(element.hasAttributes()){
					if(element.getAttribute("mr").equals("true")){
						continue;
					}
					// The date attribute holds a display title and a value separated by a comma;
					// the value is later combined with the scheduled time.
					String[] tmpString = element.getAttribute("date").split(",");
					titleDate = tmpString[0];
					valueDate = tmpString[1];
					// A fresh list per section keeps flights from different days apart.
					flightInfoList = new LinkedList<FlightInfo>();
					flightInfoAdapter.addSection(titleDate, flightInfoList);
				}


				NodeList elementUnit = element.getElementsByTagName("td");
				int iElementUnitLength = elementUnit.getLength();

				if(iElementUnitLength != 0){
					String scheduledTime="", terminal="", aisle="", gate="", status="";
					List<String> flightNo = null, place = null;
					ArrayList<String> airlineIcon = new ArrayList<String>();
					ArrayList<String> airline = new ArrayList<String>();
					for(int j=0; j<iElementUnitLength; j++){					
						String nodeValue = null;
						// A cell with no child node leaves that field at its default: empty text,
						// or null for the flight number and place lists.
						Node nodeUnit = elementUnit.item(j).getFirstChild();
						if(nodeUnit != null){
							nodeValue = nodeUnit.getNodeValue();
							nodeValue = (nodeValue ==null? "" : nodeValue);
							switch(j){
							case 0:
								scheduledTime = nodeValue;
								break;
							case 1:
								flightNo = Arrays.asList(nodeValue.split(","));
								for(int z=0; z<flightNo.size(); z++){
									// The icon key is the first space-separated token of each
									// flight number, upper-cased; "ab 123" gives "AB".
									airlineIcon.add(flightNo.get(z).split(" ")[0].toUpperCase());
								}
								break;
							case 2:
								place = Arrays.asList(nodeValue.split(","));
								break;
							case 3:
								terminal = nodeValue;
								break;
							case 4:
								aisle = nodeValue;
								break;
							case 5:
								gate = nodeValue;
								break;
							case 6:
								List<String> tmpList = Arrays.asList(nodeValue.split(","));
								for(int z=0; z<tmpList.size(); z++){
									// Only odd positions of the comma-separated cell are kept:
									// "a,b,c,d" adds b and d.
									if(z%2 != 0){
										airline.add(tmpList.get(z));
									}
								}
								break;
							case 7:
								status = nodeValue;
								break;
							}
						}
					}
					FlightInfo flightInfo = new FlightInfo(type, valueDate, titleDate, scheduledTime, flightNo, airlineIcon, place, airline, status , null, titleTerminal, terminal, titleAisle, aisle, titleGate, gate, titleStatus);
					// The section's date value plus the row's scheduled time give the flight's
					// moment, which is compared with timeNow.
					Date dateRec = app.adjustDateTime(valueDate, scheduledTime);
					

					// The alarm is active only for flights strictly later than now; past flights
					// and flights at exactly the current time are inactive.
					if(dateRec.before(timeNow)){
						flightInfo.setAlarmActive(false);
					}
					else if(dateRec.equals(timeNow)){
						flightInfo.setAlarmActive(false);
					}
					else{
						flightInfo.setAlarmActive(true);
					}
					flightInfoList.add(flightInfo);
					// The section is removed and added again after each row so the adapter is
					// given the updated list.
					flightInfoAdapter.removeSection(titleDate);
					flightInfoAdapter.addSection(titleDate, flightInfoList);
				}
			}
			return flightInfoAdapter;
		}catch(ParserConfigurationException pce){
			System.out.println("ParserConfigurationException");
			pce.printStackTrace();
		}catch(SAXException se){
			System.out.println("SAXException");
			se.printStackTrace();
		}catch(IOException ioe){
			System.out.println("IOException");
			ioe.printStackTrace();
		}catch(Exception ex){
			System.out.println("Exception");
			Log.d("main", ex.toString());
			System.out.println(ex.toString());
		}

		return null;
	}

	public void searchInstantFlight(){
		// Moves the list so row noRow is at the top.
		listView.setSelection(noRow);
		listView.setSelected(true);
	}

	public void setListView(){

		// An empty filtered result is replaced by a one-row list showing the no-record text, so
		// the list never appears blank.
		if(adapterSearched.getCount() >0){
			listView.setAdapter(adapterSearched);
		}
		else{
			List<String> listData = new ArrayList<String>();  
			listData.add(titleNoRecord);
			listView.setAdapter(new ArrayAdapter<String>(DeparturePassengerActivity.this, android.R.layout.simple_expandable_list_item_1, listData));
		}
	}

	/**
	 * Does nothing when the interval is zero or less, leaving handlerUpdate null. Otherwise a new
	 * handler posts runPreFlightUpdate after the interval in milliseconds.
	 */
	public void setAutoUpdate(){
		if(app.getUpdateInterval() > 0){
			handlerUpdate = new Handler();
			handlerUpdate.postDelayed(runPreFlightUpdate, app.getUpdateInterval());
		}
	}

	protected void onPause(){
		// Clearing the flag stops callbacks that run while hidden from opening progress dialogs.
		isViewAppear = false;
		app.finishProgress();
		super.onPause();
		
	}

	protected void onStop() {
		super.onStop();
		
	}

	protected void onDestroy() {
		// Pending fetch and refresh callbacks are removed so they do not run against a destroyed
		// activity.
		handlerTime.removeCallbacks(runFlightUpdate);
		if (handlerUpdate != null) {
			handlerUpdate.removeCallbacks(runPreFlightUpdate);
		}
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
	
	public void onBackPressed() {

		// Lite builds close the activity directly, while full builds hand the back press to the
		// parent tab group, as the back button does.
		if(app.isLite()){
			finish();
		}
		else{
			DepartureGroupTab parentActivity = (DepartureGroupTab)getParent();
			parentActivity.onBackPressed();
		}
	}

}
