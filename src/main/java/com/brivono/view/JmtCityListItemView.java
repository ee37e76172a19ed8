/*
 * Builds one row of a city list from a CityModel, picking the layout and click behaviour by the
 * model's CODE. "tag" rows are plain headers and "renew" rows only refresh the list's adapter. A
 * "news" row broadcasts a GD area change, sets the CHOICEGD flag and finishes the activity with
 * result 5. Other rows save the city to the cache and finish with result 10. They broadcast an
 * area change only when the city differs from the cached one or GD was the last choice. The
 * CHOICEGD flag in the "JmtLocation" preferences carries that state from one click to the next.
 */
package com.brivono.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.BingoApplication;
import com.prinono.app.AppConstants;
import com.prinono.app.CityPreference;
import com.quaviro.sled.model.CityModel;
import com.prinono.jmt.R;

import org.json.JSONException;

/**
 * 城市列表一项的视图
 *
 */
public class JmtCityListItemView{
 
	/**
	 * convertView is never read, so every call inflates a fresh row; the final parameters are
	 * captured by the click listeners created below.
	 */
	public  static  View getView(View convertView, final Activity activity ,final CityModel obj,final ListView cityList){
		// The click handlers both read and write the CHOICEGD flag through this preferences
		// object.
		final SharedPreferences sp = BingoApplication.getInstance().getSharedPreferences("JmtLocation", Context.MODE_PRIVATE);
		View view = null;
		final String type = obj.getCODE();
		if("tag".equals(type)){			
			view = activity.getLayoutInflater().inflate(R.layout.jmt_city_list_tag,null);
			TextView tv = (TextView) view.findViewById(R.id.tag);
			tv.setText(obj.getNAME());
		}else if("renew".equals(type)){		
			view = activity.getLayoutInflater().inflate(R.layout.jmt_city_list_item,null);
			TextView tv = (TextView) view.findViewById(R.id.item);
			tv.setText(obj.getNAME());
			// The cast requires the list's adapter to be a BaseAdapter; the click only asks it to
			// redraw its rows.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {					
					((BaseAdapter)cityList.getAdapter()).notifyDataSetChanged();
				}
			});
		}else if("news".equals(type)){		
			view = activity.getLayoutInflater().inflate(R.layout.jmt_city_list_item,null);
			TextView tv = (TextView) view.findViewById(R.id.item);
			tv.setText(obj.getNAME());
			view.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AppConstants.changeAreaGdAction);
					intent.putExtra("AREA_FLAG", obj); 
					activity.sendBroadcast(intent ); 
					// Setting the flag to true makes the next ordinary city click broadcast even
					// when it picks the same name as the cached city.
					sp.edit().putBoolean("CHOICEGD", true).commit();
					Intent in = new Intent();
					in.putExtra("Key", "GD");
					// Result code 5 together with Key "GD" lets the caller tell this choice apart
					// from the result 10 of an ordinary city.
					activity.setResult(5, in);
					activity.finish();
				}
			});
		}else{
			view = activity.getLayoutInflater().inflate(R.layout.jmt_city_list_item,null);
 			TextView tv = (TextView) view.findViewById(R.id.item);
			tv.setText(obj.getNAME());
			// The "定位中..." row (CODE "code") stands in for the located city until it is known.
			if ("code".equals(type)) return view;
			view.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					//  判断是否与当前所选位置一样 true不一样
					// Broadcast when the name differs or GD was the last choice; a missing
					// flag reads as true, so the first pick always broadcasts.
					boolean changed = !obj.getNAME().equals(CityPreference.loadCachedCity().getNAME()) || sp.getBoolean("CHOICEGD", true);
					// Saved before the broadcast, so the tabs that get it read the new city.
					try {
						// If the JSON conversion fails, the cache keeps the old city, but the
						// broadcast and finish below still run.
						CityPreference.saveCachedCityJson(obj.toJsonObject());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(changed){ 
						// Clearing the flag stops repeated clicks on the same city from
						// broadcasting again. For example, with cached "A" and the flag false,
						// clicking "A" gives changed false and no broadcast.
						sp.edit().putBoolean("CHOICEGD", false).commit();
						
						Intent intent = new Intent(AppConstants.changeAreaAction); 
						intent.putExtra("AREA_FLAG", obj); 
						activity.sendBroadcast(intent ); 
 					}					
					// Result 10 is set whether or not a broadcast was sent.
					activity.setResult(10);
					activity.finish();
				}
			});
		}
 		return view;
	}
	
	 
	
	
	

}
