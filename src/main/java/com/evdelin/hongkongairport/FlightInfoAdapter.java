/*
 * Flattens named sections of FlightInfo lists into one list for a ListView, each section giving a
 * header row followed by its flights. A position is resolved by walking the sections in insertion
 * order, subtracting each section's size plus one until the position falls inside one.
 */
package com.evdelin.hongkongairport;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FlightInfoAdapter extends BaseAdapter { 

	public  static final int TYPE_SECTION_HEADER = 0;  
	/**
	 * Insertion order here must match the order of names in headers, since getView looks up a
	 * header by section index.
	 */
	public final Map<String,List<FlightInfo>> sections = new LinkedHashMap<String,List<FlightInfo>>();  
	public final ArrayAdapter<String> headers;  
	private Context context;
	
	public FlightInfoAdapter(Context context, List<FlightInfo> listFlightInfo)  {  
		headers = new ArrayAdapter<String>(context, TYPE_SECTION_HEADER);  
		this.context = context;
	}  

	/**
	 * Names must be unique: a repeated name replaces its list in the map but appends a second
	 * header, so header indices stop matching map order.
	 */
	public void addSection(String section, List<FlightInfo> listFlightInfo) {  
		headers.add(section);  
		sections.put(section, listFlightInfo);  
	}  

	public void removeSection(String section) {  
		headers.remove(section);  
		sections.remove(section);  
	}  

	public int getSectionCount() {  
		return sections.size();  
	}  

	/**
	 * Each section counts its flights plus one header row; sections of 2 and 1 flights give 5.
	 */
	public int getCount() {  
		int total = 0;  
		for(List<FlightInfo> listFlightInfo : sections.values())  
			total += listFlightInfo.size() + 1;  
		return total;  
	}  

	/**
	 * Returns null for header rows and past the end. With sections of 2 and 1 flights, position 3
	 * becomes 0 after subtracting 3, the second header; position 4 becomes 1, the second section's
	 * first flight.
	 */
	@Override  
	public FlightInfo getItem(int position) {  
		FlightInfo flightInfo = null;
		
		for(Object section : this.sections.keySet()) {  
			List<FlightInfo> listFlight = sections.get(section); 
			int size = listFlight.size() + 1; 

			if (position == 0) {
				// Header row
				return flightInfo;
			} else if(position < size) {
				//Item Row
				flightInfo = listFlight.get(position-1);
				return flightInfo;
			}

			position -= size;  
		} 

		return flightInfo;  
	}  

	@Override  
	public long getItemId(int position) {  
		return position;  
	}  

	/**
	 * Builds a new view on every call and never reuses convertView; returns null past the end.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {  
       
		View v = null;
		
		int sectionnum = 0;  
		for(Object section : this.sections.keySet()) {  
			List<FlightInfo> listFlightInfo = sections.get(section);  
			int size = listFlightInfo.size() + 1; 

			if(position == 0) {
				//Header row
				v = new FlightInfoHeaderView(this.context, headers.getItem(sectionnum));  
				v.setBackgroundResource(R.color.colorBackgroundDate);
				return v;
			} else if(position < size) {
				// Item Cell
				FlightInfo flightInfo = listFlightInfo.get(position-1); 
				v = new FlightInfoItemView(this.context, flightInfo);
				// The position here is 1-based within the section, so the first flight is white
				// and the next light grey, restarting after each header.
				v.setBackgroundColor(position%2 == 1 ? Color.WHITE : Color.rgb(240,240,240));
				return v;
			}  

			// Offset for next one?  
			position -= size;  
			sectionnum++;  
		}  

		return v;  
	} 
}
