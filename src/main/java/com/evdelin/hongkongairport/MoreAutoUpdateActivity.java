/*
 * Lets the user choose the auto-update interval from a single-choice list and saves it. onCreate
 * reads the current interval from the application object, then sizes the title bar from the
 * display and sets the title texts for the stored language. It then builds the list from the
 * system_update XML resource and checks the row whose value equals the current interval. Tapping a
 * different row stores the new interval in the application object and in shared preferences and
 * sets four update flags there; tapping any row closes the screen. The map list and the title list
 * are filled in step, so one row position indexes both.
 */
package com.evdelin.hongkongairport;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MoreAutoUpdateActivity extends Activity {
	private HongKongAirport app;
	private int viewWidth;
	private int viewHeight;
	/**
	 * Current interval, read in onCreate before getInitialData so the matching row can be checked;
	 * it is replaced when a different row is chosen.
	 */
	private int updateInterval;
	
	//Titlebar
	public LinearLayout layoutTitleBar;
	public Button btnLeft;
	public TextView lblTitle;
	public Button btnQuit;

	//Content
	private ListView listAutoUpdate;
	/**
	 * One map per XML item, with keys value and title, kept in the same order as arrayAutoUpdate
	 * (which feeds the adapter), so a clicked position finds its value here.
	 */
	ArrayList<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();
	List<String> arrayAutoUpdate;
	/**
	 * Index of the checked row; it stays 0 when no item's value equals updateInterval, and the
	 * last match wins if several do.
	 */
	private int rowOfAutoUpdate = 0;

	//Listener
	public View.OnClickListener clickQuit = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_auto_update_activity);
		
		app = (HongKongAirport) getApplicationContext();
		updateInterval = app.getUpdateInterval();
		layoutInitialize();
		setViewLanguage();
		// Runs after layoutInitialize, which looks up the ListView this method fills.
		getInitialData();
	}
	
	private void layoutInitialize() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        viewWidth = displaymetrics.widthPixels;
        viewHeight = displaymetrics.heightPixels;
        
        //Lookup Reference for Titlebar
		layoutTitleBar = (LinearLayout) findViewById(R.id.layoutTitleBarAutoUpdate);
		btnLeft = (Button) findViewById(R.id.buttonTitleLeftAutoUpdate);
		lblTitle = (TextView) findViewById(R.id.textTitleAutoUpdate);
		btnQuit = (Button) findViewById(R.id.buttonTitleRightAutoUpdate);
		
		//Lookup Reference for Content
		listAutoUpdate = (ListView) findViewById(R.id.listAutoUpdate);
		
		//Listener
		btnQuit.setOnClickListener(clickQuit);
		
		//Title Bar
		LinearLayout.LayoutParams paramTitleBar = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, viewHeight * 8 / 100);
		paramTitleBar.gravity = Gravity.CENTER;
		layoutTitleBar.setLayoutParams(paramTitleBar);
		layoutTitleBar.setGravity(Gravity.LEFT);
		int titleBarHeight = layoutTitleBar.getLayoutParams().height;
			//Hidden Button in left
		LinearLayout.LayoutParams parambtnLeft = new LinearLayout.LayoutParams(viewWidth * 16 / 100, LayoutParams.WRAP_CONTENT);
		btnLeft.setLayoutParams(parambtnLeft);
		btnLeft.setVisibility(View.INVISIBLE);
			//Quit Button in right
		LinearLayout.LayoutParams parambtnQuit = new LinearLayout.LayoutParams(viewWidth * 16 / 100, LayoutParams.WRAP_CONTENT);
		parambtnQuit.gravity = Gravity.CENTER;
		btnQuit.setLayoutParams(parambtnQuit);
		btnQuit.setTextSize(viewHeight * 175 / 10000);
			//Title
		LinearLayout.LayoutParams paramlblTitle = new LinearLayout.LayoutParams((viewWidth - viewWidth * 16 / 100 * 2), titleBarHeight);
		paramlblTitle.gravity = Gravity.CENTER;
		lblTitle.setLayoutParams(paramlblTitle);
		lblTitle.setGravity(Gravity.CENTER);
		lblTitle.setTextSize(viewHeight * 1 / 40);
		lblTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		
		//Content
		listAutoUpdate.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listAutoUpdate.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				itemClicked(position);				
			}
		});
	}
	
	private void setViewLanguage() {
		if(app.getLanguage().equals("English")) {
			lblTitle.setText("Auto-update");
			btnQuit.setText("Quit");
		}
		
		if(app.getLanguage().equals("TrdChinese")) {
			lblTitle.setText("自動更新");
			btnQuit.setText("退出");
		}
		
		if(app.getLanguage().equals("SimChinese")) {
			lblTitle.setText("自动更新");
			btnQuit.setText("退出");
		}
	}
	
	private void getInitialData() {
		arrayAutoUpdate = new ArrayList<String>();
		try {
			XmlResourceParser xpp = getResources().getXml(R.menu.system_update);
			// Steps past the START_DOCUMENT event the parser starts on, so the loop begins at the
			// first tag.
			xpp.next();
			int eventType = xpp.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT) {
				if(eventType == XmlPullParser.START_TAG) {
					String name = xpp.getName();
					// Only item tags count, and their value attribute must parse as an integer,
					// since it is compared and later stored as one.
					if(name.equals("item")) {
						String attrValue = xpp.getAttributeValue(null, "value");
						String attrTitle = null;
						
						// The title attribute follows the language; for any other language
						// attrTitle stays null and null goes into both lists.
						if(app.getLanguage().equals("English")) {
							attrTitle = xpp.getAttributeValue(null, "english");
						}
						if(app.getLanguage().equals("TrdChinese")) {
							attrTitle = xpp.getAttributeValue(null, "trdChinese");
						}
						if(app.getLanguage().equals("SimChinese")) {
							attrTitle = xpp.getAttributeValue(null, "simChinese");
						}
						
						HashMap<String, String> item = new HashMap<String, String>();
						item.put("value", attrValue);
						item.put("title", attrTitle);
						list.add(item);
						arrayAutoUpdate.add(attrTitle);
						
						if (updateInterval == Integer.valueOf(attrValue)) {
							rowOfAutoUpdate = list.size() - 1;
						}
					}
				}
				eventType = xpp.next();
			}
			xpp.close();
			// The adapter and the checked row are set only when parsing ends without an exception;
			// after a parse or read error the list stays empty.
			listAutoUpdate.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_single_choice, arrayAutoUpdate));
			listAutoUpdate.setItemChecked(rowOfAutoUpdate, true);
		} catch (XmlPullParserException e) {
			System.out.println("XmlPullParserException");
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("IOException");
			e.printStackTrace();
		}
	}
	
	private void itemClicked(int item) {
		// Tapping the row that is already checked skips the saving but still closes the screen.
		if(rowOfAutoUpdate != item) {
			// The value comes from the map list at the same position as the tapped title, then
			// goes to the application object and to preferences.
			updateInterval = Integer.valueOf(list.get(item).get("value"));
			app.setUpdateInterval(updateInterval);
			updateDefaultAutoUpdate();
			app.isArrivalPassUpdate = true;
			app.isArrivalCargoUpdate = true;
			app.isDeparturePassUpdate = true;
			app.isDepartureCargoUpdate = true;
			rowOfAutoUpdate = item;
		}
		finish();
	}
	
	private void updateDefaultAutoUpdate() {
		// The key "UpdateInterval" in the "Preferences" file keeps the chosen interval across
		// launches.
		SharedPreferences sharedpreferences = getSharedPreferences("Preferences", Context.MODE_PRIVATE);
		Editor editor = sharedpreferences.edit();
		
		editor.putInt("UpdateInterval", updateInterval);
		// commit writes synchronously, before finish runs in itemClicked; its boolean result is
		// not checked.
		editor.commit();
	}
}
