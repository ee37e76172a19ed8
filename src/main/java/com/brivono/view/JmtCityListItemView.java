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
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.location.util.Location;
import com.quaviro.sled.model.CityModel;
import com.prinono.jmt.R;

import org.json.JSONException;

/**
 * 城市列表一项的视图
 *
 */
public class JmtCityListItemView{
 
	/**
	 * Builds one row by the item's CODE: "tag" is a header without a click, "renew" redraws the
	 * list, "news" picks the GD area, and anything else picks a city.
	 */
	public  static  View getView(View convertView, final Activity activity ,final CityModel obj,final ListView cityList){
		// The "JmtLocation" file holds the CHOICEGD flag read and written by both click handlers.
		final SharedPreferences sp = BingoApplication.getInstance().getSharedPreferences("JmtLocation", Context.MODE_PRIVATE);
		View view = null;
		final String type = obj.getCODE();
		if(type == "tag"){			
			view = activity.getLayoutInflater().inflate(R.layout.jmt_city_list_tag,null);
			TextView tv = (TextView) view.findViewById(R.id.tag);
			tv.setText(obj.getNAME());
		}else if(type == "renew"){		
			view = activity.getLayoutInflater().inflate(R.layout.jmt_city_list_item,null);
			TextView tv = (TextView) view.findViewById(R.id.item);
			tv.setText(obj.getNAME());
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {					
					((BaseAdapter)cityList.getAdapter()).notifyDataSetChanged();
				}
			});
		}else if( type == "news"){		
			view = activity.getLayoutInflater().inflate(R.layout.jmt_city_list_item,null);
			TextView tv = (TextView) view.findViewById(R.id.item);
			tv.setText(obj.getNAME());
			view.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CommonStatic.ACTION_CHANGE_AREA_GD);
					intent.putExtra("AREA_FLAG", obj); 
					activity.sendBroadcast(intent ); 
					// Setting CHOICEGD makes the next city pick broadcast even if its name matches
					// the current location.
					sp.edit().putBoolean("CHOICEGD", true).commit();
					Intent in = new Intent();
					in.putExtra("Key", "GD");
					// Result 5 with Key "GD" tells the caller the GD area was chosen, unlike the
					// city result 10.
					activity.setResult(5, in);
					activity.finish();
				}
			});
		}else{
			view = activity.getLayoutInflater().inflate(R.layout.jmt_city_list_item,null);
 			TextView tv = (TextView) view.findViewById(R.id.item);
			tv.setText(obj.getNAME());
			view.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					//  判断是否与当前所选位置一样 true不一样
					try 
					{
						// Broadcast when the name differs or GD was the last choice; a missing
						// flag reads as true, so the first pick always broadcasts.
						if(!Location.getCurrentLocation().getString("NAME").equals(obj.getNAME()) || sp.getBoolean("CHOICEGD", true)){ 
							sp.edit().putBoolean("CHOICEGD", false).commit();
							
							Intent intent = new Intent(CommonStatic.ACTION_CHANGE_AREA); 
							intent.putExtra("AREA_FLAG", obj); 
							activity.sendBroadcast(intent ); 
 						}					

						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// Runs even when the broadcast is skipped or reading the current location
					// throws.
					Location.saveLocationData(obj.toJsonObject());  
					activity.setResult(10);
					activity.finish();
				}
			});
		}
 		return view;
	}
	
	 
	
	
	

}
