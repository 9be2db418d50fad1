/*
 * Shows the departure menu: a title bar and two image buttons that open the passenger or cargo
 * departure screen through the hosting DepartureGroupTab. The layout and fixed sizes are set once
 * in onCreate via layoutInitialize. Text, images and button sizes are refreshed from the
 * HongKongAirport language setting in setViewLanguage on every onResume. The click listeners and
 * onBackPressed cast getParent() to DepartureGroupTab, so any other host throws
 * ClassCastException.
 */
package com.evdelin.hongkongairport;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DepartureActivity extends Activity {

	/**
	 * Shared application object that gives the title bar height, view width and current language;
	 * it must be set before layoutInitialize runs.
	 */
	private HongKongAirport app;

	private LinearLayout layoutTitleBar;
	private Button btnTitleLeft;
	private TextView lblTitle;
	private Button btnTitleRight;
	private ImageButton btnPassenger;
	private ImageButton btnCargo;

	/**
	 * Routes the passenger screen through the group tab under the name
	 * "DeparturePassengerActivity" instead of starting it directly.
	 */
	public View.OnClickListener clickPassenger = new View.OnClickListener() {
		public void onClick(View v) {
			DepartureGroupTab parentActivity = (DepartureGroupTab)getParent();
	        Intent intent = new Intent(v.getContext(),DeparturePassengerActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			parentActivity.startChildActivity("DeparturePassengerActivity", intent);
		}
	};

	/**
	 * Cargo counterpart of clickPassenger, registered under "DepartureCargoActivity".
	 */
	public View.OnClickListener clickCargo = new View.OnClickListener() {
		public void onClick(View v) {
			DepartureGroupTab parentActivity = (DepartureGroupTab)getParent();
	        Intent intent = new Intent(v.getContext(),DepartureCargoActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			parentActivity.startChildActivity("DepartureCargoActivity", intent);
		}
	};
	

	/** Called when the activity is first created. */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
		setContentView(R.layout.main_activity);
		
		// The cast requires the application context to be a HongKongAirport instance.
		app = ((HongKongAirport)getApplicationContext());
		
		// Initialize layout
		layoutInitialize();

	}
    
    /**
     * Called once from onCreate after app is assigned; the title sizes depend on
     * app.getTitleBarHeight() and app.getViewWidth().
     */
    private void layoutInitialize() {
    	
    	layoutTitleBar = (LinearLayout)findViewById(R.id.mainActivitylayoutTitleBar);
    	btnTitleLeft = (Button)findViewById(R.id.mainActivitybuttonTitleLeft);
    	lblTitle = (TextView)findViewById(R.id.mainActivitytextTitle);
    	btnTitleRight = (Button)findViewById(R.id.mainActivitybuttonTitleRight);
    	btnPassenger = (ImageButton)findViewById(R.id.mainActivitybuttonPassenger);
    	btnCargo = (ImageButton)findViewById(R.id.mainActivitybuttonCargo);
    	
    	btnPassenger.setOnClickListener(clickPassenger);
    	btnCargo.setOnClickListener(clickCargo);
        
    	LinearLayout.LayoutParams paramTitleBar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, app.getTitleBarHeight());
    	paramTitleBar.gravity = Gravity.CENTER;
    	layoutTitleBar.setLayoutParams(paramTitleBar);
    	layoutTitleBar.setGravity(Gravity.LEFT);

    	// Zero width plus INVISIBLE leaves the side buttons taking no horizontal space, so the
    	// title label gets the whole width.
    	LinearLayout.LayoutParams parambtnTitleLeft = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
    	parambtnTitleLeft.gravity = Gravity.CENTER;
    	btnTitleLeft.setLayoutParams(parambtnTitleLeft);
    	btnTitleLeft.setVisibility(View.INVISIBLE);

    	LinearLayout.LayoutParams parambtnTitleRight = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
    	parambtnTitleRight.gravity = Gravity.CENTER;
    	btnTitleRight.setLayoutParams(parambtnTitleRight);
    	btnTitleRight.setVisibility(View.INVISIBLE);
    	
    	// Title label spans the view width at title bar height, centred, bold, 20sp.
    	LinearLayout.LayoutParams paramlblTitle = new LinearLayout.LayoutParams(app.getViewWidth(), app.getTitleBarHeight());
    	paramlblTitle.gravity = Gravity.CENTER;
    	lblTitle.setLayoutParams(paramlblTitle);
    	lblTitle.setGravity(Gravity.CENTER);
    	lblTitle.setTextSize(20.0f);
    	lblTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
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
		
		// Repeated on each resume so that a language switched elsewhere is applied when this
		// screen comes back.
		setViewLanguage();
	}
	
	/**
	 * Chooses the title and both images for the current language and measures each bitmap so the
	 * buttons keep its shape. Any language other than "English", "TrdChinese" or "SimChinese"
	 * leaves the widths at 0, and the divisions below then throw ArithmeticException. The
	 * drawables must be BitmapDrawables for the casts to hold.
	 */
	private void setViewLanguage() {
		int widthPassenger = 0;
		int heightPassenger = 0;
		int widthCargo = 0;
		int heightCargo = 0;
		
		if (app.getLanguage().equals("English")) {
			lblTitle.setText("Departure");
			btnPassenger.setBackgroundResource(R.drawable.ic_depart_passenger_eng);
			BitmapDrawable drawablePassenger = (BitmapDrawable)getResources().getDrawable(R.drawable.ic_depart_passenger_eng);
			widthPassenger = (drawablePassenger.getBitmap()).getWidth();
			heightPassenger = (drawablePassenger.getBitmap()).getHeight();  
			btnCargo.setBackgroundResource(R.drawable.ic_depart_cargo_eng);
			BitmapDrawable drawableCargo = (BitmapDrawable)getResources().getDrawable(R.drawable.ic_depart_cargo_eng);
			widthCargo = (drawableCargo.getBitmap()).getWidth();
			heightCargo = (drawableCargo.getBitmap()).getHeight();  
		}
		if (app.getLanguage().equals("TrdChinese")) {
			lblTitle.setText("離港");
			btnPassenger.setBackgroundResource(R.drawable.ic_depart_passenger_tc);
			BitmapDrawable drawablePassenger = (BitmapDrawable)getResources().getDrawable(R.drawable.ic_depart_passenger_tc);
			widthPassenger = (drawablePassenger.getBitmap()).getWidth();
			heightPassenger = (drawablePassenger.getBitmap()).getHeight();  
			btnCargo.setBackgroundResource(R.drawable.ic_depart_cargo_tc);
			BitmapDrawable drawableCargo = (BitmapDrawable)getResources().getDrawable(R.drawable.ic_depart_cargo_tc);
			widthCargo = (drawableCargo.getBitmap()).getWidth();
			heightCargo = (drawableCargo.getBitmap()).getHeight();  
		}
		if (app.getLanguage().equals("SimChinese")) {
			lblTitle.setText("离港");
			btnPassenger.setBackgroundResource(R.drawable.ic_depart_passenger_sc);
			BitmapDrawable drawablePassenger = (BitmapDrawable)getResources().getDrawable(R.drawable.ic_depart_passenger_sc);
			widthPassenger = (drawablePassenger.getBitmap()).getWidth();
			heightPassenger = (drawablePassenger.getBitmap()).getHeight();  
			btnCargo.setBackgroundResource(R.drawable.ic_depart_cargo_sc);
			BitmapDrawable drawableCargo = (BitmapDrawable)getResources().getDrawable(R.drawable.ic_depart_cargo_sc);
			widthCargo = (drawableCargo.getBitmap()).getWidth();
			heightCargo = (drawableCargo.getBitmap()).getHeight();  
		}
		
		// The button takes 65% of the view width, and its height keeps the image ratio using
		// integer division: for a width of 720 and a 300x150 image, 468 wide and 468*150/300 = 234
		// high. The top margin of width*120/480 equals a quarter of the width, 180 here.
		int targetWidthPassenger = app.getViewWidth() * 65 / 100;
		LinearLayout.LayoutParams parambtnPassenger = new LinearLayout.LayoutParams(targetWidthPassenger, targetWidthPassenger * heightPassenger / widthPassenger);
    	parambtnPassenger.gravity = Gravity.CENTER;
    	parambtnPassenger.setMargins(0, app.getViewWidth() * 120 / 480, 0, 0);
		btnPassenger.setLayoutParams(parambtnPassenger);
		btnPassenger.setScaleType(ImageView.ScaleType.FIT_XY);
		
		// Same size rule and margin as the passenger button, so both buttons match in width.
		int targetWidthCargo = app.getViewWidth() * 65 / 100;
		LinearLayout.LayoutParams parambtnCargo = new LinearLayout.LayoutParams(targetWidthCargo, targetWidthCargo * heightCargo / widthCargo);
    	parambtnCargo.gravity = Gravity.CENTER;
    	parambtnCargo.setMargins(0, app.getViewWidth() * 120 / 480, 0, 0);
		btnCargo.setLayoutParams(parambtnCargo);
		btnCargo.setScaleType(ImageView.ScaleType.FIT_XY);

	}

    @Override
	protected void onPause() {
		super.onPause();
	}

    @Override
	protected void onStop() {
		super.onStop();
	}

    @Override
	protected void onDestroy() {
        super.onDestroy();
	}
    
    /**
     * Delegates back presses to DepartureGroupTab and skips super, so this activity is not
     * finished by default.
     */
    @Override
    public void onBackPressed() {
    	DepartureGroupTab parentActivity = (DepartureGroupTab)getParent();
    	parentActivity.onBackPressed();
    }
}
