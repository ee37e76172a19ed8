/*
 * Shows a pull-to-refresh grid of apps for one fixed category and the currently selected city
 * area, and launches an app when its cell is tapped. onResume reloads only when the city name in
 * CityPreference differs from the last one shown. loadData runs loadRemoteData on a background
 * thread, then copies appModeList into shownList on the UI thread for the adapter. loadRemoteData
 * reads the local AppModelCach cache first and calls the server only when the cache is empty or a
 * pull-down set ISREFRESH. An empty or failed load turns the grid's empty view into a tap-to-retry
 * label.
 */
package com.quaviro.sled.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.activity.BaseActivity;
import com.prinono.app.SplitLineAdapter;
import com.prinono.app.AppOpener;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.prinono.app.CityPreference;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.AppModelCach;
import com.quaviro.sled.model.CityModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.prinono.jmt.R;
import com.brivono.activity.JmtCityListActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交互更多应用界面
 */
public class JmtInteractionMoreActivity extends JMTBaseActivity {
	/**
	 * Category id sent as categoryId in the request and used, together with the area id, as the
	 * key for cached rows.
	 */
	protected static final String CATEGORY = "6b39fe71-bbc8-4188-a687-d4f5ecc21138";
	protected View backView;
	protected GridView gridview;
	/**
	 * Working list cleared and refilled on the background thread; the adapter never reads it
	 * directly.
	 */
	protected List<AppModel> appModeList = new ArrayList<AppModel>();
	protected List<AppModelCach> appModeListCach = new ArrayList<AppModelCach>();
	/**
	 * Snapshot the adapter reads; it is replaced only on the UI thread, so the grid never sees
	 * appModeList while it is half filled.
	 */
	private List<AppModel> shownList = new ArrayList<AppModel>();
	private BaseActivity activity;
	private SplitLineAdapter adapter;
	private View location;
	private TextView area;
	/**
	 * Static, so it is shared by every instance; a pull-down sets it and loadRemoteData resets it,
	 * so the cache is skipped exactly once.
	 */
	protected static boolean ISREFRESH = false;
	private PullToRefreshGridView mPullRefreshGridView;
	protected GridView mGridView;
	private TextView tv;
	private View loading;
	/**
	 * Null until the first onResume, so the first resume always loads.
	 */
	private String areaNameCach = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jmt_interaction_desktop_more);
		activity = getActivity();
	}

	@Override
	public void onResume() {
		try {
			String name = CityPreference.getCityJson().getString("NAME");
			// For example, after picking another city in JmtCityListActivity, NAME differs, so the
			// label updates and the data reloads; returning with the same city reloads nothing.
			if(areaNameCach ==null || !areaNameCach.equals(name)) {
				areaNameCach = name;
				area.setText(name);
				loadData();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	protected void initViews() {
		super.initViews();
		backView = findViewById(R.id.back_view);
		gridview = (GridView) findViewById(R.id.gridview);
		location = findViewById(R.id.location);
		area = (TextView) findViewById(R.id.area);
		loading = findViewById(R.id.loading);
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
			public View getView2(int position, View convertView, ViewGroup parent) {
				// Inflates only when no recycled cell is offered; recycled cells are rebound
				// below.
				if (convertView == null) {
					convertView = JmtInteractionMoreActivity.this.inflater.inflate(R.layout.jmt_app_desktop_item, null);
				}

				final AppModel model = shownList.get(position);
				ImageView imageView = (ImageView) convertView.findViewById(R.id.itemImage);
				TextView textView = (TextView) convertView.findViewById(R.id.itemText);
				textView.setText(model.getAppName());
				if (model.getSmallIcon() != null)
					ImageLoader.getInstance().displayImage(HttpRequestClient.getFileUrl(model.getSmallIcon()), imageView);
				// Sets the DEV app flag on the model each time the cell is bound, before the click
				// can pass it to AppOpener.
				model.setAppFlag("DEV");
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppOpener.launchApp(JmtInteractionMoreActivity.this.activity, null, model);
					}
				});
				return convertView;
			}
		};
		
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		mGridView = mPullRefreshGridView.getRefreshableView();
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Forces the next load to bypass the cache and go to the server.
				ISREFRESH = true;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			}

		});
		// Empty-view label; it stays blank until a load yields no apps or fails.
		tv = new TextView(getActivity());
		tv.setGravity(Gravity.CENTER);
		mPullRefreshGridView.setEmptyView(tv);
		mPullRefreshGridView.setScrollingWhileRefreshingEnabled(true);
		mGridView.setAdapter(adapter);
	}
	
	private void loadData() {
		new Thread(){
			public void run() {
				final List<AppModel> result;
				// Holding appModeList's lock across both the load and the copy makes overlapping
				// loads, such as a resume and a pull-down, run one after another, and each copies
				// a complete list.
				synchronized (appModeList) {
					loadRemoteData();
					result = new ArrayList<AppModel>(appModeList);
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Runs on the UI thread: swaps in the snapshot, hides the loading view and
						// ends the pull indicator.
						shownList = result;
						adapter.notifyDataSetChanged();
						loading.setVisibility(View.GONE);
						mPullRefreshGridView.onRefreshComplete();
					}
				});
			};
		}.start();
	}
	/**
	 * 加载远程服务器数据到本地展示集合
	 */
	protected void loadRemoteData() {
		try {
			if (ISREFRESH) {
				ISREFRESH = false;
				getRemoteData();
			} else {
				// Cleared before the cache is read so entries from an earlier load are not
				// duplicated.
				appModeList.clear();
				String areaId = CityPreference.getCityJson().getString("AREA_ID");
				if(TextUtils.isEmpty(areaId)){
					areaId = CityModel.getCityModel("3").getAREA_ID();
				}
				appModeListCach = AppModelCach.getList(CATEGORY, areaId);
				// An empty cache for this category and area falls through to the server request.
				if (appModeListCach.size() == 0) {
					getRemoteData();
				} else {
					int len = appModeListCach.size();
					for (int i = 0; i < len; i++) {
						AppModelCach appModelCach = appModeListCach.get(i);
						appModeList.add(transferAppModel(appModelCach));
					}
				}
			}
			// With no apps, the empty view offers a tap that retries the load.
			if (appModeList.size() == 0) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tv.setText(getResources().getString(R.string.no_data_tips));
						tv.setOnClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								loading.setVisibility(View.VISIBLE);
								// Removing the listener first keeps a second tap during the reload
								// from starting another load.
								tv.setOnClickListener(null);
								tv.setText("");
								loadData();
							};
						});
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Worked case: on a pull-down, appModeList still holds the old items when the
					// request fails, so only a toast appears. On the cache path, the list was
					// cleared, so the empty view shows the error text instead.
					if (appModeList.size() == 0) {
						tv.setText(getResources().getString(R.string.load_data_exception_onclick));
					} else {
						Toast.makeText(getActivity(), "当前网络不可用，请检查你的网络设置。", Toast.LENGTH_SHORT).show();
					}
					tv.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							loading.setVisibility(View.VISIBLE);
							tv.setOnClickListener(null);
							tv.setText("");
							loadData();
						};
					});
				}
			});
		}
	}
	
	/**
	 * Copies each cached field into a new AppModel. The group flag and area id are not carried
	 * over.
	 */
	private AppModel transferAppModel(AppModelCach appModelCach){
		AppModel appModel = new AppModel();
		appModel.setAppId(appModelCach.getAppId());
		appModel.setAppAction(appModelCach.getAppAction());
		appModel.setAppCategoryId(appModelCach.getAppCategoryId());
		appModel.setAppCode(appModelCach.getAppCode());
		appModel.setAppDescription(appModelCach.getAppDescription());
		appModel.setAppLevel(appModelCach.getAppLevel());
		appModel.setAppName(appModelCach.getAppName());
		appModel.setAppType(appModelCach.getAppType());
		appModel.setAppUrl(appModelCach.getAppUrl());
		appModel.setAuthType(appModelCach.getAuthType());
		appModel.setBigIcon(appModelCach.getBigIcon());
		appModel.setCurrentVersionId(appModelCach.getCurrentVersionId());
		appModel.setDeveloper(appModelCach.getDeveloper());
		appModel.setDownloadNum(appModelCach.getDownloadNum());
		appModel.setDownloadPath(appModelCach.getDownloadPath());
		appModel.setHidden(appModelCach.isHidden());
		appModel.setOrder(appModelCach.getOrder());
		appModel.setSize(appModelCach.getSize());
		appModel.setSmallIcon(appModelCach.getSmallIcon());
		appModel.setVersionAlias(appModelCach.getVersionAlias());
		appModel.setVersionCode(appModelCach.getVersionCode());
		appModel.setVersionDescription(appModelCach.getVersionDescription());
		appModel.setVersionLevel(appModelCach.getVersionLevel());
		appModel.setVersionName(appModelCach.getVersionName());
		appModel.setMId(appModelCach.getMId());
		return appModel;
	}
	
	private void getRemoteData() throws Exception {
		JSONObject json = CityPreference.getCityJson();
		// Same area lookup and fallback as the cache path, so reads and writes use the same key.
		String areaId = json.getString("AREA_ID");
		if(TextUtils.isEmpty(areaId)){
			areaId = CityModel.getCityModel("3").getAREA_ID();
		}
		String reqAddr = String.format("app/getAllAppsByCategoryId?categoryId=%s&areaId=%s&terminalCode=2", CATEGORY, areaId); 
		String temp = HttpRequestClient.doWebRequest(reqAddr);
		// Cleared only after the request returns, so a failed request leaves the current items in
		// place.
		appModeList.clear();
		JSONArray array = new JSONArray(temp);
		// Existing cached rows for this category and area are deleted before the new ones are
		// saved.
		AppModelCach.deleteData(CATEGORY, areaId);// 删除缓存中对应的数据
		int len = array.length();
		for (int i = 0; i < len; i++) {
			AppModelCach appModelCach = new AppModelCach();
			AppModel appModelTemp = new AppModel();
			JSONObject jsonObject = array.getJSONObject(i);
			appModelCach.loadFromJSONObject(jsonObject);
			appModelCach.setAreaId(areaId);
			// Only entries whose group flag is 0 are cached, but every entry is shown. A later
			// cached load therefore lists fewer items than this one when groups are present.
			if(appModelCach.getIsGroup() == 0){//不是组，而单独应用
				appModelCach.save();
			}
			appModelTemp.loadFromJSONObject(jsonObject);
			appModeList.add(appModelTemp);
		}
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
		
		location.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A city picked here takes effect through the name check in onResume.
				Intent intent = new Intent(getActivity(), JmtCityListActivity.class);
				startActivity(intent);
			}
		});
	}
}
