/*
 * Shows a disclaimer screen in portrait with no window title. The title bar and text are sized as
 * fractions of the display's pixel width and height, and the labels are filled from three
 * hardcoded language variants. onCreate reads the language key from the application object before
 * it calls layoutInitialize and setViewLanguage. layoutInitialize must run first, because it looks
 * up the views that setViewLanguage writes to. The Quit button closes the screen, and the left
 * button only takes up space in the title bar.
 */
package com.evdelin.hongkongairport;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MoreDisclaimerActivity extends Activity {
	private LinearLayout	layoutTitleBar;
	private TextView		lblTitle, lblDisclaimer;
	private Button			btnLeft, btnQuit;
	private HongKongAirport	app;
	/**
	 * Read once in onCreate, so a language change made elsewhere shows here only when the activity
	 * is created again.
	 */
	private String			defaultLanguage;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_disclaimer_activity);
		app = (HongKongAirport) getApplicationContext();
		defaultLanguage = app.getLanguage();
		layoutInitialize();
		setViewLanguage();
	}

	private void layoutInitialize() {

		// Display Resolution
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int viewWidth = displaymetrics.widthPixels;
		int viewHeight = displaymetrics.heightPixels;

		// Reference control
		layoutTitleBar = (LinearLayout) findViewById(R.id.layoutTitleBarDisclaimer);
		btnLeft = (Button) findViewById(R.id.buttonTitleLeftDisclaimer);
		lblTitle = (TextView) findViewById(R.id.textTitleDisclaimer);
		btnQuit = (Button) findViewById(R.id.buttonTitleRightDisclaimer);
		lblDisclaimer = (TextView) findViewById(R.id.textDisclaimer);

		// clickQuit is a field initializer, so it is already set when construction finishes,
		// before onCreate reaches this line.
		btnQuit.setOnClickListener(clickQuit);

		// The title bar is 8% of the screen height, for example 800 px gives 800 * 8 / 100 = 64
		// px.
		LinearLayout.LayoutParams paramTitleBar = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, viewHeight * 8 / 100);
		paramTitleBar.gravity = Gravity.CENTER;
		layoutTitleBar.setLayoutParams(paramTitleBar);
		layoutTitleBar.setGravity(Gravity.LEFT);
		// Read back from the params just set, so it equals viewHeight * 8 / 100 and is never a
		// WRAP or FILL constant.
		int titleBarHeight = layoutTitleBar.getLayoutParams().height;

		LinearLayout.LayoutParams parambtnLeft = new LinearLayout.LayoutParams(viewWidth * 1 / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
		btnLeft.setLayoutParams(parambtnLeft);
		// INVISIBLE still takes up its quarter width, which keeps the title centred between two
		// equal slots.
		btnLeft.setVisibility(View.INVISIBLE);

		LinearLayout.LayoutParams parambtnQuit = new LinearLayout.LayoutParams(viewWidth * 1 / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
		parambtnQuit.gravity = Gravity.CENTER;
		btnQuit.setLayoutParams(parambtnQuit);
		// An int size passed to setTextSize is taken as sp, not px; for example 800 px high gives
		// 800 * 175 / 10000 = 14.
		btnQuit.setTextSize(viewHeight * 175 / 10000);

		// The title takes the width left after the two quarter-width buttons; for example 480
		// gives 480 - 120 * 2 = 240, and 481 gives 481 - 240 = 241, since the integer division
		// truncates.
		LinearLayout.LayoutParams paramlblTitle = new LinearLayout.LayoutParams(viewWidth - viewWidth * 1 / 4 * 2, titleBarHeight);
		paramlblTitle.gravity = Gravity.CENTER;
		lblTitle.setLayoutParams(paramlblTitle);
		lblTitle.setGravity(Gravity.CENTER);
		lblTitle.setTextSize(viewHeight * 1 / 40);
		lblTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

		LinearLayout.LayoutParams paramlblDisclaimer = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		paramlblDisclaimer.setMargins(5, 5, 5, 5);
		lblDisclaimer.setLayoutParams(paramlblDisclaimer);
		// Integer division truncates, so 800 px gives 18400 / 1000 = 18 sp rather than 18.4.
		lblDisclaimer.setTextSize(viewHeight * 23 / 1000);
		lblDisclaimer.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		lblDisclaimer.setGravity(Gravity.TOP | Gravity.LEFT);
	}

	private void setViewLanguage() {
		// If the key matches none of the three branches, the title and button keep their layout
		// text and the disclaimer is set to this empty string.
		String strDisclaimer = "";

		if (defaultLanguage.equals("English")) {
			lblTitle.setText("Disclaimer");
			btnQuit.setText("Quit");
			strDisclaimer = "You expressly understand and agree that:\n\n"
					+ "The content or advertising available on this application are contributed by third party "
					+ "and in respect of which of those has no control.\n\n" + "Use of the materials are at your own risk.";
		}

		if (defaultLanguage.equals("TrdChinese")) {
			lblTitle.setText("免責聲明");
			btnQuit.setText("退出");
			strDisclaimer = "你明確地明白並同意：\n\n"
					+ "本程式所提供之內容及廣告皆由第三者提供,我們對此沒有控制權。\n\n" + "你須自行承擔關於瀏覽該等內容所涉及的風險。";
		}

		if (defaultLanguage.equals("SimChinese")) {
			lblTitle.setText("免责声明");
			btnQuit.setText("退出");
			strDisclaimer = "你明确地明白并同意：\n\n"
					+ "本程式所提供之内容及广告皆由第三者提供,我们对此没有控制权。\n\n" + "你须自行承担关于浏览该等内容所涉及的风险。";
		}

		lblDisclaimer.setText(strDisclaimer);
	}

	public OnClickListener	clickQuit	= new OnClickListener() {
											@Override
											public void onClick(View v) {
												finish();
											}
										};
}
