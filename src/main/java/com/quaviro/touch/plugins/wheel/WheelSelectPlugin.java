/*
 * Cordova plugin that shows wheel-picker dialogs for choosing one item from a JSON list, a date,
 * or an hour and minute, and returns the choice to JavaScript. execute reads the call's arguments,
 * stores its CallbackContext and posts the matching show method to the UI thread. Each dialog's
 * wheel listeners copy the current wheel positions into plugin fields, and the OK button builds
 * the result from those fields and calls success; the Cancel handlers are empty, so nothing is
 * sent back. In the date dialog the year and month listeners call updateDays, which rebuilds the
 * day wheel for the chosen month and year.
 */
package com.quaviro.touch.plugins.wheel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinono.app.AppResourceIds;
import com.prinono.app.WheelTextAdapter;
import com.prinono.app.ArrayWheelTextAdapter;
import com.prinono.app.NumericWheelTextAdapter;
import com.prinono.app.WheelChangedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WheelSelectPlugin extends CordovaPlugin { 
	
	private static String TAG = "WheelSelectPlugin";
	
	/**
	 * Overwritten by every execute call; the dialog button handlers read it when clicked, so a
	 * result goes to the context of the most recent call.
	 */
	private CallbackContext callbackContext;
	/**
	 * Index into the single-select item list, seeded from the key match and then updated by the
	 * wheel listener; OK sends the item at this index.
	 */
	private int selectedIndex;
    private Activity activity;

	/**
	 * Arguments are read here, on the calling thread, so a missing or mistyped argument throws
	 * JSONException out of execute before any dialog is posted; errors raised while building a
	 * dialog are instead reported through callbackContext.error. Returns true for every action,
	 * including unrecognized ones, which do nothing.
	 */
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		this.callbackContext = callbackContext;
		
		activity = this.cordova.getActivity();
		
		if (action.equals("oneSelect")) {
			
			// oneSelect arguments: the item array (each object needs "key" and "value"), the key
			// to preselect, the dialog title, and a config with "sureBtn" and "cancelBtn" button
			// labels.
			final JSONArray items = args.getJSONArray(0);
			final String key = args.getString(1);
			final String title = args.getString(2);
			final JSONObject config = args.getJSONObject(3);
			
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					try {
						showSingleSelectDialog(items, key, title, config);
					} catch (JSONException e) {
						Log.e(TAG, e.getMessage());
						WheelSelectPlugin.this.callbackContext.error(e.getMessage());
					}
				}
			});
			
			
			
		} else if(action.equals("date")) {
			
			// date arguments: an object with year, zero-based month and day, a format string, and
			// a config giving minYear and maxYear for the year wheel.
			final JSONObject date = args.getJSONObject(0);
			final String format = args.getString(1);
			final JSONObject config = args.getJSONObject(2);
			
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					try {
						showDateDialog(date, format, config);
					} catch (JSONException e) {
						Log.e(TAG, e.getMessage());
						WheelSelectPlugin.this.callbackContext.error(e.getMessage());
					}
				}
			});
			
		} else if(action.equals("time")) {
			// time arguments: an object with hour and minute used to position the wheels, and a
			// format string for the "full" field.
			final JSONObject obj = args.getJSONObject(0);
			final String format = args.getString(1);
			
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					showTimeDialog(obj, format);
				}
			});
			
			
		}
		return true;
	}
	
	
	 /**
	  * Rebuilds the day wheel for the year and month currently shown by the other two wheels,
	  * highlighting today's day number and keeping the selected day within the new month.
	  */
	 private void updateDays(WheelView year, WheelView month, WheelView day) {
         Calendar calendar = Calendar.getInstance();
         // Read before the calendar is moved, so the highlight marks today's day of month.
         int today = calendar.get(Calendar.DAY_OF_MONTH);
         // Day 1 is set before year and month so the calendar cannot roll over; with today the
         // 31st, setting February would otherwise resolve into March.
         calendar.set(Calendar.DAY_OF_MONTH, 1);
         // the year wheel's items start at minYear
         calendar.set(Calendar.YEAR, minYear + year.getCurrentItem());
         // The month wheel index is used as is because Calendar months are zero-based; index 1 is
         // February.
         calendar.set(Calendar.MONTH, month.getCurrentItem());

         // For index 1 in 2024 this gives 29.
         int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
         day.setViewAdapter(new NumericWheelAdapter((Context) cordova, 1, maxDays,
                         today - 1));
         // Keeps the day index in range: day 31 (index 30) moved to a 30-day month gives min(30,
         // 31) - 1 = 29, the 30th.
         day.setCurrentItem(Math.min(maxDays, day.getCurrentItem() + 1) - 1,
                         true);
	 }
	 
	 
	 /**
	  * Builds a single wheel of item values, preselects the item whose "key" equals key, and on OK
	  * returns that whole item object. A JSONException from a missing "value", "key", "sureBtn" or
	  * "cancelBtn" propagates to the posted Runnable, which reports it through the error callback.
	  */
	 private void showSingleSelectDialog(final JSONArray items, final String key, String title, JSONObject config) throws JSONException {
		final WheelView spinner = new WheelView(this.activity);
		spinner.addChangingListener(new WheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				selectedIndex = newValue;
			}
		});
        spinner.setViewAdapter(new JsonWheelAdapter(activity, items));
        // Lists longer than four items show six rows; shorter ones show four.
        spinner.setVisibleItems(items.length() > 4 ? 6 : 4);
        
        Log.i("@#@#@#@#", "" + (items.length() > 4 ? 6 : 4));
        
        // With duplicate keys the last match wins. With no match the first item is selected.
        selectedIndex = 0;
        for(int i = 0; i < items.length(); i++) {
        	JSONObject obj = items.getJSONObject(i);
        	if(key.equals(obj.getString("key"))) {
        		selectedIndex = i;
        	}
        }
        
        spinner.setCurrentItem(selectedIndex);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		builder.setTitle(title);
		builder.setView(spinner);
		
		// OK sends the full JSON object at selectedIndex; with an empty item list there is no
		// object at index 0, the exception is only printed and no callback is sent.
		builder.setPositiveButton(config.getString("sureBtn"), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   try {
						JSONObject obj = items.getJSONObject(selectedIndex);
						callbackContext.success(obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
		           }
		});
		// Cancel only closes the dialog; the JavaScript side receives no callback.
		builder.setNegativeButton(config.getString("cancelBtn"), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   
		           }
		});
		
		
		builder.create();
		builder.show();
	 }
	 
	/**
	 * Set from the wheels and read when OK is pressed.
	 */
	private int hour, minute;
	/**
	 * Shows an hour wheel (0 to 23) and a zero-padded minute wheel (0 to 59) side by side and
	 * returns hour, minute and an optional "full" string. The local hour shadows the field of the
	 * same name, so the field is reached through WheelSelectPlugin.this.
	 */
	private void showTimeDialog(final JSONObject obj, final String format) {
		WheelView hour = new WheelView(activity);
		NumericWheelTextAdapter hourAdapter = new NumericWheelTextAdapter(
				activity, 0, 23);
		hour.setViewAdapter(hourAdapter);
		
		hour.addChangingListener(new WheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				WheelSelectPlugin.this.hour = newValue;
			}
		});

		WheelView mins = new WheelView(activity);
		NumericWheelTextAdapter minAdapter = new NumericWheelTextAdapter(
				activity, 0, 59, "%02d");
		mins.setViewAdapter(minAdapter);
		mins.setCyclic(true);
		
		mins.addChangingListener(new WheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				WheelSelectPlugin.this.minute = newValue;
			}
		});

		// Width is in pixels; each wheel gets its own LayoutParams object.
		int w = 200;
		int h  = ViewGroup.LayoutParams.WRAP_CONTENT;
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(w, h);
		hour.setLayoutParams(layoutParams);
		layoutParams = new ViewGroup.LayoutParams(w, h);
		mins.setLayoutParams(layoutParams);

		LinearLayout ll = new LinearLayout(activity);
		ll.setGravity(Gravity.CENTER);
		ll.addView(hour);
		ll.addView(mins);
		
		// If hour or minute is missing, the exception is only printed and the wheels keep their
		// default position.
		try {
			hour.setCurrentItem(obj.getInt("hour"));
			mins.setCurrentItem(obj.getInt("minute"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Seeds the fields from the wheels so pressing OK without scrolling returns the shown time
		// rather than values left from an earlier dialog.
		this.hour = hour.getCurrentItem();
		this.minute = mins.getCurrentItem();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(ll);
		builder.setTitle("时间选择");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				JSONObject obj = new JSONObject();
				try {
					obj.put("hour", WheelSelectPlugin.this.hour);
					obj.put("minute", WheelSelectPlugin.this.minute);
					
					// Format is compared ignoring case; any other format leaves out "full".
					// Minutes are not padded, so hour 9 and minute 5 give "9:5".
					if(format.equalsIgnoreCase("hh:mm")) {
						obj.put("full", WheelSelectPlugin.this.hour + ":" + minute);
					} else if(format.equalsIgnoreCase("hh-mm")) {
						obj.put("full", WheelSelectPlugin.this.hour + "-" + minute);
					} 
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callbackContext.success(obj);
			}
		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.show();
	}
	
	/**
	 * Date dialog state: minYear is the first year on the year wheel and is also read by
	 * updateDays, yearOffset is the year wheel index, monthIndex the zero-based index into
	 * monthNames, and dayOfMonth the one-based day.
	 */
	private int minYear, yearOffset, monthIndex, dayOfMonth;
	
	
	/**
	 * Wheel adapter showing each item's "value" string, cut to its first 15 characters, using the
	 * layout and text view ids from AppResourceIds.
	 */
	class JsonWheelAdapter extends WheelTextAdapter {

		private List<String> items;
		
		/**
		 * Throws JSONException if any item lacks a "value" string; the texts are copied into a
		 * list once, so later changes to the array are not shown.
		 */
		protected JsonWheelAdapter(Context context, JSONArray items)
				throws JSONException {
			super(context, AppResourceIds.Layout.onewheel, AppResourceIds.Id.oneWheelText);
			this.items = new ArrayList<String>();
			Log.e("_____dddddd__", AppResourceIds.Layout.onewheel + "______" + AppResourceIds.Id.oneWheelText);
			for(int i = 0; i < items.length(); i++) {
				String text = items.getJSONObject(i).getString("value");
				// A 20-character value keeps only characters 0 to 14.
				if(text.length() > 15) {
					text = text.substring(0, 15);
				}
				this.items.add(text);
			}
		}

		@Override
		public int getItemsCount() {
			return items.size();
		}
		
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}
		
		@Override
		protected CharSequence getItemText(int index) {
			return items.get(index);
		}
	}



	/**
	 * Shows year, month and day wheels and returns year, one-based month text, day and an optional
	 * "full" string. The incoming month is zero-based: month 4 selects the wheel entry "5", and OK
	 * reports "5".
	 */
	private void showDateDialog(JSONObject date, final String format, JSONObject config) throws JSONException {
		                
		// monthNames is refilled with "1" to "12" on each call, so index i shows month i + 1.
		for(int i = 0; i < monthNames.length; i++) {
			monthNames[i] = String.valueOf(i + 1);
		}
		
		minYear = config.getInt("minYear");
		int maxYear = config.getInt("maxYear");
		
		int m = date.getInt("month");
		int y = date.getInt("year");
		int d = date.getInt("day");
		
		// With minYear 1990 and year 2024 this gives year wheel index 34.
		yearOffset = y - minYear;
		monthIndex = m;
		dayOfMonth = d;
		
        final WheelView month = new WheelView(this.activity);
        final WheelView year = new WheelView(this.activity);
        final WheelView day = new WheelView(this.activity);
        // year
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(260,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        year.setLayoutParams(layoutParams);
        // month
        layoutParams = new ViewGroup.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT);
        month.setLayoutParams(layoutParams);
        // day
        layoutParams = new ViewGroup.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT);
        day.setLayoutParams(layoutParams);

        // The adapter highlights the initial month m; the highlight does not follow the wheel.
        StringWheelAdapter ampmAdapter = new StringWheelAdapter(this.activity, monthNames, m);
        month.setViewAdapter(ampmAdapter);
        month.setCurrentItem(m);
        month.addChangingListener(new WheelChangedListener() {

                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                	// updateDays reads positions from the wheels themselves, not from monthIndex,
                	// so the order of these two lines does not change the day count.
                	updateDays(year, month, day);
                	monthIndex = newValue;
                }
        });

        // year
        NumericWheelAdapter hAdapter = new NumericWheelAdapter(this.activity, minYear, maxYear, y - minYear);
        // The year wheel runs from minYear to maxYear with index 0 at minYear, and highlights the
        // initial year.
        year.setViewAdapter(hAdapter);
        year.setCurrentItem(y - minYear);
        year.addChangingListener(new WheelChangedListener() {

                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                	updateDays(year, month, day);
                	yearOffset = newValue;
                }
        });

        // day

        updateDays(year, month, day);
        // updateDays must run after the year and month wheels are positioned, since it reads their
        // current items to size the day wheel; the day is then set to the zero-based index d - 1.
        day.setCurrentItem(d - 1);
        day.addChangingListener(new WheelChangedListener() {

        	@Override
        	public void onChanged(WheelView wheel, int oldValue, int newValue) {
        		// The wheel index is zero-based, so index 0 is day 1.
        		dayOfMonth = newValue + 1;
        	}
        });

        LinearLayout ll = new LinearLayout(activity);
        ll.setGravity(Gravity.CENTER);
        ll.addView(year);
        ll.addView(month);
        ll.addView(day);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(ll);
		builder.setTitle("日期选择");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				JSONObject obj = new JSONObject();
				try {
					// Year is rebuilt from the offset: 1990 + 34 gives 2024.
					obj.put("year", minYear + yearOffset);
					obj.put("month", monthNames[monthIndex]);
					obj.put("day", dayOfMonth);
					
					// Parts are not padded: 2024, month "5" and day 7 give "2024-5-7"; any other
					// format leaves out "full".
					if(format.equalsIgnoreCase("yyyy-mm-dd")) {
						obj.put("full", minYear + yearOffset + "-" + monthNames[monthIndex] + "-" + dayOfMonth);
					} else if(format.equalsIgnoreCase("yyyy:mm:dd")) {
						obj.put("full", minYear + yearOffset + ":" + monthNames[monthIndex] + ":" + dayOfMonth);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callbackContext.success(obj);
			}
		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.show();
    
	}
	
	/**
	 * Array adapter that recolors the text of the entry at selectedIndex, the index given at
	 * construction.
	 */
	class StringWheelAdapter extends ArrayWheelTextAdapter<String> {
		
		int position;
		int selectedIndex;
		
		public StringWheelAdapter(Context context, String[] arr, int selectedIndex) {
			super(context, arr);
			this.selectedIndex = selectedIndex;
		}
		
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Recorded so configureTextView can compare the index most recently requested through
			// getItem with selectedIndex.
			this.position = index;
			return super.getItem(index, cachedView, parent);
		}
		
		@Override
		protected void configureTextView(TextView textView) {
			super.configureTextView(textView);
			if(position == selectedIndex) {
				textView.setTextColor(0xFF0000F0);
			}
		}
	}
	
	/**
	 * Numeric counterpart of StringWheelAdapter: select is an index counted from min, so for days
	 * 1 to 30 index 0 is day 1.
	 */
	class NumericWheelAdapter extends NumericWheelTextAdapter {
		
		int position;
		int selectedIndex;
		
		public NumericWheelAdapter(Context context, int min, int max, int select) {
			super(context, min, max);
			this.selectedIndex = select;
		}
		
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			this.position = index;
			return super.getItem(index, cachedView, parent);
		}
		
		@Override
		protected void configureTextView(TextView textView) {
			super.configureTextView(textView);
			if(position == selectedIndex) {
				textView.setTextColor(0xFF0000F0);
			}
		}
		
	}
	
	/**
	 * Month labels "1" to "12", filled by showDateDialog and indexed by the zero-based monthIndex.
	 */
	private String[] monthNames = new String[12];
	
}
