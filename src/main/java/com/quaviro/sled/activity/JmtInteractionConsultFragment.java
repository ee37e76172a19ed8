/*
 * Builds the interaction-consult tab: a pull-to-refresh screen with a city header, a short list of
 * forum questions and a list of apps. On start it shows the cached forum JSON and the cached apps
 * first. A worker thread then fetches the forum page from the server, while the presenter, given
 * messageHandler, reports app results as Handler messages. Forum items are parsed off the UI
 * thread and applied to forumList through runOnUi. A pull ends when both listLoaded and dataLoaded
 * are true. A city-change broadcast replaces cityModel and reruns refreshData.
 */
package com.quaviro.sled.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import bingo.touch.link.BingoTouchActivity;

import com.quaviro.BingoApplication;
import com.quaviro.sled.JMTApplication;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.AppModelCach;
import com.quaviro.sled.model.CityModel;
import com.quaviro.sled.view.JmtInteractionConsultView;
import com.prinono.app.AppListener;
import com.prinono.app.AppOpener;
import com.prinono.app.AppPresenter;
import com.prinono.app.ApiClient;
import com.prinono.app.CityPreference;
import com.prinono.app.AppConfig2;
import com.prinono.app.HttpExecutor;
import com.prinono.app.ListViewHeightUtil;
import com.prinono.app.LocalStore;
import com.prinono.app.RequestParam;
import com.prinono.app.NetworkUtils;
import com.prinono.app.PtrRefreshHandler;
import com.prinono.app.R;
import com.prinono.app.SplitLineAdapter;
import com.brivono.activity.JmtCityListActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinono.app.CircleBitmapDisplayer;

//互动咨询模块
public class JmtInteractionConsultFragment extends JMTTabItemFragment{
	/**
	 * Read once from AppConfig2 and passed, together with the current area id, to every
	 * deliverCachedApps call.
	 */
	protected final static String interactionIdKey = AppConfig2.getInstance().getValue("interactionID");
    private View locationView;
    private TextView areaNameText;

    private boolean refreshing = false;
    private PtrClassicFrameLayout refreshLayout;
    private ScrollView scrollView;

	private View forumLoadingView;
    private BaseAdapter forumAdapter;
    private List<Map<String, Object>> forumList;
    private ListView forumListView;
	private TextView forumEmptyView;
    private EditText searchText;
    private LinearLayout searchLayout;
	private LinearLayout moreLayout;

    private View appLoadingView;
	private SplitLineAdapter appAdapter;
	private ListView appListView;
	
	private CityModel cityModel;
	private TextView appEmptyView;
	private AppListener presenter;
	/**
	 * Created once and handed to the presenter on each deliverCachedApps call, while appAdapter
	 * reads the same instance, so it must not be reassigned.
	 */
	private List<AppModelCach> appList = new ArrayList<>();
	
	/**
	 * Images are cached in memory and on disk and drawn through CircleBitmapDisplayer.
	 */
	DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.displayer(new CircleBitmapDisplayer()).build();
	
	public JmtInteractionConsultFragment() {
		// Created here so it exists before initViews builds the adapter and loadListFromCache
		// fills it.
		forumList = new ArrayList<>();
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		cityModel = CityPreference.getCurrentCity();
		// The presenter gets messageHandler, so its results come back as the messages handled
		// below.
		presenter = new AppPresenter(getActivity(), messageHandler);
		return inflater.inflate(R.layout.jmt_interaction_desktop_new, null);
	}

	/**
	 * Case 0 only marks app data as loaded. Case 1 redraws the app list and marks it loaded. Case
	 * 3 redraws and then calls deliverCachedApps again with true, as refreshData does. Any other
	 * code goes to the base Handler.
	 */
	Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 0:
				onAppsLoaded(msg);
				break;
			case 1:
				onAppListUpdated(msg);
				dataLoaded = true;
				checkLoadingComplete();
				break;
			case 3: 
				onAppListUpdated(msg);
				presenter.deliverCachedApps(true, appList, interactionIdKey, cityModel.getAREA_ID());
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};
    /**
     * Both flags are reset in refreshData, and each loading path sets one of them; the pull
     * indicator is released only once both are set.
     */
    private boolean listLoaded = false, dataLoaded = false;
    
    private void checkLoadingComplete() {
    	if(listLoaded && dataLoaded) {
    		refreshLayout.refreshComplete();
    	}
    }

    private void initAdapters() {
		forumAdapter = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// forumList can be cleared and refilled before the adapter is notified, so a
				// position can outrun its size.
				if(position < forumList.size())
					return JmtInteractionConsultView.bindView(getActivity(), convertView, forumList.get(position));

				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return forumList.get(position);
			}

			@Override
			public int getCount() {
				return forumList.size();
			}
		};
		forumListView.setAdapter(forumAdapter);


		// On a row with no recycled view it inflates jmt_menu_item_new, then shows the app's name
		// and icon and opens the app on click.
		appAdapter = new SplitLineAdapter() {
			@Override
			public View getView2(int position, View convertView,
								 ViewGroup parent) {
				if(convertView == null) convertView = inflater.inflate(R.layout.jmt_menu_item_new, null);
				if(position < appList.size()) {
					ImageView logo = (ImageView)convertView.findViewById(R.id.left_logo);
					TextView titleText = (TextView)convertView.findViewById(R.id.middle_title);
					// Entries are cast to AppModel, so the presenter must fill appList with
					// AppModel instances.
					final AppModel app = (AppModel) appList.get(position);
					String title = app.getAppName();

					// City-scoped apps get the current city name prefixed, e.g. city NAME
					// "Springfield" and app "Consult" give "[Springfield]Consult". If the city
					// JSON fails, the exception is only logged and the plain name stays.
					if(app.getAreaType().equals("1")){
						try{
							JSONObject city = CityPreference.getCityJson();
							title = "[" + city.getString("NAME") + "]" + title;
						}catch (Exception e){
							e.printStackTrace();
						}
					}

					titleText.setText(title);
					if(app.getSmallIcon()!=null) {
						// The stored icon path is expanded to a full URL by ApiClient before
						// loading.
						String image = ApiClient.getFullUrl(app.getSmallIcon());
						ImageLoader.getInstance().displayImage(image, logo, displayOptions);
					}

					// The listener is set again on every bind because recycled rows would
					// otherwise open the app of an earlier position.
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AppOpener.launchApp(currentActivity, null, app);
						}
					});
				}
				return convertView;
			}

			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return appList.get(position);
			}
			
			@Override
			public int getCount() {
				return appList.size();
			}
		};
		appListView.setAdapter(appAdapter);
	}
	
	/**
	 * Starts a full reload: the forum list is fetched on a new thread, and apps are requested from
	 * the presenter with true.
	 */
	private void refreshData() {
		listLoaded = false;
		dataLoaded = false;
		// Network access runs off the main thread, since Android rejects network calls on the UI
		// thread.
		new Thread(){
			@Override
			public void run() {
				loadListFromServer();
			}
		}.start();
		presenter.deliverCachedApps(true, appList, interactionIdKey, cityModel.getAREA_ID());
	}
	
	/**
	 * Runs on a worker thread. It posts the query, saves the raw response to LocalStore before
	 * parsing it, builds item maps, and hands them to the UI thread. A response that later fails
	 * to parse is still saved and is read by loadListFromCache on the next start.
	 */
	private void loadListFromServer() {
		try {
			String url = ApiClient.nywIntfUrl + "/nyw/forpagelist";
			List params = new ArrayList<>();
			// Only page 1 with four items is requested; the full list is reached through the more
			// row.
			params.add(new RequestParam("pageNum", String.valueOf(1)));
			params.add(new RequestParam("pageSize", String.valueOf(4)));
			params.add(new RequestParam("hasPwd", String.valueOf(0)));
			params.add(new RequestParam("hasAnswer", String.valueOf(1)));
			params.add(new RequestParam("isVisiable", String.valueOf(0)));

            String result = ApiClient.requestText(url, HttpExecutor.HttpMethod.POST, params);

			LocalStore.getInstance(getActivity()).saveForumCache(result);

			JSONObject obj = new JSONObject(result);
			JSONArray arr = obj.getJSONArray("DATAS");
			final List<Map<String, Object>> items = new ArrayList<>();
			int len = arr.length();
			for(int i = 0; i< len; i++) {
				JSONObject o = arr.getJSONObject(i);
				Map<String, Object> item = new HashMap<>();
				// These keys must match the ones used in loadListFromCache, since both build the
				// maps the forum adapter binds.
				item.put("attrTitle", o.get("qtitle"));
				item.put("attrDate", o.get("qtime"));
				item.put("attrId", o.get("forumid"));
				items.add(item);
			}
			// forumList and the views are changed only here on the UI thread; items was built on
			// the worker, so the adapter never sees a half-filled list.
			runOnUi(new Runnable() {
				@Override
				public void run() {
					forumList.clear();
					forumList.addAll(items);
					//数据加载完毕，显示提示
					if(forumList.size() == 0){
						forumLoadingView.setVisibility(View.GONE);
						forumAdapter.notifyDataSetChanged();
						forumEmptyView.setText(getResources().getString(R.string.no_data_tips));
						forumEmptyView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								forumLoadingView.setVisibility(View.VISIBLE);
								forumEmptyView.setOnClickListener(null);
								forumEmptyView.setText("");
								new Thread(){
									@Override
									public void run() {
										loadListFromServer();
									}
								}.start();
							}
						});
					}else{
						forumLoadingView.setVisibility(View.GONE);
						forumAdapter.notifyDataSetChanged();
						// The list sits inside a ScrollView, so its height is set to fit all its
						// rows.
						new ListViewHeightUtil().setListViewHeight(forumListView);
					}
					// listLoaded is set on success, on empty results and in the catch, so a failed
					// forum load still lets the pull finish once the apps arrive.
					listLoaded = true;
					checkLoadingComplete();
				}
			});
		}
		catch (Exception e) {
			e.printStackTrace();
			runOnUi(new Runnable() {
				@Override
				public void run() {
					listLoaded = true;
					checkLoadingComplete();
				}
			});
		}
	}
	
	/**
	 * Runs on the UI thread during initViews and fills forumList directly. The finally block
	 * always starts a server load, even when the cache is empty or fails to parse.
	 */
	private void loadListFromCache() {
		String result = LocalStore.getInstance(getActivity()).getForumCache();
		try {
			if(result != null && !TextUtils.isEmpty(result)) {
				JSONObject obj = new JSONObject(result);
				JSONArray arr = obj.getJSONArray("DATAS");
				forumList.clear();
				int len = arr.length();
				for(int i = 0; i< len; i++) {
					JSONObject o = arr.getJSONObject(i);
					Map<String, Object> item = new HashMap<>();
					item.put("attrTitle", o.get("qtitle"));
					item.put("attrDate", o.get("qtime"));
					item.put("attrId", o.get("forumid"));
					forumList.add(item);
				}
				forumLoadingView.setVisibility(View.GONE);
				forumAdapter.notifyDataSetChanged();
				new ListViewHeightUtil().setListViewHeight(forumListView);
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}finally {
			new Thread(){
				@Override
				public void run() {
					loadListFromServer();
				}
			}.start();
		}
	}

	/**
	 * The message content is not read; this only marks app data as loaded.
	 */
	private void onAppsLoaded(Message msg) {
    	dataLoaded = true;
    	checkLoadingComplete();
	}

	/**
	 * This ends the pull directly, without waiting for listLoaded.
	 */
	private void onAppListUpdated(Message msg) {
		appAdapter.notifyDataSetChanged();
		appLoadingView.setVisibility(View.GONE);
		new ListViewHeightUtil().setListViewHeight(appListView);
		refreshLayout.refreshComplete();
	}

	/**
	 * Views must be found before initData sets their listeners and before initAdapters sets the
	 * adapters. The loaders run after the adapters because they call notifyDataSetChanged.
	 */
	@Override
	protected void initViews() {
		super.initViews();
		//初始化头部
		inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        locationView = findView(R.id.location);
    	areaNameText = (TextView) findView(R.id.area);
    	cityModel = CityPreference.getCurrentCity();
    	String areaName = cityModel.getNAME();
    	areaNameText.setText(areaName);
    	
    	scrollView = (ScrollView) findView(R.id.srollview);
		//初始化下拉刷新
		refreshLayout = (PtrClassicFrameLayout) findView(R.id.ptr_view_frame);
		// Pull settings: a drag resistance of 1.7, and a refresh that starts at 1.2 times the
		// header height, only on release. The header stays visible while refreshing.
		refreshLayout.setMode(PtrFrameLayout.Mode.REFRESH);
		refreshLayout.setResistance(1.7f);
		refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
		refreshLayout.setDurationToClose(200);
		refreshLayout.setDurationToCloseHeader(1000);
		refreshLayout.setPullToRefresh(false);
		refreshLayout.setKeepHeaderWhenRefresh(true);
		refreshLayout.setPtrHandler(new PtrRefreshHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout refreshLayout) {
				// With no network, a toast is shown, the pull ends and no data is requested.
				if(!NetworkUtils.isNetworkAvailable(getActivity())){
					JMTApplication.getInstance().showToast("当前网络不可用，请检查你的网络设置。", Toast.LENGTH_SHORT);
					refreshLayout.refreshComplete();
				}else{
					refreshing = true;
					refreshData();
				}
			}
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// scrollView is passed in place of content, so whether a pull may start depends on
				// the scroll view's position.
				return super.checkCanDoRefresh(frame, scrollView, header);
			}
		});

		//“论坛”部分
		forumLoadingView = findView(R.id.loading1);
		forumListView = (ListView) findView(R.id.interactionListView);
		moreLayout = (LinearLayout) findView(R.id.interactionMore);
		// The empty views are built in code and attached to their lists, which show them when
		// their adapter reports zero rows.
		forumEmptyView = new TextView(getActivity());
		forumEmptyView.setGravity(Gravity.CENTER);
		forumListView.setEmptyView(forumEmptyView);
		//初始化应用列表
		appLoadingView = findView(R.id.loading2);
		appListView = (ListView)findView(R.id.listView);
		searchLayout = (LinearLayout) findView(R.id.interactionSearch);
		appEmptyView = new TextView(getActivity());
		appEmptyView.setGravity(Gravity.CENTER);
		appListView.setEmptyView(appEmptyView);
		initData();
		initAdapters();

		forumLoadingView.setVisibility(View.VISIBLE);
		appLoadingView.setVisibility(View.VISIBLE);

		//先从缓存里把面条和应用列表加载出来，然后再从服务器上把数据更新一遍。
		loadListFromCache();
		// On first load the presenter is asked with false, while refreshData and message 3 pass
		// true.
		presenter.deliverCachedApps(false, appList, interactionIdKey, cityModel.getAREA_ID());
	}
	/**
	 * Wires the three header rows: the city row opens the city list, the search row opens a result
	 * page, and the more row opens the full consult list.
	 */
	@Override
	protected void initData() {
		locationView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), JmtCityListActivity.class);
				startActivity(intent);
			}
		});
		
		searchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyword is read at click time, encoded and appended, e.g. "123" gives
				// ".../intf/result_details.jsp?id=123".
				searchText = (EditText) findView(R.id.interactionSearchTxt);
				String keyword = searchText.getText().toString();
				// Application context and BingoApplication are used for the intent, with the
				// access token from LocalStore added as an extra.
				Intent intent = new Intent(BingoApplication.getInstance(), BingoTouchActivity.class);
				String url = ApiClient.nywIntfUrl + "/intf/result_details.jsp?id=" + Uri.encode(keyword);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("startUrl", url);
				intent.putExtra("appName", "结果查询");
				intent.putExtra("accessToken", LocalStore.getInstance(BingoApplication.getInstance()).getToken().accessToken);
				BingoApplication.getInstance().startActivity(intent);
			}
		});
		
		moreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), JmtConsultMoreActivity.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * Expects a CityModel under AREA_FLAG. It replaces cityModel, which later deliverCachedApps
	 * calls and the header use, then shows the app spinner and reloads both lists.
	 */
	@Override
	public void onReceiveBroadcast(Context context, Intent intent) {
		super.onReceiveBroadcast(context, intent);
		//切换定位成功
		cityModel = (CityModel) intent.getSerializableExtra("AREA_FLAG");
		areaNameText.setText(cityModel.getNAME());
		appLoadingView.setVisibility(View.VISIBLE);
		refreshData();
	}
}
