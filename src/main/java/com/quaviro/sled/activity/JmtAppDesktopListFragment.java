/*
 * Shows the app desktop for the cached city: one block per app category, each listing its apps
 * with a button that expands or collapses the list. On view setup it renders the locally cached
 * categories and apps, then starts a pull-to-refresh. That refresh asks the presenter for
 * recommended apps, handing it the shared appGroups list. The presenter reports back through
 * messageHandler, where message 90000 closes the refresh header and 90001 re-renders the groups
 * from appGroups. An area-change broadcast updates the city label and starts another refresh.
 */
package com.quaviro.sled.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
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
import com.quaviro.sled.model.AppModelCach;
import com.quaviro.sled.model.CityModel;
import com.prinono.app.AppConfig2;
import com.prinono.app.AppItemViews;
import com.prinono.app.AppListener;
import com.prinono.app.AppPresenter;
import com.prinono.app.ApiClient;
import com.prinono.app.CityPreference;
import com.prinono.app.ListViewHeightUtil;
import com.prinono.app.NetworkUtils;
import com.prinono.app.R;
import com.prinono.app.PtrRefreshHandler;
import com.brivono.activity.JmtCityListActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinono.app.CircleBitmapDisplayer;

public class JmtAppDesktopListFragment extends JMTTabItemFragment{

	private LinearLayout desktopContainer;
	private View loadingView;
	private AppListener presenter;
	/**
	 * Collapsed groups show at most this many rows; larger groups get the expand toggle.
	 */
	private int maxVisibleRows = 3; //一组显示的最大行数
	/**
	 * Shared with the presenter and rendered by renderGroups; each inner list holds one category's
	 * apps.
	 */
	private List<List<AppModelCach>> appGroups = new ArrayList<List<AppModelCach>>();


	private CityModel selectedCity = null;
	/**
	 * Set to true once a pull refresh starts with a network, and passed to the presenter on each
	 * load.
	 */
	private boolean forceRefresh = false;
	private String businessId = AppConfig2.getInstance().getValue("businessID");
	// 加载选择城市信息
	private View locationView;
	private TextView areaText;
	private View searchBar;
	private PtrClassicFrameLayout refreshLayout;
	private ScrollView scrollView;
	
	/**
	 * Category icons are cached in memory and on disk and drawn through CircleBitmapDisplayer.
	 */
	DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
	.cacheInMemory(true).cacheOnDisk(true)
	.displayer(new CircleBitmapDisplayer())
	.build();
	
	
	private void initRefreshLayout(){
		scrollView = (ScrollView)findView(R.id.srollview);
		refreshLayout = (PtrClassicFrameLayout)findView(R.id.ptr_view_frame);
		// With setPullToRefresh false the refresh starts on release, not while pulling. The
		// trigger distance is 1.2 times the header height under a resistance of 1.7, and the
		// header stays open while refreshing.
		refreshLayout.setMode(PtrFrameLayout.Mode.REFRESH);
		refreshLayout.setResistance(1.7f);
		refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
		refreshLayout.setDurationToClose(200);
		refreshLayout.setDurationToCloseHeader(1000);
		refreshLayout.setPullToRefresh(false);
		refreshLayout.setKeepHeaderWhenRefresh(true);
		refreshLayout.setPtrHandler(new PtrRefreshHandler() {
			
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Without a network the header is closed at once and nothing is requested.
				if (!NetworkUtils.isNetworkAvailable(getBaseActivity())) {
					JMTApplication.getInstance().showToast("当前网络不可用，请检查你的网络设置。", Toast.LENGTH_SHORT);
					frame.refreshComplete();
				} else {
					forceRefresh = true;

				loadData();
				}
			}
			
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// The scroll view is passed as the content to check, so whether a pull may start
				// is judged from the scroll view rather than from the frame's own content.
				return super.checkCanDoRefresh(frame, scrollView, header);
			}
		});
	}
	
	private void renderGroups(){
		try{
			// The container is rebuilt from scratch on each call, and the refresh header is closed
			// as the new views go in.
			desktopContainer.removeAllViews();
			refreshLayout.refreshComplete();
			int groupCount = appGroups.size();
			for(int gi = 0; gi < groupCount; gi++){
				View groupView = getBaseActivity().getLayoutInflater().inflate(R.layout.view_app_group_list, null);
				// The first group hides its tag view.
				if(gi == 0)
					groupView.findViewById(R.id.tag).setVisibility(View.GONE);
				final List<AppModelCach> source = appGroups.get(gi);
				final List<AppModelCach> group = new ArrayList<AppModelCach>();
				final int count = source.size();
				for(int ai = 0; ai < count; ai++){
					final AppModelCach app= source.get(ai);
					// The category's icon and name are taken from the group's first app.
					if(ai == 0){
						ImageView imageView = (ImageView)groupView.findViewById(R.id.categoryImg);
						ImageLoader.getInstance().displayImage(ApiClient.buildFileUrl(app.getCategoryIcon()) , imageView, imageOptions);
						String categoryNam=app.getCategoryName();
						TextView title = (TextView)groupView.findViewById(R.id.categoryName);
						title.setText(categoryNam);
					}
					group.add(app);
				}
				final ListView listView = (ListView)groupView.findViewById(R.id.list);
				final ToggleButton btnMore = (ToggleButton)groupView.findViewById(R.id.btn);
				// Example: a group of 5 apps shows 3 rows with the toggle; checking it rebinds all
				// 5 and unchecking returns to 3. A group of 3 or fewer hides the line and the
				// toggle and shows every row.
				if(count <= maxVisibleRows){
				// 不出现展开和收起按钮
					groupView.findViewById(R.id.line).setVisibility(View.GONE);
					btnMore.setVisibility(View.GONE);
					bindGroupAdapter(listView, group, count);
				} else
					bindGroupAdapter(listView, group, maxVisibleRows);

				btnMore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(isChecked){
							bindGroupAdapter(listView, group, count);
						} else {
							bindGroupAdapter(listView, group, maxVisibleRows);
						}
					}
				});
				desktopContainer.addView(groupView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
				// If anything above throws, the catch only prints it and the loading view stays
				// visible.
				loadingView.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}

	}

	/**
	 * Built with the no-argument constructor, so messages are handled on the looper of the thread
	 * that created the fragment.
	 */
	Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// 刷新完成
			case 90000:
				onRefreshDone(msg);
				break;
				// 请求重新绘制应用组
			case 90001:
				onRenderRequested(msg);
				break;	
			default:
				super.handleMessage(msg);
			}
		}

	};
	
	private void loadData(){
		// The area id is read from the cached city on each call, not from selectedCity.
		presenter.deliverRecommendApps(forceRefresh, appGroups, businessId, CityPreference.loadCachedCity().getAREA_ID());
	}
	
	private void loadCategories(){
		// Groups are rebuilt from the local cache; categories with no cached apps are skipped, so
		// each group added holds at least one app.
		appGroups.clear();
		String areaId = CityPreference.loadCachedCity().getAREA_ID();
		List<AppCategoryCachModel> cacheCategories = null;
		if (cacheCategories != null) {
			cacheCategories.clear();
		}
		cacheCategories = AppCategoryCachModel.getList(areaId, businessId);
		for (AppCategoryCachModel cate : cacheCategories) {
			List<AppModelCach> group = AppModelCach.getList(cate.getAppCategoryId(), areaId);
			if(group.size() == 0)
				continue;
			appGroups.add(group);
		}
		
		renderGroups();
		// After the cached groups are shown, a refresh starts 100 ms later through autoRefresh,
		// which runs onRefreshBegin and so loadData.
		refreshLayout.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				refreshLayout.autoRefresh();
			}
		}, 100);
	}
	
	private void onRefreshDone(Message msg){
		refreshLayout.refreshComplete();
	}
	
	private void bindGroupAdapter(final ListView listView, final List<AppModelCach> group, final int count){
		// getCount returns count, which is below group.size() when the group is collapsed;
		// positions past count are never requested, so only the first rows appear.
		listView.setAdapter(new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if(position < group.size()){
					AppModelCach app = group.get(position);
					convertView = AppItemViews.createView(getBaseActivity(), inflater, convertView, app);
				} 
				return convertView;
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return group.get(position);
			}
			
			@Override
			public int getCount() {
				return count;
			}
		});
		// The list height is recomputed by ListViewHeightUtil after each rebind, since the row
		// count may have changed.
		new ListViewHeightUtil().setListViewHeight(listView);
	}

	private void onRenderRequested(Message msg){
		renderGroups();
	}

	@Override
	protected void initData() {
		super.initData();
		// The location view opens the city list and the search bar opens the app search.
		locationView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseActivity(), JmtCityListActivity.class);
				startActivity(intent);
			}
		});
		searchBar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseActivity(), JmtAppSearchListActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initViews() {
		super.initViews();
		desktopContainer = (LinearLayout)findView(R.id.desktop);
		loadingView = findView(R.id.loading);
		locationView = findView(R.id.location);
		areaText = (TextView) findView(R.id.area);
		searchBar = findView(R.id.searchBar);
		String area = CityPreference.loadCachedCity().getNAME();
		areaText.setText(area);
		// The views must be found before initRefreshLayout, and refreshLayout must be set up
		// before loadCategories, because renderGroups and the delayed autoRefresh use it.
		initRefreshLayout();
		loadCategories();
	}

	
	@Override
	public void onReceiveBroadcast(Context context, Intent intent) {
		super.onReceiveBroadcast(context, intent);
		// The new city arrives as the AREA_FLAG extra; only its name is used here before the
		// delayed refresh.
		selectedCity = (CityModel) intent.getSerializableExtra("AREA_FLAG");
		areaText.setText(selectedCity.getNAME());
		refreshLayout.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				refreshLayout.autoRefresh();
			}
		}, 100);
	}
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView2 = inflater.inflate(R.layout.fragment_jmt_app_desktop_list, container, false);
		// The presenter is given messageHandler, the route by which its results come back to this
		// fragment.
		presenter = new AppPresenter(getBaseActivity(), messageHandler);
		return rootView2;
	}
	
	private View rootView2;
}
