/*
 * Builds a section header row that shows a date string in bold white 14sp text, inside an inner
 * RelativeLayout that fills the row and aligns its content to the bottom.
 */
package com.evdelin.hongkongairport;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FlightInfoHeaderView extends RelativeLayout  {

	public FlightInfoHeaderView(Context context, String dateFlightInfo) {
		
		super(context);
		
		// The padding is given in raw pixels, 10 on each side.
		this.setPadding(10, 0, 10, 0);
		
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// The width comes from the screen rather than the parent, so a 720-pixel-wide screen gives
		// a text box of 720*10/12 = 600 pixels.
		int viewWidth = displayMetrics.widthPixels;
		
		RelativeLayout.LayoutParams Params;
		RelativeLayout.LayoutParams paramTime;
		
		RelativeLayout PanelV;
		TextView txtDate;
		Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		PanelV = new RelativeLayout(context);
		PanelV.setGravity(Gravity.BOTTOM);
		{		
			txtDate = new TextView(context);
			paramTime = new RelativeLayout.LayoutParams(viewWidth * 10 / 12, LayoutParams.WRAP_CONTENT);
			paramTime.setMargins(0, 0, 0, 0);
			txtDate.setLayoutParams(paramTime);
			txtDate.setBackgroundColor(Color.TRANSPARENT);
			txtDate.setTextSize(14);
			txtDate.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			txtDate.setTextColor(Color.WHITE);
			txtDate.setText(dateFlightInfo);
			PanelV.addView(txtDate);
		}
		this.addView(PanelV, Params);
	} 
	
}
