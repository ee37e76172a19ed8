/*
 * Shows the categories stored under one fixed parent id and opens the app list for a tapped
 * category. refreshCategories runs loadCategories on a new thread, which reads the stored models
 * or, when none are stored, fetches them from the server and saves them. The result goes into
 * loadedCategories, and the UI thread then swaps it into categories and notifies the adapter. An
 * area-change broadcast updates the area label and runs the same reload. initViews wires the
 * views, the receiver, the click listener and the adapter before the first reload.
 */
package com.quaviro.sled.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.sled.model.AppCategoryModel;
import com.quaviro.sled.model.CityModel;
import com.prinono.app.ApiClient;
import com.prinono.app.AppConstants;
import com.prinono.app.ImageLoader;
import com.prinono.app.JsonMapper;
import com.prinono.app.R;
import com.brivono.activity.JmtCityListActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JmtGuideListFragment extends JMTTabItemFragment {
	private ListView guideList;
	private CategoryAdapter categoryAdapter;
	/**
	 * Fixed parent id, used both in the server query and as the key for the stored models.
	 */
	private final String parentId = "ff1a7d92-e666-4b33-a014-8279a3abecc4";
	AppCategoryModel currentCategory;
	private View locationView;
	private TextView areaText;
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.jmt_guide_layout, container, false);
		return v;
	}
	@Override
	protected void initData() {
		locationView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(getActivity(),JmtCityListActivity.class);
				startActivity(intent);
			}
		});
	}
	@Override
	protected void onFragmentResume() {
		super.onFragmentResume();
	}
	private void initAdapter(){
		categoryAdapter = new CategoryAdapter(){
			@Override
			public View getItemView(int position, View convertView,
					ViewGroup parent) {
				if(convertView == null){
					// Views are reused when the list passes one back, so each field below is set
					// on every bind to overwrite the previous row's values.
					convertView = inflater.inflate(R.layout.jmt_guide_item_layout, null);
				}
				currentCategory = categories.get(position);
				// each row keeps its own category for the click handler
				final AppCategoryModel rowCategory = currentCategory;
				ImageView logo = (ImageView) convertView.findViewById(R.id.logo);
				ImageLoader.getInstance().displayImage(ApiClient.buildFileUrl(currentCategory.getCategoryIcon()), logo);
				TextView title = (TextView) convertView.findViewById(R.id.title);
				title.setText(currentCategory.getCategoryName());
				TextView des = (TextView) convertView.findViewById(R.id.des);
				des.setText(currentCategory.getRemark());
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(currentActivity, JmtAppListActivity.class);
						intent.putExtra("model",rowCategory);
						currentActivity.startActivity(intent);
					}
				});
				return convertView;
			}
		};
		guideList.setAdapter(categoryAdapter);
	}

	
	private void refreshCategories(){
		new Thread(){
			public void run() {
				loadCategories();
				// Posted even when loadCategories failed, so categories then takes whatever
				// loadedCategories last held.
				runOnUi(new Runnable() {
					
					@Override
					public void run() {
						// categories is swapped only here on the UI thread, right before the
						// notify, so getCount and getItem read the list the adapter was told
						// about.
						categories = loadedCategories;
						categoryAdapter.notifyDataSetChanged();
					}
				});
			};
		}.start();
	
	}
	
	List<AppCategoryModel> categories = new ArrayList<AppCategoryModel>();
	/**
	 * Starts as the same list as categories, so a swap before any load changes nothing; volatile
	 * because the background thread writes it and the UI thread reads it.
	 */
	private volatile List<AppCategoryModel> loadedCategories = categories;
	private boolean needRefresh = false;

	@SuppressWarnings("unchecked")
	private void syncCategories() throws Exception{
		String json = ApiClient.getRaw("mkt/getCategory?parent_id="+parentId);
		// A new list is built and the stored rows for parentId are deleted before parsing. If a
		// later step throws, the stored rows hold only the models saved so far.
		List<AppCategoryModel> loaded = new ArrayList<AppCategoryModel>();
		JSONArray array = new JSONArray(json);
		AppCategoryModel.delete(parentId);
		for(int i = 0,count = array.length(); i < count; ++i){
			JSONObject jsonObject = array.getJSONObject(i);
			// Each element is mapped through its JSON text, tagged with parentId and saved before
			// it joins the new list.
			AppCategoryModel model = new JsonMapper().fromJson(jsonObject.toString(), AppCategoryModel.class);
			model.setParentId(parentId);
			model.save();
			loaded.add(model);
		}
		// Published only after every element has been parsed and saved; on an exception,
		// loadedCategories keeps its earlier value.
		loadedCategories = loaded;
	}

	protected void loadCategories() {
		try {
			if(needRefresh){
				needRefresh = false;
				syncCategories();
			}else{
				// The loaded list is handed to the adapter on the UI thread, where it replaces the
				// field before the adapter is notified.
				List<AppCategoryModel> saved = AppCategoryModel.getAppCategoryModelList(parentId);
				loadedCategories = saved;
				// An empty store, as on first use, falls back to fetching from the server;
				// otherwise the stored rows are used without a request.
				if(saved.size() == 0){
					syncCategories();
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			runOnUi(new Runnable() {
				
				@Override
				public void run() {
					
				}
			});
		}
	}
	
	/**
	 * getView delegates to getItemView, and the count and items come from the outer categories
	 * field, so the adapter follows whatever list that field holds.
	 */
	abstract class CategoryAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return categories.size();
		}

		@Override
		public Object getItem(int arg0) {
			return categories.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getItemView(position, convertView, parent);
		}
		public abstract View getItemView(int position, View convertView,
				ViewGroup parent);
	}
	

	@Override
	protected void initViews() {
		super.initViews();
		guideList = (ListView) findView(R.id.guideList);
		locationView=findView(R.id.location);
		areaText=(TextView) findView(R.id.area);
		// Each broadcast must carry a CityModel under "AREA_FLAG"; its name goes into the area
		// label and the categories reload.
		registerReceiverSafely(new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				CityModel model=(CityModel) intent.getSerializableExtra("AREA_FLAG");
				areaText.setText(model.getNAME());
				refreshCategories();
			}
		}, new IntentFilter(AppConstants.changeAreaAction));
		initData();
		initAdapter();
		refreshCategories();
	}
}
