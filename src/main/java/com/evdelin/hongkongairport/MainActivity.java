/*
 * Sets up a portrait screen with two tabs, one for arrivals and one for departures, backed by the
 * shared HongKongAirport application object. onCreate follows a fixed order: it resets that
 * object's update flags, stores the screen sizes in it, loads or seeds the user preferences,
 * chooses the localized titles, and then builds the tabs. The tab content is a single passenger
 * activity in the Lite build and a group tab otherwise. onResume and onPrepareOptionsMenu apply
 * the current titles again, so a language chosen in another activity shows up on return.
 */
package com.evdelin.hongkongairport;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

public class MainActivity extends TabActivity {
	private HongKongAirport app;
	private TabHost tabHost;
	private Intent  intent;
	/**
	 * Only setViewLanguage assigns these; if the stored language matches none of its three values,
	 * they keep their earlier values, which are null on the first pass.
	 */
	private String titleArrival, titleDeparture, titleAutoUpdate, titleDisclaimer, titleAboutUs, titleLanguage;
	
	public TabHost.OnTabChangeListener onTabChanged = new TabHost.OnTabChangeListener() {
		public void onTabChanged(String tabId) {
			tabChange();
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/**Disable the screen to be rotated**/
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		/**You can either java statement or xml statement to hide the information bar**/
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		/**Setup the main view**/
		setContentView(R.layout.activity_main);
		
		/**Initialize the flight information**/
		app = (HongKongAirport) getApplicationContext();
		// These flags are boxed Boolean fields on the application object, so they start as null
		// until given false here, before the tabs are created.
		app.isDeparturePassChange = false; app.isDepartureCargoChange = false;
		app.isArrivalPassChange   = false; app.isArrivalCargoChange   = false;
		app.isDeparturePassUpdate = false; app.isDepartureCargoUpdate = false;
		app.isArrivalPassUpdate   = false; app.isArrivalCargoUpdate   = false;
		
		/**Make all undefined variable to be defined**/
		//Initialize the resolution size and upgrade the version
		setGlobalSize(); getVersionUpgrade(); getInitialUserData();
		//Set all language-dependent variable
		setViewLanguage();
		
		/**Define the user interface**/
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// A TabHost found with findViewById must have setup called before any tab is added.
		tabHost.setup();

		//Set the tab change function
		tabHost.setOnTabChangedListener(onTabChanged);

		//Arrival tab
		TabHost.TabSpec specArrival = tabHost.newTabSpec("Arrival");
		// isLite is true unless the package name contains "paid", so the Lite build gets the plain
		// passenger activity instead of the group tab.
		if(app.isLite()) intent = new Intent().setClass(this, ArrivalPassengerActivity.class);
		else         intent = new Intent().setClass(this, ArrivalGroupTab.class);
		specArrival.setContent(intent);
		// The label is left empty here; tabUpdate fills in the text from onResume.
		specArrival.setIndicator("", getResources().getDrawable(R.drawable.ic_tab_arrival_selected));
		
		//Departure tab
		TabHost.TabSpec specDepart = tabHost.newTabSpec("Departure");
		if(app.isLite()) intent = new Intent().setClass(this, DeparturePassengerActivity.class);
		else         intent = new Intent().setClass(this, DepartureGroupTab.class);
		specDepart.setContent(intent);
		specDepart.setIndicator("", getResources().getDrawable(R.drawable.ic_tab_departure_selected));

		//Add tabs to activity
		tabHost.addTab(specArrival);
		tabHost.addTab(specDepart);

		//Resize tabHeight here
		tabHost.getTabWidget().getChildAt(0).getLayoutParams().height = app.getTabHeight();
		tabHost.getTabWidget().getChildAt(1).getLayoutParams().height = app.getTabHeight();

		tabHost.setCurrentTab(0);
		// Calling tabChange directly paints the first colours even when setCurrentTab leaves the
		// selection unchanged and the listener does not fire.
		tabChange();
	}
	protected void onRestart() {
		super.onRestart();
	}
	protected void onStart() {
		super.onStart();
	}
	protected void onResume() {
		super.onResume();
		// The language may have changed in MoreLanguageActivity, so the titles are chosen again
		// before they are written onto the tabs.
		setViewLanguage();
		tabUpdate();
	}
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, R.id.menuLanguage,     0, titleLanguage).setIcon(R.drawable.ic_language);
		menu.add(0, R.id.menuAutoUpdate,   0, titleAutoUpdate).setIcon(R.drawable.ic_update);
		menu.add(0, R.id.menuDisclaimer,   0, titleDisclaimer).setIcon(R.drawable.ic_disclaimer);
		menu.add(0, R.id.menuAboutUs,      0, titleAboutUs).setIcon(R.drawable.ic_about_us);
		return super.onCreateOptionsMenu(menu);
	}
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is built only once, so titles are refreshed each time it opens; the indices
		// rely on the order of the four add calls.
		menu.getItem(0).setTitle(titleLanguage);
		menu.getItem(1).setTitle(titleAutoUpdate);
		menu.getItem(2).setTitle(titleDisclaimer);
		menu.getItem(3).setTitle(titleAboutUs);
		return true;
	}
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the disclaimer and about items return true; the language and auto-update items
		// return false after starting their activity.
		boolean menuDisplay = false;
		switch(item.getItemId()) {
			case R.id.menuLanguage:
			    startActivity(new Intent(this, MoreLanguageActivity.class));
				break;
			case R.id.menuAutoUpdate:
			    startActivity(new Intent(this, MoreAutoUpdateActivity.class));
				break;
			case R.id.menuDisclaimer:
			    startActivity(new Intent(this, MoreDisclaimerActivity.class));
			    menuDisplay = true;
				break;
			case R.id.menuAboutUs:
			    startActivity(new Intent(this, MoreAboutUsActivity.class));
			    menuDisplay = true;
				break;
			default:
				menuDisplay = super.onOptionsItemSelected(item);
		}
		return menuDisplay;
	}

	/**
	 * Every tab is first reset to the dark background and gray text, then the current tab alone is
	 * given the lighter background and white text.
	 */
	private void tabChange() {
		for( int i = 0; i < tabHost.getTabWidget().getChildCount(); i++ ) {
			tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#121312"));
			((TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).setTextColor(Color.GRAY);
		}
		tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundColor(Color.parseColor("#333333"));
		((TextView) tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).findViewById(android.R.id.title)).setTextColor(Color.WHITE);
	}

	private void tabUpdate() {
		TabWidget vTabs = tabHost.getTabWidget();
		// The code assumes exactly two tab indicators, at index 0 for arrivals and index 1 for
		// departures.
		View indicatorView = vTabs.getChildAt(0);
		((TextView) indicatorView.findViewById(android.R.id.title)).setText(titleArrival);
		indicatorView = vTabs.getChildAt(1);
		((TextView) indicatorView.findViewById(android.R.id.title)).setText(titleDeparture);
	}
	
	private void getVersionUpgrade() {
	}
	private void setGlobalSize() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		
		//Set the view width and height to global variable
		app.setViewSize(displaymetrics.widthPixels, displaymetrics.heightPixels);
		//Set the tab height
		app.setTabHeight(app.getViewWidth()*100/480);
		//Set the status bar height
		int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the resource is not found; the stored status bar height
		// then keeps its earlier value, 0 by default.
		if (resourceId > 0)
			app.setStatusBarHeight(getResources().getDimensionPixelSize(resourceId));
		//Set the title bar height
		app.setTitleBarHeight(app.getViewWidth()*64/480);
	}
	private void getInitialUserData() {
		SharedPreferences sharedpreferences = getSharedPreferences("Preferences", Context.MODE_PRIVATE);
		// A missing Language key marks a first run, so all three defaults are written together and
		// saved at once with commit.
		if(!sharedpreferences.contains("Language")) {
			SharedPreferences.Editor editor = sharedpreferences.edit();
			editor.putString("Language", "TrdChinese");
			editor.putInt("UpdateInterval", 0);
			editor.putBoolean("NotifyAutoUpdate", true);
			editor.commit();
		}

		//read the preferences
		app.setLanguage(sharedpreferences.getString("Language", "TrdChinese"));
		app.setUpdateInterval(sharedpreferences.getInt("UpdateInterval", 0));
		app.setNotifyAutoUpdate(sharedpreferences.getBoolean("NotifyAutoUpdate", true));
	}
	/**
	 * The three checks are separate ifs on exact strings, and getLanguage must not be null, which
	 * getInitialUserData guarantees by running first.
	 */
	private void setViewLanguage() {
		if(app.getLanguage().equals("English")) {
			titleArrival     = "Arrival";
			titleDeparture   = "Departure";
			titleAboutUs     = "About Hong Kong Int' Airport";
			titleLanguage    = "System Language";
			titleDisclaimer  = "Disclaimer";
			titleAutoUpdate  = "Auto-update";
		}
		if(app.getLanguage().equals("TrdChinese")) {
			titleArrival     = "\u62b5\u6e2f";
			titleDeparture   = "\u96e2\u6e2f";
			titleAboutUs     = "\u95dc\u65bc\u9999\u6e2f\u570b\u969b\u6a5f\u5834";
			titleLanguage    = "\u7cfb\u7d71\u8a9e\u8a00";
			titleDisclaimer  = "\u514d\u8cac\u8072\u660e";
			titleAutoUpdate  = "\u81ea\u52d5\u66f4\u65b0";
		}
		if(app.getLanguage().equals("SimChinese")) {
			titleArrival     = "\u62b5\u6e2f";
			titleDeparture   = "\u79bb\u6e2f";
			titleAboutUs     = "\u5173\u4e8e\u9999\u6e2f\u56fd\u9645\u673a\u573a";
			titleLanguage    = "\u7cfb\u7edf\u8bed\u8a00";
			titleDisclaimer  = "\u514d\u8d23\u58f0\u660e";
			titleAutoUpdate  = "\u81ea\u52a8\u66f4\u65b0";
		}
	}
	
	protected void onPause() {
		super.onPause();
	}
	protected void onStop() {
		super.onStop();
	}
	protected void onDestroy() {
		super.onDestroy();
	}
}
