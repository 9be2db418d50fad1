/*
 * Shows the passenger arrivals for one chosen day as a sectioned, searchable list, fetched as XML
 * from the airport's flight information page. onCreate builds the layout and sets the language
 * strings, then posts runFlightUpdate; flightUpdate and getInitialData build the request for
 * dateSearch, getFlightInfo parses its tr/td rows into dated sections, and the result is filtered
 * by the search text, shown and scrolled to the current flight. Every refresh ends in
 * setAutoUpdate, which schedules runPreFlightUpdate and so starts the next cycle.
 * flightInfoAdapter holds the full fetched data and adapterSearched its filtered view. The fetch
 * runs on the main thread, and progress dialogs are shown only while isViewAppear is true.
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
import android.view.View.OnKeyListener;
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

public class ArrivalPassengerActivity extends Activity {
	/**
	 * Application object that supplies the screen metrics, the language, the search and first-row
	 * helpers, the progress dialog and the flags set by other screens.
	 */
	private HongKongAirport app;
	/**
	 * Runs the one-shot refresh posts: the initial load, date changes, manual updates and the step
	 * from runPreFlightUpdate.
	 */
	private Handler handlerTime = new Handler(); 
	/**
	 * Holds the pending auto-refresh; it is null whenever none is scheduled, and onResume relies
	 * on that to decide whether to start one.
	 */
	private Handler handlerUpdate;
	private TextView lblTitle, lblSearch, lblDate, lblUpdate;
	private AdView adView;
	private Button btnBack, btnInstantFlight, btnSearchDate, btnUpdate;
	private LinearLayout layoutTitleBar, layoutDate, layoutAdmob;
	private EditText txtSearch;
	/**
	 * noRow is the list position that searchInstantFlight scrolls to; rowOfSearch is the checked
	 * entry in the date dialog, where 1 means today.
	 */
	private int noRow, rowOfSearch;
	/**
	 * The list actually shown: flightInfoAdapter filtered by strSearch.
	 */
	private FlightInfoAdapter adapterSearched;
	/**
	 * timeNow is the Hong Kong time of the last refresh, and dateSearch is the day whose flights
	 * are requested.
	 */
	private Date timeNow, dateSearch;
	public  String titleBtnInstantFlight, titleBtnUpdate, titleStatus, titleNoRecord, alertTodayBtn, alertConfirmBtn;
	private String progressTitle, progressMsg;
	private String strSearch;
	private Context context;
	/**
	 * The full, unfiltered result of the last successful fetch; each new filter starts from it, so
	 * a failed fetch still leaves the previous data in place.
	 */
	private FlightInfoAdapter flightInfoAdapter;
	private String type = "ArrivalPassenger";
	/**
	 * Set false in onPause so that refreshes which run while the screen is hidden don't open
	 * progress dialogs.
	 */
	private Boolean isViewAppear;
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        
        setContentView(R.layout.flight_info_activity);
        // Must run before any fetch, because the flight download happens on the main thread.
        setForNetwork();
        
        app = (HongKongAirport)getApplicationContext();
        context =this.getApplicationContext();
        // Both adapters start as the same empty list, so the scroll listener and the first filter
        // have something to work on before the first fetch completes.
        adapterSearched = new FlightInfoAdapter(this,null);
        flightInfoAdapter = adapterSearched;
        handlerUpdate = null;
        layoutInitialize();
        timeNow = app.convertToHKTime();
        dateSearch = timeNow;
        // Index 1 is today's entry in the four-day list built by showDateDialog.
        rowOfSearch = 1;
        isViewAppear = true;
        strSearch ="";
        setViewLanguage();
        setSearchDateButton();
        if (isViewAppear)
        	app.startProgress(getParent(), progressTitle, progressMsg);
    	// The first load is posted with a delay instead of being called directly, so the blocking
    	// fetch starts after this callback has returned.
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
    	// Other screens raise these flags on the application object; the update flag restarts
    	// auto-refresh only when no refresh is already pending.
    	if (app.isArrivalPassUpdate) {
			if (handlerUpdate == null)
				setAutoUpdate();
    		app.isArrivalPassUpdate = false;
    	}
    	// The change flag redoes the language strings and reloads the list, closing any open
    	// progress dialog before a new one is opened.
    	if (app.isArrivalPassChange) {
    		if (isViewAppear)
    			app.finishProgress();
    		setViewLanguage();
    		setSearchDateButton();
    		if (isViewAppear)
    			app.startProgress(getParent(),progressTitle, progressMsg);
    		handlerTime.postDelayed(runFlightUpdate, 500);
    		app.isArrivalPassChange = false;
    	}
    }
    
	private void setForNetwork() {
    	// From API level 10 upward the thread policy is relaxed to allow everything, so the
    	// network read in getFlightInfo is not rejected on the main thread.
    	if (android.os.Build.VERSION.SDK_INT > 9) {
    	    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    	    StrictMode.setThreadPolicy(policy); 
    	}
	}
        
    private void layoutInitialize() {
        layoutTitleBar = (LinearLayout)this.findViewById(R.id.flightInfolayoutTitleBar);
        btnBack = (Button)this.findViewById(R.id.flightInfobuttonTitleLeft);
        lblTitle = (TextView)this.findViewById(R.id.flightInfotextTitle);
        btnInstantFlight = (Button)this.findViewById(R.id.flightInfobuttonTitleRight);
        layoutAdmob = (LinearLayout)this.findViewById(R.id.flightInfolayoutAdmob);
    	btnSearchDate = (Button)this.findViewById(R.id.flightInfoButtonSearchDate);
    	btnUpdate = (Button)this.findViewById(R.id.flightInfoButtonUpdate);
    	lblSearch = (TextView)this.findViewById(R.id.flightInfoLblSearch);
    	txtSearch	= (EditText)this.findViewById(R.id.flightInfoTextSearch);
    	layoutDate = (LinearLayout)this.findViewById(R.id.flightInfoLayoutDate);
    	lblDate = (TextView)this.findViewById(R.id.flightInfoLblDate);
    	listView = (ListView)this.findViewById(R.id.flightInfoListView);
    	lblUpdate = (TextView)this.findViewById(R.id.flightInfoLblLastUpdate);
    	
    	// Small fixed ids are given so the RelativeLayout rules below (RIGHT_OF, BELOW, LEFT_OF)
    	// can refer to these views; they have to be set before any getId() is passed to addRule.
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
    	
    	// Sizes below are scaled from a 480-pixel reference width; for example a view width of 720
    	// makes the (width*40)/480 buttons 60 pixels high.
    	LinearLayout.LayoutParams paramTitleBar  = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, app.getTitleBarHeight());
		paramTitleBar.gravity = Gravity.CENTER;
		layoutTitleBar.setLayoutParams(paramTitleBar);
		layoutTitleBar.setGravity(Gravity.LEFT);

		LinearLayout.LayoutParams paramBtnBack = new LinearLayout.LayoutParams((app.getViewWidth()*1)/4,(app.getViewWidth()*40)/480);
		paramBtnBack.gravity = Gravity.CENTER;
    	btnBack.setLayoutParams(paramBtnBack);
    	btnBack.setTextSize(14.0f);
    	
    	LinearLayout.LayoutParams paramBtnInstantFlight = new LinearLayout.LayoutParams((app.getViewWidth()*1)/4,(app.getViewWidth()*40)/480);
    	paramBtnInstantFlight.gravity = Gravity.CENTER;
    	btnInstantFlight.setLayoutParams(paramBtnInstantFlight);
    	btnInstantFlight.setTextSize(14.0f);
    	
    	// The title takes whatever the two quarter-width buttons leave; at width 480 that is 480 -
    	// 2*120 = 240.
    	LinearLayout.LayoutParams paramlblTitle = new LinearLayout.LayoutParams(app.getViewWidth()-((app.getViewWidth()*1)/4)*2 , app.getTitleBarHeight());
    	paramlblTitle.gravity = Gravity.CENTER;
    	lblTitle.setLayoutParams(paramlblTitle);
    	lblTitle.setGravity(Gravity.CENTER);
    	lblTitle.setTextSize(20.0f);
    	lblTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    	
    	RelativeLayout.LayoutParams paramBtnSearchDate = new RelativeLayout.LayoutParams((app.getViewWidth()*83)/100, (app.getViewWidth()*40)/480) ;
    	paramBtnSearchDate.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    	paramBtnSearchDate.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    	btnSearchDate.setLayoutParams(paramBtnSearchDate);
    	btnSearchDate.setTextSize(14.0f);
    	btnSearchDate.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
    	
    	LinearLayout.LayoutParams paramDate = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (app.getViewWidth()*30)/480);
		paramDate.gravity = Gravity.CENTER;
		layoutDate.setLayoutParams(paramDate);
		layoutDate.setGravity(Gravity.LEFT);
		// The heights read back here are the values just set, and they are subtracted later to
		// size the list.
		int layoutDateHeight = layoutDate.getLayoutParams().height;
		
		LinearLayout.LayoutParams paramlblDate = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		paramlblDate.setMargins(10, 0, 10, 0);
    	lblDate.setLayoutParams(paramlblDate);
    	lblDate.setTextSize(14.0f);
    	lblDate.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    	lblDate.setBackgroundColor(Color.TRANSPARENT);
    	lblDate.setTextColor(Color.WHITE);
    	lblDate.setText("");
    	
    	LinearLayout.LayoutParams paramlblUpdate= new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (app.getViewWidth()*40)/480);
    	lblUpdate.setLayoutParams(paramlblUpdate);
    	lblUpdate.setTextSize(14.0f);
    	lblUpdate.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
    	lblUpdate.setText("");
    	int lblUpdateHeight = lblUpdate.getLayoutParams().height;
    	
		// The lite build hides the back button, reserves a 100-pixel ad strip and hides the search
		// row by giving it a 0 by 0 size, and it never attaches the text watcher, so typing does
		// not filter the list there.
		if (app.isLite()) {
			btnBack.setVisibility(View.INVISIBLE);
			LinearLayout.LayoutParams paramAdmob = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 100);
			paramAdmob.gravity = Gravity.CENTER;
			layoutAdmob.setLayoutParams(paramAdmob);
			int layoutAdmobHeight = layoutAdmob.getLayoutParams().height;
        	
	    	RelativeLayout.LayoutParams paramBtnUpdate = new RelativeLayout.LayoutParams((app.getViewWidth()*1)/6,(app.getViewWidth()*40)/480) ;
	    	paramBtnUpdate.leftMargin = 2;
	    	paramBtnUpdate.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
	    	paramBtnUpdate.addRule(RelativeLayout.RIGHT_OF, btnSearchDate.getId());
	    	btnUpdate.setLayoutParams(paramBtnUpdate);
	        btnUpdate.setTextSize(14.0f);  
	    	btnUpdate.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
	    	int btnUpdateHeight = btnUpdate.getLayoutParams().height;
	    	
	    	RelativeLayout.LayoutParams paramLblSearch = new RelativeLayout.LayoutParams(0,0) ;
	    	lblSearch.setLayoutParams(paramLblSearch);
	    	lblSearch.setVisibility(View.INVISIBLE);
	    	RelativeLayout.LayoutParams paramTxtSearch = new RelativeLayout.LayoutParams(0,0) ;
	    	txtSearch.setLayoutParams(paramTxtSearch);
	    	txtSearch.setVisibility(View.INVISIBLE);
	    	// Enter only hides the soft keyboard and consumes the key; it does not start a search.
	    	txtSearch.setOnKeyListener(new OnKeyListener(){
	    		@Override
	    		public boolean onKey(View v,int keyCode, KeyEvent event) {
	    			boolean returnKey = false;
	    			if ((event.getAction() == KeyEvent.ACTION_DOWN) && 
	    					(keyCode == KeyEvent.KEYCODE_ENTER)) {
	    					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    				    imm.hideSoftInputFromWindow(txtSearch.getWindowToken(),0);
	    				returnKey = true;
			        }
	    			return returnKey; 
	    		}
	    	});
	    	// The list gets whatever height the screen has left after the tab bar, status bar,
	    	// title bar, ad strip, button row, date strip and last-update label.
	    	int listViewHeight = app.getViewHeight()-app.getTabHeight()-app.getStatusBarHeight()
	    	        			 -app.getTitleBarHeight()-layoutAdmobHeight-btnUpdateHeight-layoutDateHeight
	    	        			 -lblUpdateHeight;
	    	LinearLayout.LayoutParams paramListView  = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, listViewHeight);
			listView.setLayoutParams(paramListView);
			//Advertising
			adView = new AdView(this, AdSize.SMART_BANNER, app.getAdMobID());
		    layoutAdmob.addView(adView);
		    // Ads are loaded only in the lite build; onDestroy releases this view.
		    adView.loadAd(new AdRequest());
	    } else {
	    	// In the full build the ad strip is collapsed to zero height, and the search row is
	    	// shown under the date button.
	    	layoutAdmob.setVisibility(View.INVISIBLE);
			LinearLayout.LayoutParams paramAdmob = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0);
			layoutAdmob.setLayoutParams(paramAdmob);
	    	
	    	
	    		// The update button's height is width/6 + 2, so at width 480 it is 82, which
	    		// matches the date button (40) plus the 2-pixel margin and the 40-pixel search row
	    		// it sits beside.
	    		RelativeLayout.LayoutParams paramBtnUpdate = new RelativeLayout.LayoutParams((app.getViewWidth()*1)/6,((app.getViewWidth()*1)/6)+2) ;
		    	paramBtnUpdate.leftMargin = 2;
		    	paramBtnUpdate.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		    	paramBtnUpdate.addRule(RelativeLayout.RIGHT_OF, btnSearchDate.getId());
		    	btnUpdate.setLayoutParams(paramBtnUpdate);
	    
		        btnUpdate.setTextSize(14.0f);  
		    	btnUpdate.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		    	int btnUpdateHeight = btnUpdate.getLayoutParams().height;  
		    	
		    	RelativeLayout.LayoutParams paramLblSearch = new RelativeLayout.LayoutParams((app.getViewWidth()*10)/48,(app.getViewWidth()*40)/480) ;
		    	paramLblSearch.topMargin = 2;
		    	paramLblSearch.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		    	paramLblSearch.addRule(RelativeLayout.BELOW, btnSearchDate.getId());
		    	lblSearch.setLayoutParams(paramLblSearch);
		    	lblSearch.setTextSize(14.0f);
		    	lblSearch.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		    	
		    	RelativeLayout.LayoutParams paramTxtUpdate = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,(app.getViewWidth()*40)/480);
		    	paramTxtUpdate.topMargin = 2;
		    	paramTxtUpdate.leftMargin = 2;
		    	paramTxtUpdate.addRule(RelativeLayout.BELOW, btnSearchDate.getId());
		    	paramTxtUpdate.addRule(RelativeLayout.RIGHT_OF, lblSearch.getId());
		    	// The search field stretches between the label on its left and the update button
		    	// on its right.
		    	paramTxtUpdate.addRule(RelativeLayout.LEFT_OF, btnUpdate.getId());
		    	txtSearch.setLayoutParams(paramTxtUpdate);
		    	txtSearch.setTextSize(14.0f);
		    	txtSearch.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		    	
		    	// Same sum as in the lite branch, but without the ad strip's height.
		    	int listViewHeight = app.getViewHeight()-app.getTabHeight()-app.getStatusBarHeight()
		    	        			 -app.getTitleBarHeight()-btnUpdateHeight-layoutDateHeight
		    	        			 -lblUpdateHeight;
		    	LinearLayout.LayoutParams paramListView  = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, listViewHeight);
				listView.setLayoutParams(paramListView);
				
		    	txtSearch.addTextChangedListener(new TextWatcher() {
		    		@Override
		    		public void afterTextChanged( Editable s )
		    		{		
		    		}

		    		@Override
		    		public void beforeTextChanged( CharSequence s, int start, int count, int after )
		    		{
		    		}
		    		
		    		@Override
		    		public void onTextChanged( CharSequence s, int start, int before, int count )
		    		{
		    			// Each keystroke filters the full data set with the upper-cased text,
		    			// recomputes the row to scroll to against the current date and time, then
		    			// rebuilds and scrolls the list.
		    			noRow = 1;
		    			strSearch = txtSearch.getText().toString().toUpperCase();
		    			adapterSearched = app.getSearchData(flightInfoAdapter,strSearch,context);
		    			noRow = app.getFirstRow(dateSearch,timeNow,adapterSearched);
		    			setListView();
		    			searchInstantFlight();
		    		}
		    	});
	    }

    }
    
	//Language Set
    private void setViewLanguage() {
    	// Each language sets the same labels; if the language is none of these three, the earlier
    	// values remain, and on the first call they remain null.
    	if (app.getLanguage().equals("English")) {
    		lblTitle.setText("Pass. Arrivals");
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
    		lblTitle.setText("抵港客機");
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
    		lblTitle.setText("抵港客机");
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
    
    //********* Date Search *********
    public View.OnClickListener clickSearchDate = new View.OnClickListener() {
 	   @Override
 	   public void onClick( View v )
 	   {
 		   // The keyboard is hidden first so it does not stay over the dialog.
 		   InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
 		   imm.hideSoftInputFromWindow(txtSearch.getWindowToken(), 0);
 		  showDateDialog(ArrivalPassengerActivity.this);
 	   }
    };
    
    /**
     * Offers four days (yesterday, today, tomorrow and the day after) as a single-choice dialog
     * with rowOfSearch checked, and reloads the list for whichever day is picked.
     */
    private void showDateDialog(Context context) {
    	String strDate = null;
		final List<Date> arraySearchDate = new ArrayList<Date>(); 
    	final List<String> arraySearchDateTitle = new ArrayList<String>(); 
    	SimpleDateFormat dateFormatter;
        TimeZone tz = TimeZone.getTimeZone("Asia/Hong_Kong");
        
    	// The current time is refreshed, so "today" is taken at the moment the dialog opens.
    	timeNow = app.convertToHKTime();
    	Calendar gregorian = new GregorianCalendar();
    	gregorian.setTime(timeNow);
        gregorian.setTimeZone(tz);
        // The calendar starts two days back because the loop adds a day before it reads each
        // entry: with today as day 15, the entries are 14, 15, 16 and 17, and i == 1 is today.
        gregorian.set(GregorianCalendar.DAY_OF_MONTH,gregorian.get(GregorianCalendar.DAY_OF_MONTH)-2);
		 
		for (int i=0;i<4;i++) {
			gregorian.set(GregorianCalendar.DAY_OF_MONTH	,gregorian.get(GregorianCalendar.DAY_OF_MONTH)+1);
			Date dateSelect = gregorian.getTime();
		 	
			if (app.getLanguage().equals("English")) {
				dateFormatter = new SimpleDateFormat("yyyy/MM/dd");
				dateFormatter.setTimeZone(tz);
				strDate = dateFormatter.format(dateSelect);
				if (i==1) 
					strDate = "(Today) "+strDate;
		       	}
			if (app.getLanguage().equals("TrdChinese")) {
				dateFormatter = new SimpleDateFormat("yyyy年MM月dd日");
				dateFormatter.setTimeZone(tz);
				strDate = dateFormatter.format(dateSelect);
				if (i==1) 
					strDate = "(今天) "+strDate;
		       	}
			if (app.getLanguage().equals("SimChinese")) {
				dateFormatter = new SimpleDateFormat("yyyy年MM月dd日");
				dateFormatter.setTimeZone(tz);
				strDate = dateFormatter.format(dateSelect);
				if (i==1) 
					strDate = "(今天) "+strDate;
		       	}
				// Both lists are filled in step, so the dialog index picked by the user maps
				// straight to its Date.
				arraySearchDate.add(dateSelect);
				arraySearchDateTitle.add(strDate);
		}
			
    	// The parent activity's context is used for the dialog and the progress calls, since this
    	// activity is hosted inside it.
    	AlertDialog.Builder builderDate = new AlertDialog.Builder(getParent());
    	builderDate.setCancelable(false);
    	
    	builderDate.setSingleChoiceItems(arraySearchDateTitle.toArray(new String[ arraySearchDateTitle.size() ]), rowOfSearch, new DialogInterface.OnClickListener() {
    		
    		@Override
    		public void onClick(DialogInterface dialog, int item) {
    			dialog.dismiss();
    			// The chosen index is kept so the next dialog opens with the same day checked.
    			rowOfSearch = item;
    			dateSearch = arraySearchDate.get(item);
    			setSearchDateButton();
    			if (isViewAppear)
    				app.startProgress(getParent(),progressTitle, progressMsg);
				handlerTime.postDelayed(runFlightUpdate, 500); 
			}
		});
    	
    	// The neutral button resets the selection to index 1 and to timeNow, which was refreshed
    	// when the dialog opened.
    	builderDate.setNeutralButton(alertTodayBtn, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton) {
    			dialog.dismiss(); 
    			rowOfSearch = 1;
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
    	// The text for the date button is built by the application object from the chosen day and
    	// the current time.
    	String dateString = app.setSearchDateButton(dateSearch,timeNow);
    	btnSearchDate.setText(dateString);
    }
    
    
    //********* Flight Update *********
    private final Runnable runPreFlightUpdate = new Runnable() {
	    // Step one of an auto-refresh: shows the progress dialog, then posts the actual fetch 500
	    // ms later, so the dialog can be drawn before the main thread blocks on the download.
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
    
    public View.OnClickListener clickBack = new View.OnClickListener() {
	    	   @Override
	    	   public void onClick( View v )
	    	   {
	    		   // The cast assumes the hosting activity is an ArrivalGroupTab; the back action
	    		   // is handed to it.
	    		   ArrivalGroupTab parentActivity = (ArrivalGroupTab)getParent();
	    		   parentActivity.onBackPressed();
	    	   }
    };
    
    public View.OnClickListener clickInstantFlight = new View.OnClickListener() {
 	   @Override
 	   public void onClick( View v )
 	   {
 		  // Scrolls back to the current flight, based on the time at the moment of the click,
 		  // without fetching again.
 		  timeNow = app.convertToHKTime();
 		  noRow = app.getFirstRow(dateSearch,timeNow,adapterSearched);
 		  searchInstantFlight();
 	   }
    };
    
    public View.OnClickListener clickUpdate = new View.OnClickListener() {
 	   @Override
 	   public void onClick( View v )
 	   {
 		   InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
 		   imm.hideSoftInputFromWindow(txtSearch.getWindowToken(), 0);
 		   // The search text is read again without upper-casing here, while the text watcher
 		   // upper-cases it; the next refresh filters with this text.
 		   strSearch = txtSearch.getText().toString();
 		   if (isViewAppear)
    			app.startProgress(getParent(),progressTitle, progressMsg);
		    handlerTime.postDelayed(runFlightUpdate, 500); 
 	   }
    };
    
    public AbsListView.OnScrollListener scrollListView = new AbsListView.OnScrollListener() {
    	   @Override
    	   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    	   {
    			// The date strip follows the scroll by showing the section date of the top visible
    			// item; items for which getItem returns null leave the label as it is.
    			FlightInfo tmpObj = adapterSearched.getItem(firstVisibleItem);
    			if (tmpObj!=null)
    				lblDate.setText(tmpObj.getTitleDate());
    	   }

    	   @Override
    	   public void onScrollStateChanged(AbsListView view, int scrollState)
    	   {
    	   }
    	};
    	
    /**
     * Starts a refresh: any pending auto-refresh is cancelled and the handle is set back to null
     * first, so only the one that getInitialData schedules at its end stays active.
     */
    private void flightUpdate() {
    	adapterSearched = null;
     	noRow =1;
     	if (handlerUpdate != null) {
			handlerUpdate.removeCallbacks(runPreFlightUpdate);
			handlerUpdate = null;
	    }
     	timeNow = app.convertToHKTime();
     	getInitialData();
    }
    
	private void getInitialData() {
		// Builds the request for dateSearch in the current language, fetches and parses it, then
		// rebuilds the filtered list and reschedules the auto-refresh, on success and on failure
		// alike.
		String fromDate = "", url = new String(), dateStr = new String();
    	SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy/MM/dd");
    	TimeZone tz = TimeZone.getTimeZone("Asia/Hong_Kong");
    	dateFormatter.setTimeZone(tz);
    	// The day is formatted in Hong Kong time, so the requested day does not depend on the
    	// device's time zone.
    	String strDate = dateFormatter.format(dateSearch);
    	List<String> tmpArray = Arrays.asList(strDate.split("/"));
    	
    	// month and day without leading zeros
    	dateStr = tmpArray.get(0);
    	// For example a month of 03 and a day of 05 become "-3-5", while 12 and 15 are kept as
    	// "-12-15".
    	if (tmpArray.get(1).substring(0,1).equals("0")) 
    		dateStr = dateStr + "-" + tmpArray.get(1).substring(1,2);
    	else
    		dateStr = dateStr + "-" + tmpArray.get(1);
    	if (tmpArray.get(2).substring(0,1).equals("0")) 
    		dateStr = dateStr + "-" + tmpArray.get(2).substring(1,2);
    	else
    		dateStr = dateStr + "-" + tmpArray.get(2);
    	
    	// The language picks the path of the request; if it matches none of the three, url stays
    	// empty, and new URL throws inside getFlightInfo, which then returns null.
    	if (app.getLanguage().equals("English")) {
       		fromDate = "fromDate="+dateStr;
       		url = "http://www.hongkongairport.com/flightinfo/eng/real_arrinfo.do?"+fromDate;
       	}
    	if (app.getLanguage().equals("TrdChinese")) {
       		fromDate = "fromDate="+dateStr; 
       		url = "http://www.hongkongairport.com/flightinfo/chi/real_arrinfo.do?"+fromDate;
       	}
    	if (app.getLanguage().equals("SimChinese")) {
       		fromDate = "fromDate="+dateStr; 
       		url = "http://www.hongkongairport.com/flightinfo/gb/real_arrinfo.do?"+fromDate;
       	}
    	  
    	FlightInfoAdapter fetchedAdapter = getFlightInfo(url);
    	if (fetchedAdapter == null) {
    		// The fetch failed: the list and its last update time stay as they were.
    		adapterSearched = app.getSearchData(flightInfoAdapter,strSearch,context);
    		if (isViewAppear)
    			app.finishProgress();
    		setAutoUpdate();
    		return;
    	}
    	// Only a successful fetch replaces the full data set.
    	flightInfoAdapter = fetchedAdapter;
    	adapterSearched = app.getSearchData(flightInfoAdapter,strSearch,context);
		noRow = app.getFirstRow(dateSearch,timeNow,adapterSearched);
		setListView();
	    //setting last update time
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		dateFormat.setTimeZone(tz);
		// The last-update label shows timeNow, which flightUpdate took just before the fetch.
		String dateString = dateFormat.format(timeNow);
		if (app.getLanguage().equals("English"))
			lblUpdate.setText("Last Update: (HKT) "+dateString);
		if (app.getLanguage().equals("TrdChinese"))
			lblUpdate.setText("最後更新：(香港時間) "+dateString);
		if (app.getLanguage().equals("SimChinese"))
			lblUpdate.setText("最后更新：(香港时间) "+dateString);
		// This scrolls to noRow after the list has been rebuilt; before setListView it would have
		// no effect on the new adapter.
		searchInstantFlight(); 
		
		if (isViewAppear) 
        	app.finishProgress();
		setSearchDateButton();
	    setAutoUpdate();
    }
    
	
	/**
	 * Parses the page as XML: a tr that has attributes starts a new dated section, and every tr
	 * that has td cells becomes one FlightInfo in the current section. Any exception, including a
	 * date attribute without a comma, is caught below and gives null, which getInitialData reads
	 * as a failed fetch.
	 */
	private FlightInfoAdapter getFlightInfo(String url) {
		FlightInfoAdapter flightInfoAdapter = new FlightInfoAdapter(context,null);
		List<FlightInfo> 	 flightInfoList = new LinkedList<FlightInfo>();
		
		try {
	        URL urlUpdate = new URL(url);
	    	DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance(); 
			try {
				// External entities and DTDs are not fetched. A parser that rejects these feature
				// names throws ParserConfigurationException, and parsing goes ahead with its defaults.
				documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (ParserConfigurationException e) {
				// the parser does not support these features
			}
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			// The whole download and parse run on the calling thread, which here is the main
			// thread.
			Document document = documentBuilder.parse(urlUpdate.openStream());
			document.getDocumentElement().normalize();
			NodeList elements = document.getElementsByTagName("tr");
			int iElementLength = elements.getLength();
			String titleDate = "",  valueDate = "";
			for (int i=0; i<iElementLength; i++) {
				Element element = (Element)elements.item(i);
				if (element.hasAttributes()) {
					// Rows marked with mr="true" are skipped entirely, so their cells are never
					// parsed.
					if (element.getAttribute("mr").equals("true"))
						continue;
					// The date attribute holds a title part and a value part separated by a comma;
					// the title names the section, and the value is combined with the scheduled
					// time to place the flight in time.
					String[] tmpString = element.getAttribute("date").split(",");
					titleDate = tmpString[0];
					valueDate = tmpString[1];
					flightInfoList = new LinkedList<FlightInfo>();
					flightInfoAdapter.addSection(titleDate, flightInfoList);
				}
				NodeList elementUnit = element.getElementsByTagName("td");
				int iElementUnitLength =  elementUnit.getLength();
				// Rows without td cells, such as a header row that only starts a section, add no
				// flight.
				if (iElementUnitLength!=0) {
					String	scheduledTime ="",hall="",status="";
		        	List<String>	 flightNo = null, place = null;
		        	ArrayList<String> airlineIcon = new ArrayList<String>(), airline = new ArrayList<String>();
					for (int j=0; j<iElementUnitLength; j++)	{
						// Cells are read by position and only through their first child's text; an
						// empty cell keeps the field's default, so flightNo and place can stay
						// null.
						Node nodeUnit = elementUnit.item(j).getFirstChild();
						if (nodeUnit != null) {
						   String nodeValue = nodeUnit.getNodeValue();
						   if (nodeValue==null) nodeValue = "";
						   switch (j) {
						   		case 0: scheduledTime = nodeValue;
							    		break;
						   		// Several flight numbers are separated by commas, and each one's
						   		// airline code is its first space-separated word in upper case, so
						   		// "cx 123" gives "CX".
						   		case 1: flightNo = Arrays.asList(nodeValue.split(","));
						   				for (int z=0; z< flightNo.size(); z++) 
						   					airlineIcon.add(flightNo.get(z).split(" ")[0].toUpperCase());
						   				break;
						   		case 2: place = Arrays.asList(nodeValue.split(","));
						   				break;  
						   		case 3: List<String> tmpList = Arrays.asList(nodeValue.split(","));
						   				// Only the odd positions are kept: "a,b,c,d" adds b and d.
						   				for (int z=0; z< tmpList.size(); z++) if (z%2 !=0) airline.add(tmpList.get(z));
						   				break;
						   		case 4: hall = nodeValue;
						   				break;
						   		case 5: status = nodeValue;
				   		 				break;
				   		 }
				     }
					}
					FlightInfo flightInfo = new FlightInfo(type, valueDate, titleDate, scheduledTime,  flightNo, airlineIcon,
		        									 place, airline, status, hall,  null,  null,  null,  null,  null,null,titleStatus);
					//Alarm Active
					Date dateRec = app.adjustDateTime(valueDate, scheduledTime);
					if (dateRec.before(timeNow)) {
							flightInfo.setAlarmActive(false);
					} else if(dateRec.equals(timeNow)) {
							flightInfo.setAlarmActive(false);
					} else
							flightInfo.setAlarmActive(true);
					flightInfoList.add(flightInfo);
					// The section is removed and added again with the same list object after each
					// row.
					flightInfoAdapter.removeSection(titleDate);
					flightInfoAdapter.addSection(titleDate, flightInfoList);
				}
			}
			return flightInfoAdapter;
	    }
		catch (ParserConfigurationException e) {
	        System.out.println("ParserConfigurationException");
	        e.printStackTrace();
	    }   
		catch (SAXException e) {          	
	        System.out.println("SAXException");
	        e.printStackTrace();
	    }
	    catch (IOException e)   {           	
	        System.out.println("IOException");
	        e.printStackTrace();
	    }
		catch (Exception e)   {
     	   System.out.println("Exception");
     	   Log.d("main", e.toString());
     	   System.out.println(e.toString());
		}
		
		return null;
	}

	
    //ListView
	private ListView listView;
	
	public void searchInstantFlight() {
		// The selection is set even when the list holds only the "no record" row.
		listView.setSelection(noRow);
		listView.setSelected(true);
	}
	
	public void setListView() {
		// An empty filter result is replaced by a one-row adapter showing titleNoRecord, so the
		// list is never left blank.
		if (adapterSearched.getCount()>0) { 
			listView.setAdapter(adapterSearched);
		} else {
			List<String> listData = new ArrayList<String>();
			listData.add(titleNoRecord);
			listView.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_expandable_list_item_1,listData));
		}
	}
	
	public void setAutoUpdate()  {
		// An interval of zero or less turns auto-refresh off; otherwise a new handler is created
		// each time, and flightUpdate cancels it before the next refresh.
		if (app.getUpdateInterval() >0) {
        	handlerUpdate = new Handler();
        	handlerUpdate.postDelayed(runPreFlightUpdate, app.getUpdateInterval());
		}
	}
	
	 
	
    @Override
    protected void onPause() {
		// Refreshes go on while the screen is hidden, but from now on they don't open progress
		// dialogs.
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
    	// Pending refresh posts are removed so none of them runs after the activity is destroyed.
    	handlerTime.removeCallbacks(runFlightUpdate);
    	if (handlerUpdate != null)
    		handlerUpdate.removeCallbacks(runPreFlightUpdate);
    	if (adView != null)
    		adView.destroy();
        super.onDestroy();
    }
    

    //override android hardware back key
    @Override
    public void onBackPressed() {
		// The lite build closes this activity itself; the full build leaves back navigation to the
		// hosting ArrivalGroupTab.
		if (app.isLite()) {
			finish();
		} else {
			ArrivalGroupTab parentActivity = (ArrivalGroupTab)getParent();
			parentActivity.onBackPressed(); 
		}
    }

}
