/*
 * Shows the apps of one category, passed in the intent under "model", as a pull-to-refresh list
 * split into groups by area type. A background thread runs loadData, which builds appList from the
 * local AppModelCach rows for the category and current area, or from the server when there are no
 * rows or a pull has set needReload. The thread then copies appList and posts the copy to the UI
 * thread, where it becomes shownList, the list the adapter reads. Empty results and errors are
 * reported through the empty tip view, and the loading view is hidden after every load.
 */
package com.quaviro.sled.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.sled.model.AppCategoryModel;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.AppModelCach;
import com.prinono.app.R;
import com.prinono.app.PtrRefreshHandler;
import com.prinono.app.SplitLineAdapter;
import com.prinono.app.HttpExecutor;
import com.prinono.app.ApiClient;
import com.prinono.app.CityPreference;
import com.prinono.app.AppItemViews;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JmtAppListActivity extends JMTBaseActivity {

	/**
	 * Category read in readIntentExtras; its id scopes both the request and the cache rows, and
	 * its name becomes the title.
	 */
	protected AppCategoryModel appCategory;
	protected TextView titleView;
	protected View backView;
	protected ListView listView;
	private SplitLineAdapter adapter;
	private PtrClassicFrameLayout refreshLayout;
	private List<AppModel> appList = new ArrayList<>();
	/**
	 * Snapshot of appList that the adapter reads; it is only replaced on the UI thread, so the
	 * adapter never sees a list still being filled.
	 */
	private List<AppModel> shownList = new ArrayList<>();
	private View loadingView;
	private TextView emptyTipView;
	
	/**
	 * Static, so a pull on any instance makes the next load skip the cache; loadData resets it
	 * before requesting.
	 */
	private static boolean needReload = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before bindTitle, which dereferences appCategory.
		readIntentExtras();
		setContentView(R.layout.jmt_app_list);
		// titleView is only assigned in initViews, so this must run after that has happened.
		bindTitle();
	}

	protected void readIntentExtras() {
		appCategory = (AppCategoryModel) getIntent().getSerializableExtra("model");
	}

	protected void bindTitle() {
		titleView.setText(appCategory.getCategoryName());
	}

	@Override
	protected void initViews() {
		super.initViews();
		backView = findViewById(R.id.back_view);
		titleView = (TextView) findViewById(R.id.head_bar_title_view);
		loadingView = findViewById(R.id.loading);
		emptyTipView = (TextView) findViewById(R.id.empty_tip_view);
		adapter = new SplitLineAdapter() {

			@Override
			public int getCount() {
				return shownList.size();
			}

			@Override
			public Object getItem(int position) {
				return shownList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public int getPaddingLeftDip() {
				return 83;
			}
			
			@Override
			public View getView2(int position, View convertView, ViewGroup parent) {
				AppModel appModel = (AppModel) getItem(position);
				// Tag entries inserted by the loading code are passed to AppItemViews like any
				// other item.
				return AppItemViews.createView(getActivity(), getLayoutInflater(), convertView, appModel);
			}

		};
		
		initRefreshView();
		// Starts the first load only after the adapter and refresh layout exist, since the posted
		// result touches both.
		refreshData();
	}
	
	/**
	 * Inserts a tag row before the first item and whenever the area type differs from the previous
	 * item's. For example, area types A, A, B give tag, A, A, tag, B. Area types are compared
	 * null-safely, so a null area type forms its own group.
	 */
	private void loadApps(String areaId, AppModel taModel) throws Exception {
		// Blocking request, reached only through loadData on the refresh thread.
		String json = ApiClient.requestDirect(String.format("app/getAllAppsByCategoryId?categoryId=%s&areaId=%s&terminalCode=2", appCategory.getAppCategoryId(), areaId), HttpExecutor.HttpMethod.GET, null, null);
		String areaType = null;

		// The old list and cached rows for this category and area are dropped before parsing; if
		// parsing then throws, only the rows saved so far remain cached.
		appList.clear();
		AppModelCach.deleteData(appCategory.getAppCategoryId(), areaId);
		JSONArray items = new JSONArray(json);
		for(int i = 0, size = items.length(); i < size; i++) {
			JSONObject current = items.getJSONObject(i);
			AppModel item = new AppModel();
			item.loadFromJSONObject(current);
			AppModelCach cacheItem = new AppModelCach();
			cacheItem.loadFromJSONObject(current);
			// Only entries with isGroup 0 are cached, yet every entry goes into appList.
			if (cacheItem.getIsGroup() == 0) {
				cacheItem.save();
			}
			String curAreaType = item.getAreaType();
			// a "tag" entry starts each group of apps sharing an area type
			if(i == 0) {
				appList.add(taModel);
				areaType = curAreaType;
			} else if(!TextUtils.equals(areaType, curAreaType)) {
				appList.add(taModel);
				areaType = curAreaType;
			}
			appList.add(item);
		}
	}
	
	private void refreshData(){
		new Thread() {
			@Override
			public void run() {
				loadData();
				// Copied on the worker thread so the UI thread gets a list that later loads will
				// not change.
				final List<AppModel> loaded = new ArrayList<>(appList);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						shownList = loaded;
						adapter.notifyDataSetChanged();
						// Ends the pull header's refreshing state, whether the load succeeded or
						// failed.
						refreshLayout.refreshComplete();
					}
				});
    		}
		}.start();
	}
	private void initRefreshView(){
		listView = (ListView) findViewById(R.id.ptr_list_view);
		listView.setAdapter(adapter);
		refreshLayout =  (PtrClassicFrameLayout) findViewById(R.id.ptr_view_frame);
		refreshLayout.setResistance(1.7f);
		refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
		refreshLayout.setDurationToClose(200);
		refreshLayout.setDurationToCloseHeader(1000);
		refreshLayout.setPullToRefresh(false);
		refreshLayout.setKeepHeaderWhenRefresh(true);
		refreshLayout.setPtrHandler(new PtrRefreshHandler() {
			
			@Override
			public void onRefresh(PtrFrameLayout frame) {
				// Forces the next loadData to go to the server instead of the cache.
				needReload = true;
				refreshData();
			}
		});
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void loadData() {
		try {
			AppModel taModel = new AppModel();
			taModel.setAppCode("tag");
			// Area id from the stored city preference; with the category id it keys both the cache
			// rows and the request.
			String areaId = CityPreference.loadOrCreateDefaultJson().getString("AREA_ID");
			if(needReload){
				needReload = false;
				loadApps(areaId, taModel);
			}else{
				// Cached rows become AppModels through their JSON form, grouped with the same tag
				// rule as loadApps; with no rows the server is asked instead.
				List<AppModelCach> applists = AppModelCach.getList(appCategory.getAppCategoryId(), areaId);
				if (applists.size()>0) {
					int applistsize = applists.size();
					String areaType = null;
					for(int i = 0; i < applistsize; i++){
						AppModelCach item = applists.get(i);
						String curAreaType = item.getAreaType(); 
						if(i == 0) {
							appList.add(taModel);
							areaType = curAreaType;
						} else if(!TextUtils.equals(areaType, curAreaType)) {
							appList.add(taModel);
							areaType = curAreaType;
						}
						AppModel newitem = new AppModel();
						newitem.loadFromJSONObject(item.toJsonObject());
						appList.add(newitem);
					}
				}else{
					loadApps(areaId, taModel);
				}
			}
			
			// Runs on the loading thread, so the tip text is posted to the UI thread.
			if (appList.size() == 0) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						emptyTipView.setText(getResources().getString(R.string.no_data_tips));
					}
				});
			}
		} catch (Exception e) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// With nothing listed the tip becomes a retry button; with items still shown,
					// only a short network-unavailable toast appears.
					if (appList.size() == 0) {
						emptyTipView.setText(getResources().getString(R.string.load_data_exception_onclick));
						emptyTipView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								loadingView.setVisibility(View.VISIBLE);
								refreshData();
							}
						});
					} else {
						Toast.makeText(getActivity(), "当前网络不可用，请检查你的网络设置。", Toast.LENGTH_SHORT).show();
					}
				}
			});
			e.printStackTrace();
		} finally {
			// Hides the loading view after success and failure alike.
			runOnUiThread(new Runnable() {
				public void run() {
					loadingView.setVisibility(View.GONE);
				}
			});
		}
	}
}
