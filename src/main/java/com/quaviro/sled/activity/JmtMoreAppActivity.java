/*
 * Shows the apps under one fixed top category for the selected area, grouped by sub-category, with
 * each group collapsed to a few rows behind a toggle. loadAppsFromCache rebuilds appGroups from
 * the local cache and then either renders it or hands off to fetchAppsFromServer. The server path
 * refills the cache and appGroups on a worker thread and renders on the UI thread. Pull-to-refresh
 * and the area-changed broadcast both re-enter loadAppsFromCache. The forceRefresh flag makes that
 * pass go to the server. appGroups is shared by both threads, and renderAppGroups always rebuilds
 * the screen from it.
 */
package com.quaviro.sled.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.quaviro.sled.JMTApplication;
import com.quaviro.sled.model.AppCategoryCachModel;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.AppModelCach;
import com.quaviro.sled.model.CityModel;
import com.prinono.app.ApiClient;
import com.prinono.app.AppConstants;
import com.prinono.app.AppItemViews;
import com.prinono.app.CircleBitmapDisplayer;
import com.prinono.app.CityPreference;
import com.prinono.app.ImageLoader;
import com.prinono.app.ListViewHeightUtil;
import com.prinono.app.NetworkUtils;
import com.prinono.app.PtrRefreshHandler;
import com.brivono.activity.JmtCityListActivity;
import com.prinono.app.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JmtMoreAppActivity extends JMTBaseActivity{
	/**
	 * The fixed top-level category; it is both a query parameter and, with the area id, the key
	 * for the cached categories and apps.
	 */
	private String topCategoryId="369e3ffa-6fc8-4825-8fb0-4ed40256832b";
	/**
	 * Rows shown per group while collapsed; larger groups get a toggle to show all.
	 */
	private int collapsedCount = 3;
	private PtrClassicFrameLayout pullRefreshFrame;
	private ScrollView scrollView ;
	private LinearLayout desktopLayout;
	private View loadingView;
	/**
	 * Holds the category name of the previously parsed app, so only a change of name saves a new
	 * category record.
	 */
	private String lastCategoryName = null;
	private View locationView;
	private View searchBarView;
	private TextView areaNameView;
	/**
	 * Set by a manual pull so the next load skips the cache and fetches from the server; cleared
	 * when that fetch is chosen.
	 */
	private boolean forceRefresh = false;
	/**
	 * One inner list per category, in display order.
	 */
	private List<List<AppModel>> appGroups = new ArrayList<>();
	private CityModel currentCity = null;
	protected View backView;
	/**
	 * When true, the next pull refresh is consumed without setting forceRefresh, so it may be
	 * served from cache.
	 */
	private boolean skipNextRefresh = false;
	/**
	 * Category icons are cached in memory and on disk and drawn round.
	 */
	DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true)
			.displayer(new CircleBitmapDisplayer()).build();
	
	/**
	 * count caps how many rows the list shows, and getView indexes items directly, so count must
	 * not exceed items.size(). A new adapter is set on every call; toggling a group swaps adapters
	 * rather than changing one.
	 */
	private void bindAppGroupAdapter(final ListView listView, final List<AppModel> items, final int count) {
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return count;
			}

			@Override
			public Object getItem(int position) {
				return items.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				AppModel app = items.get(position);
				convertView = AppItemViews.createView(getActivity(), getLayoutInflater(), convertView, app);
				return convertView;
			}
		});
		
		// Called after setAdapter so the list is measured with the row count just bound.
		new ListViewHeightUtil().setListViewHeight(listView);
	}
	
	private void setupPullRefresh() {
		scrollView = (ScrollView) findViewById(R.id.srollview);
		pullRefreshFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_view_frame);
		pullRefreshFrame.setResistance(1.7f);
		pullRefreshFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		pullRefreshFrame.setDurationToClose(200);
		pullRefreshFrame.setDurationToCloseHeader(1000);
		// With pull-to-refresh off, the refresh fires on release rather than while pulling, and
		// the header stays visible while loading.
		pullRefreshFrame.setPullToRefresh(false);
		pullRefreshFrame.setKeepHeaderWhenRefresh(true);
		pullRefreshFrame.setPtrHandler(new PtrRefreshHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// 以滚动视图判断是否可以下拉刷新
				return super.checkCanDoRefresh(frame, scrollView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Without a network the header is closed at once and no load runs.
				if(!NetworkUtils.isNetworkAvailable(getActivity())) {
					JMTApplication.getInstance().showToast("当前网络不可用，请检查你的网络设置。", Toast.LENGTH_SHORT);
					frame.refreshComplete();
				}
				else {
					if(skipNextRefresh)
						skipNextRefresh = false;
					else
						forceRefresh = true;
					// With forceRefresh set, this pass fetches from the server whenever a network
					// is up.
					loadAppsFromCache();
				}
			}
			
		});

		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The load that follows takes its area from CityPreference, not from currentCity;
				// this field only feeds the label.
				currentCity = (CityModel) intent.getSerializableExtra("AREA_FLAG");

				areaNameView.setText(currentCity.getNAME());
			
				// After a short delay an automatic refresh goes through onRefreshBegin, so the new
				// area's apps are loaded as if the user had pulled.
				pullRefreshFrame.postDelayed(new Runnable() {
					@Override
					public void run() {
						pullRefreshFrame.autoRefresh();
					}
				}, 100);

			}
		}, new IntentFilter(AppConstants.ACTION_AREA_CHANGED));
	}
	
	private void renderAppGroups() {
		try {
			// The screen is rebuilt from scratch, and the refresh header is closed before any
			// group is added.
			desktopLayout.removeAllViews();
			pullRefreshFrame.refreshComplete();
			
			int size = appGroups.size();
			for(int i = 0; i < size; ++i) {
				View view = getActivity().getLayoutInflater().inflate(R.layout.view_app_group_list, null);
				// The first group hides its tag view.
				if(i == 0)
					view.findViewById(R.id.tag).setVisibility(View.GONE);
					
				
				final List<AppModel> apps = appGroups.get(i);
				final int groupSize = apps.size();
				for(int j = 0; j < groupSize; ++j) {			
					AppModel app = apps.get(j);
					
					// The group header's icon and name come from the first app. An empty group
					// reaches neither this nor a header and shows zero rows.
					if(j == 0) { //绑定应用分组信息
						ImageView categoryImage = (ImageView) view.findViewById(R.id.categoryImg);
						ImageLoader.getInstance().displayImage(ApiClient.buildFileUrl(app.getCategoryIcon()), categoryImage, displayOptions);
						String categoryName = app.getCategoryName();
						TextView categoryNameLabel = (TextView) view.findViewById(R.id.categoryName);
						categoryNameLabel.setText(categoryName);
					}
				}
				
				final ListView list = (ListView) view.findViewById(R.id.list);
				ToggleButton button = (ToggleButton) view.findViewById(R.id.btn);
				// Example: a group of 2 gets no toggle and shows 2 rows; a group of 5 shows 3 rows
				// and reveals all 5 when the toggle is checked.
				if(groupSize <= collapsedCount) {
					button.setVisibility(View.GONE);
					view.findViewById(R.id.line).setVisibility(View.GONE);
					bindAppGroupAdapter(list, apps, groupSize);
				}
				else {
					bindAppGroupAdapter(list, apps, collapsedCount);
				}					
				
				button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(isChecked) {
							bindAppGroupAdapter(list, apps, groupSize);
						}
						else {
							bindAppGroupAdapter(list, apps, collapsedCount);
						}
					}
				});
				
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				
				desktopLayout.addView(view, layoutParams);
			}
			
			// Reached only if every group rendered; an exception above leaves the loading view
			// showing.
			loadingView.setVisibility(View.GONE);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void loadAppsFromCache() {
		try {
			// The area id comes from the saved city preference and selects which cached categories
			// and apps are read.
			appGroups.clear();
			List<AppModel> city = null;
			String areaId = CityPreference.loadOrCreateDefaultJson().getString("AREA_ID");
			
			if(city != null)
				city.clear();
			
			List<AppCategoryCachModel> appCategories = AppCategoryCachModel.getList(areaId, topCategoryId);
			// Each cached category becomes one group, filled with its cached apps converted to
			// AppModel through their JSON form.
			for (AppCategoryCachModel appCategory : appCategories) {
				List<AppModelCach> appModelCaches = AppModelCach.getList(appCategory.getAppCategoryId(), areaId);
				List<AppModel> appModels = new ArrayList<>();
				
				for (AppModelCach appModelCache : appModelCaches) {
					AppModel appModel = new AppModel();
					appModel.loadFromJSONObject(appModelCache.toJsonObject());
					appModels.add(appModel);	
				}	
				appGroups.add(appModels);
			}
		
			//未强制刷新且已有缓存的应用，或当前没网络时，直接显示缓存的应用
			if((!forceRefresh && appGroups.size() != 0 && !NetworkUtils.isWifiConnected(getActivity())) || !NetworkUtils.isNetworkAvailable(getActivity()))
				renderAppGroups();
			else {	
				forceRefresh = false;
				fetchAppsFromServer();
			}
		} 
		catch (Exception e) {
			// An error here, such as a missing AREA_ID, is only logged; nothing is rendered.
			e.printStackTrace();
		}
		
	}
	
	private void fetchAppsFromServer() {
		new Thread() {
			@Override
			public void run() {
				// Cleared here on the worker thread; the groups are rebuilt below and shown by
				// renderAppGroups once posted to the UI thread.
				appGroups.clear();
			    JSONObject city = CityPreference.loadOrCreateDefaultJson();
				try {	
					String areaId = city.getString("AREA_ID");
					// The response is expected to be a JSON array of arrays, one inner array per
					// group.
					String response = ApiClient.getRaw(String.format("app/getAllAppsByBussnessId?categoryId=%s&areaId=%s&terminalCode=2", topCategoryId, areaId));
				
					
					// The area's cached apps and categories for this top category are deleted
					// before parsing. If parsing then fails, the cache holds only the rows saved
					// before the failure.
					AppModelCach.deleteDataByAreaIdAndTopCategoryId(topCategoryId, areaId);	
					AppCategoryCachModel.clearByAreaidAndTopAppCategoryId(areaId, topCategoryId);
					lastCategoryName = null;
					
					if(!TextUtils.isEmpty(response)) {
						JSONArray responseArray = new JSONArray(response);
						for(int i = 0, iCount = responseArray.length(); i < iCount; ++i ) {
							JSONArray array = responseArray.getJSONArray(i);
							List<AppModel> appModels = new ArrayList<>();
							for(int j = 0, count = array.length(); j < count; ++j ) {
								JSONObject jsonObject = array.getJSONObject(j);
								
								AppModelCach appModelCach = new AppModelCach();
								appModelCach.loadFromJSONObject(jsonObject);
								
								AppModel appModel = new AppModel();
								appModel.loadFromJSONObject(jsonObject);
								
								// One category record is saved per run of consecutive apps sharing
								// a name. For example, names A, A, B give two records. The tracker
								// carries across inner arrays, so a group that starts with the
								// previous group's last name adds no record.
								if(lastCategoryName == null || !lastCategoryName.equals(appModelCach.getCategoryName())) {
									AppCategoryCachModel appCategoryCachModel = new AppCategoryCachModel();
									appCategoryCachModel.setTopAppCategoryId(topCategoryId);
									appCategoryCachModel.setAppCategoryId(appModelCach.getAppCategoryId());
									appCategoryCachModel.setCategoryName(appModelCach.getCategoryName());
									appCategoryCachModel.setCategoryIcon(appModelCach.getCategoryIcon());
									appCategoryCachModel.setAreaId(areaId);
									appCategoryCachModel.save();
									lastCategoryName = appModelCach.getCategoryName();
								}
								
								// Apps whose isGroup is not 0 are shown but not written to the
								// cache.
								if(appModelCach.getIsGroup() == 0)
									appModelCach.save();
												
								appModels.add(appModel);
							}
							appGroups.add(appModels);
						}
					}	
					
					// An empty response leaves appGroups empty, so rendering clears the screen.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							renderAppGroups();
						}
					});	
				}
				catch (Exception e) {
					// Network and parse errors close the header and the loading view; the groups
					// already shown stay.
					e.printStackTrace();
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pullRefreshFrame.refreshComplete();
							loadingView.setVisibility(View.GONE);
						}
					});
				} 					
			}
		}.start();
	}
	
	
	@Override
	protected void initViews() {
		super.initViews();
		backView = findViewById(R.id.back_view);
		desktopLayout = (LinearLayout) findViewById(R.id.desktop);
		loadingView = findViewById(R.id.loading);
		// The loading view stays up until a render or a failed fetch hides it.
		loadingView.setVisibility(View.VISIBLE);
		locationView = findViewById(R.id.location);
		areaNameView = (TextView) findViewById(R.id.area);
		searchBarView = findViewById(R.id.searchBar);		
		try {
			// The area label comes from the saved city; failure only leaves it blank.
			JSONObject city = CityPreference.loadOrCreateDefaultJson();
			String areaName =  city.getString("NAME");
			areaNameView.setText(areaName);
		} catch (Exception e) {
			e.printStackTrace();
		}	
		// The refresh frame and area receiver are set up first, because loadAppsFromCache and
		// renderAppGroups use pullRefreshFrame.
		setupPullRefresh();
		loadAppsFromCache();
	}
	
	
	@Override
	protected void initListeners() {
		super.initListeners();
		
		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		locationView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picking a city there is expected to come back as the ACTION_AREA_CHANGED
				// broadcast handled in setupPullRefresh.
				Intent intent = new Intent(getActivity(), JmtCityListActivity.class);
				startActivity(intent);
			}
		});
		
		searchBarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), JmtAppSearchListActivity.class);
				startActivity(intent);
			}
		});		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the layout is set here; the views are found and the first load runs in initViews.
		setContentView(R.layout.jmt_index_more_app_activity);
       
	}

}
