/*
 * Lets the user pick the app language from a single-choice list built from an XML resource.
 * onCreate sizes the title bar and localizes its labels, then getInitialData parses the resource
 * into list (value/title maps) and arrayLanguage (titles). Both are filled in the same order, so
 * one row position indexes both. rowOfLanguage tracks the checked row. Choosing a different row
 * stores its value on the application object and in SharedPreferences, sets four change flags, and
 * closes the screen.
 */
package com.evdelin.hongkongairport;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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

public class MoreLanguageActivity extends Activity {
	public LinearLayout						layoutTitleBar;
	public TextView							lblTitle;
	public Button							btnLeft, btnQuit;
	List<String>							arrayLanguage;
	private ListView						listLanguage;
	/**
	 * One map per item element, keyed "value" and "title", in document order.
	 */
	ArrayList<HashMap<String, String>>		list	= new ArrayList<HashMap<String, String>>();
	private String							defaultLanguage;
	/**
	 * Stays 0 when no item's value equals the current language, so the first row is then shown as
	 * checked.
	 */
	private int								rowOfLanguage	= 0;
	private int								viewWidth, viewHeight;
	private HongKongAirport					app;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_language_activity);
		app = (HongKongAirport) getApplicationContext();
		defaultLanguage = app.getLanguage();
		layoutInitialize();
		setViewLanguage();
		getInitialData();
	}

	private void layoutInitialize() {
		// Display Resolution

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		viewWidth = displaymetrics.widthPixels;
		viewHeight = displaymetrics.heightPixels;
		// Reference control

		layoutTitleBar = (LinearLayout) findViewById(R.id.layoutTitleBarLanguage);
		btnLeft = (Button) findViewById(R.id.buttonTitleLeftLanguage);
		lblTitle = (TextView) findViewById(R.id.textTitleLanguage);
		btnQuit = (Button) findViewById(R.id.buttonTitleRightLanguage);
		listLanguage = (ListView) findViewById(R.id.listLanguage);

		btnQuit.setOnClickListener(clickQuit);

		LinearLayout.LayoutParams paramTitleBar = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, viewHeight * 8 / 100);
		paramTitleBar.gravity = Gravity.CENTER;
		layoutTitleBar.setLayoutParams(paramTitleBar);
		layoutTitleBar.setGravity(Gravity.LEFT);
		int titleBarHeight = layoutTitleBar.getLayoutParams().height;

		// Each side button is 16% of the width; for example 480 gives 7680 / 100 = 76, leaving 480
		// - 152 = 328 for the title.
		LinearLayout.LayoutParams parambtnLeft = new LinearLayout.LayoutParams(viewWidth * 16 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
		btnLeft.setLayoutParams(parambtnLeft);
		btnLeft.setVisibility(View.INVISIBLE);

		LinearLayout.LayoutParams parambtnQuit = new LinearLayout.LayoutParams(viewWidth * 16 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
		parambtnQuit.gravity = Gravity.CENTER;
		btnQuit.setLayoutParams(parambtnQuit);
		btnQuit.setTextSize(viewHeight * 175 / 10000);

		LinearLayout.LayoutParams paramlblTitle = new LinearLayout.LayoutParams(viewWidth - viewWidth * 16 / 100 * 2, titleBarHeight);
		paramlblTitle.gravity = Gravity.CENTER;
		lblTitle.setLayoutParams(paramlblTitle);
		lblTitle.setGravity(Gravity.CENTER);
		lblTitle.setTextSize(viewHeight * 1 / 40);
		lblTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

		// Single-choice mode makes setItemChecked in getInitialData show one marked row.
		listLanguage.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listLanguage.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				itemClicked(position);
			}
		});
	}

	private void setViewLanguage() {
		if (defaultLanguage.equals("English")) {
			lblTitle.setText("System Language");
			btnQuit.setText("Quit");
		}

		if (defaultLanguage.equals("TrdChinese")) {
			lblTitle.setText("系統語言");
			btnQuit.setText("退出");
		}

		if (defaultLanguage.equals("SimChinese")) {
			lblTitle.setText("系统语言");
			btnQuit.setText("退出");
		}
	}

	private void getInitialData() {
		arrayLanguage = new ArrayList<String>();
		try {
			XmlResourceParser xpp = getResources().getXml(R.menu.system_language);
			// Steps past the START_DOCUMENT state so that the loop starts on the first real event.
			xpp.next(); // move to first node

			int eventType = xpp.getEventType();

			String value, title;
			HashMap<String, String> item;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					// Any start tag named item counts, at any depth. A missing attribute gives
					// null, which never equals defaultLanguage.
					if (xpp.getName().equals("item")) {
						value = xpp.getAttributeValue(null, "value");
						title = xpp.getAttributeValue(null, "title");

						item = new HashMap<String, String>();
						item.put("value", value);
						item.put("title", title);
						list.add(item);

						arrayLanguage.add(title);
						if (defaultLanguage.equals(value)) {
							// If several items share the current value, the last one becomes the
							// checked row.
							rowOfLanguage = list.size() - 1;
						}
					}
				}

				eventType = xpp.next();

			}
			xpp.close();

			// The adapter is set only after a full parse; if parsing throws, the list is left with
			// no adapter and the stack trace is printed.
			listLanguage.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, arrayLanguage));
			listLanguage.setItemChecked(rowOfLanguage, true);
		} catch (XmlPullParserException e) {
			System.out.println("XmlPullParserException");
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("IOException");
			e.printStackTrace();
		}
	}

	private void itemClicked(int item) {
		// Tapping the row that is already checked skips all updates and just closes the screen.
		if (rowOfLanguage != item) {
			// Valid because list and the adapter's titles share the same order and length.
			HashMap<String, String> data = list.get(item);
			defaultLanguage = data.get("value");
			app.setLanguage(defaultLanguage);
			// The application object holds the choice in memory, and the key "Language" in the
			// "Preferences" file keeps it across restarts.
			updateDefaultLanguage();
			// Relabels this screen to the new language, even though finish follows at once.
			setViewLanguage();
			app.isArrivalPassChange = true;
			app.isArrivalCargoChange = true;
			app.isDeparturePassChange = true;
			app.isDepartureCargoChange = true;
			rowOfLanguage = item;
		}
		finish();
	}

	private void updateDefaultLanguage() {
		SharedPreferences sharedpreferences = getSharedPreferences("Preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putString("Language", defaultLanguage);
		// commit writes synchronously, and its boolean result is ignored here.
		editor.commit();
	}

	public OnClickListener	clickQuit	= new OnClickListener() {
											@Override
											public void onClick(View v) {
												finish();
											}
										};
}
