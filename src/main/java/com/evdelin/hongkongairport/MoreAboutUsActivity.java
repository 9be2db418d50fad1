/*
 * Shows an about screen in portrait with no window title. onCreate gets the app-wide
 * HongKongAirport object, sizes every view as a share of the display's pixel size, then fills in
 * the texts for the stored language. Whether the app is the lite build decides three things: the
 * product name, whether the buy button takes any space, and which store listing the opinion and
 * iOS buttons open. Each click handler starts an ACTION_VIEW intent for a fixed store URL, except
 * quit, which closes the screen. layoutInitialize must run before setViewLanguage, because
 * setViewLanguage writes to views that layoutInitialize looks up and uses the viewHeight it
 * stores.
 */
package com.evdelin.hongkongairport;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MoreAboutUsActivity extends Activity {
	/**
	 * Application object cast from getApplicationContext; it supplies the language and the lite
	 * flag.
	 */
	private HongKongAirport app;
	/**
	 * Display size in pixels, set in layoutInitialize; every width, height and text size below is
	 * scaled from these two values.
	 */
	private int viewWidth;
	private int viewHeight;
	/**
	 * Language read once in onCreate; setViewLanguage compares it to English, TrdChinese and
	 * SimChinese, and any other value leaves the layout's own texts in place.
	 */
	private String defaultLanguage;
	
	//Title bar
	public LinearLayout layoutTitleBar;
	public Button btnLeft;
	public TextView lblTitle;
	public Button btnQuit;
	
	//Content
	public LinearLayout layoutHeader;
	private TextView lblName;
	private TextView lblVersion;
	private TextView lblIdentifier;
	private Button btnBuy;
	private Button btnOpinion;
	public LinearLayout layoutBuyIOS;
	private TextView lblIOS;
	private ImageButton btnBuyIOS;
	
	//Listener
	public View.OnClickListener clickQuit = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * Opens the paid version's listing; the paid build hides this button in layoutInitialize, so
	 * only the lite build shows it.
	 */
	public View.OnClickListener clickBuy = new View.OnClickListener() {
		public void onClick(View v) {
			String strURL = "https://play.google.com/store/apps/details?id=com.evdelin.hongkongairport.paid";
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strURL)));
		}
	};
	
	/**
	 * Sends the user to the listing of the build they are running, so a review goes to that same
	 * build.
	 */
	public View.OnClickListener clickOpinion = new View.OnClickListener() {
		public void onClick(View v) {
			String strURL;
			if (app.isLite()) {
				strURL = "https://play.google.com/store/apps/details?id=com.evdelin.hongkongairport";
			}else {
				strURL = "https://play.google.com/store/apps/details?id=com.evdelin.hongkongairport.paid";
			}
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strURL)));
		}
	};
	
	/**
	 * Picks the iOS listing that matches the build: the first URL for the lite build, the second
	 * for the paid one.
	 */
	public View.OnClickListener clickBuyIOS = new View.OnClickListener() {
		public void onClick(View v) {
			String strURL;
			if (app.isLite()) {
				strURL = "https://itunes.apple.com/hk/app/xiang-gang-guo-ji-ji-chang/id408375181?mt=8";
			} else {
				strURL = "https://itunes.apple.com/hk/app/xiang-gang-guo-ji-ji-chang/id414734650?mt=8";
			}
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strURL)));
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
    	// Portrait is fixed, so the pixel sizes read from the display stay valid; the no-title
    	// request has to come before setContentView, or the platform throws.
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_about_us_activity);
		
		// The cast holds only when the running Application object is a HongKongAirport; otherwise
		// it throws ClassCastException.
		app = (HongKongAirport) getApplicationContext();
		
		defaultLanguage = app.getLanguage();
		layoutInitialize();
		setViewLanguage();
	}
	
	private void layoutInitialize() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        viewWidth = displaymetrics.widthPixels;
        viewHeight = displaymetrics.heightPixels;
		
        //Lookup References for Title Bar
		layoutTitleBar = (LinearLayout) findViewById(R.id.layoutTitleBarAboutUs);
		btnLeft = (Button) findViewById(R.id.buttonTitleLeftAboutUs);
		lblTitle = (TextView) findViewById(R.id.textTitleAboutus);
		btnQuit = (Button) findViewById(R.id.buttonTitleRightAboutus);
		
		//Lookup References for Content
		layoutHeader = (LinearLayout) findViewById(R.id.layoutHeaderAboutUs);
		lblName = (TextView) findViewById(R.id.textName);
		lblVersion = (TextView) findViewById(R.id.textVersion);
		lblIdentifier = (TextView) findViewById(R.id.textIdentifier);
		btnBuy = (Button) findViewById(R.id.buttonBuy);
		btnOpinion = (Button) findViewById(R.id.buttonOpinion);
		layoutBuyIOS = (LinearLayout) findViewById(R.id.layoutBuyIOS);
		lblIOS = (TextView) findViewById(R.id.textIOS);
		btnBuyIOS = (ImageButton) findViewById(R.id.buttonBuyIOS);
		
		//Listener
		btnQuit.setOnClickListener(clickQuit);
		btnBuy.setOnClickListener(clickBuy);
		btnOpinion.setOnClickListener(clickOpinion);
		btnBuyIOS.setOnClickListener(clickBuyIOS);
		
		//TitleBar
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
		// setTextSize takes scaled pixels and integer division truncates: an 800 px height gives
		// 800*175/10000 = 14.
		btnQuit.setTextSize(viewHeight * 175 / 10000);
			//Title
		LinearLayout.LayoutParams paramlblTitle = new LinearLayout.LayoutParams((viewWidth - viewWidth * 16 / 100 *2), titleBarHeight);
		paramlblTitle.gravity = Gravity.CENTER;
		lblTitle.setLayoutParams(paramlblTitle);
		lblTitle.setGravity(Gravity.CENTER);
		// 800/40 gives 20; the English branch of setViewLanguage later overrides this with the
		// smaller 175/10000 size.
		lblTitle.setTextSize(viewHeight * 1 / 40);
		lblTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		
		//Header
		int headerHeight = viewHeight * 42 / 100;
		LinearLayout.LayoutParams paramHeader = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, headerHeight);
		layoutHeader.setLayoutParams(paramHeader);
		lblName.setTextSize(viewHeight * 225 / 10000);
		lblName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		
		lblVersion.setTextSize(viewHeight * 225 / 10000);
		lblVersion.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		
		lblIdentifier.setTextSize(viewHeight * 225 / 10000);
		lblIdentifier.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		
		// Lite build: the buy button is 83% wide and 6.25% high (50 px on an 800 px screen), with
		// a 10 px gap above it.
		if(app.isLite()){
			LinearLayout.LayoutParams parambtnBuy = new LinearLayout.LayoutParams(viewWidth * 83 / 100, viewHeight * 625 / 10000);
			parambtnBuy.setMargins(0, 10, 0, 0);
			parambtnBuy.gravity = Gravity.CENTER;
			btnBuy.setLayoutParams(parambtnBuy);
			btnBuy.setTextSize(viewHeight * 2 / 100);
		}else{
			// Paid build: zero height plus INVISIBLE, so the button takes no vertical space and
			// gets no clicks, while the opinion button still keeps its own 10 px top margin.
			LinearLayout.LayoutParams parambtnBuy = new LinearLayout.LayoutParams(viewWidth * 83 / 100, 0);
			btnBuy.setLayoutParams(parambtnBuy);
			btnBuy.setVisibility(View.INVISIBLE);
		}
		
		LinearLayout.LayoutParams parambtnOpinion = new LinearLayout.LayoutParams(viewWidth * 83 / 100, viewHeight * 625 / 10000);
		parambtnOpinion.setMargins(0, 10, 0, 0);
		parambtnOpinion.gravity = Gravity.CENTER;
		btnOpinion.setLayoutParams(parambtnOpinion);
		btnOpinion.setTextSize(viewHeight * 2 / 100);
		
		// Row holding the iOS label and button, with a 20 px gap above; the button is 31.25% of
		// the width (150 px at 480) and the label, given FILL_PARENT, takes the rest.
		LinearLayout.LayoutParams paramBuyIOS = new LinearLayout.LayoutParams(viewWidth * 83 / 100, LayoutParams.WRAP_CONTENT);
		paramBuyIOS.setMargins(0, 20, 0, 0);
		paramBuyIOS.gravity = Gravity.CENTER;
		layoutBuyIOS.setLayoutParams(paramBuyIOS);
		
		LinearLayout.LayoutParams parambtnIOS = new LinearLayout.LayoutParams (viewWidth * 3125/10000, LayoutParams.WRAP_CONTENT);
		parambtnIOS.gravity = Gravity.CENTER;
		btnBuyIOS.setLayoutParams(parambtnIOS);
		
		LinearLayout.LayoutParams paramlblIOS = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		paramlblIOS.setMargins(10, 0, 0, 0);
		lblIOS.setLayoutParams(paramlblIOS);
		lblIOS.setTextSize(viewHeight * 2 / 100);
		lblIOS.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		lblIOS.setGravity(Gravity.LEFT | Gravity.TOP);
	}
	
	private void setViewLanguage() {
		// The three ifs are independent; only one can match a given string, and an unknown
		// language skips them all.
		if(defaultLanguage.equals("English")) {
			lblTitle.setText("About Hong Kong Int' Airport");
			// Only English shrinks the title from height/40 to height*175/10000.
			lblTitle.setTextSize(viewHeight * 175 / 10000);
			btnQuit.setText("Quit");
			btnBuy.setText("Buy Paid Version");
			btnOpinion.setText("Give Opinion");
			lblIOS.setText("You can also get apps in iOS device");
			if(app.isLite()) {
				lblName.setText("Hong Kong Int' Airport(Lite)");
			} else {
				lblName.setText("Hong Kong Int' Airport");
			}
		}
		
		if(defaultLanguage.equals("TrdChinese")) {
			lblTitle.setText("關於香港國際機場");
			btnQuit.setText("退出");
			btnBuy.setText("購買收費版");
			btnOpinion.setText("寫評論");
			lblIOS.setText("你也可以透過iOS產品得到我們");
			if(app.isLite()) {
				lblName.setText("香港國際機場(免費版)");
			} else {
				lblName.setText("香港國際機場");
			}
		}
		
		if(defaultLanguage.equals("SimChinese")) {
			lblTitle.setText("关于香港国际机场");
			btnQuit.setText("退出");
			btnBuy.setText("购买收费版");
			btnOpinion.setText("写评论");
			lblIOS.setText("你也可以透过iOS产品得到我们");
			if(app.isLite()) {
				lblName.setText("香港国际机场(免费版)");
			} else {
				lblName.setText("香港国际机场");
			}
		}
		
		// The version name comes from the installed package; if the lookup fails, the label keeps
		// its layout text and the error is only printed.
		try{
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = pinfo.versionName;
			lblVersion.setText("Version: " + version);
		} catch (PackageManager.NameNotFoundException e) {
			System.out.println("Error: " + e.getMessage());
		}
		
		lblIdentifier.setText("Copyright ©2013 Sample Author");
	}
}
