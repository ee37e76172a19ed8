/*
 * Shows apps grouped by category for the current area inside a pull-to-refresh scroll view.
 * loadGroups rebuilds appGroups from the local category and app caches. It then either starts
 * LoadGuideAppsThread or calls renderGroups directly. renderGroups inflates one block per group
 * with the category icon and name, a list of the first columnCount apps and a toggle that expands
 * the rest. Pull-to-refresh and the APP_GUIDE_REFRESH broadcast are handled by helper classes that
 * reach private state only through the static accessors.
 */
package com.quaviro.sled.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quaviro.sled.model.AppCategoryCachModel;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.AppModelCach;
import com.quaviro.sled.model.CityModel;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.prinono.app.CityPreference;
import com.prinono.jmt.BroadcastActions;
import com.prinono.jmt.GroupAppAdapter;
import com.prinono.jmt.GroupExpandListener;
import com.prinono.jmt.GuideLocationClickListener;
import com.prinono.jmt.GuideRefreshListener;
import com.prinono.jmt.GuideRefreshReceiver;
import com.prinono.app.ListViewHeightUtil;
import com.prinono.jmt.LoadGuideAppsThread;
import com.prinono.app.NetworkUtil;
import com.prinono.jmt.R;
import com.prinono.jmt.ServerApi;
import com.prinono.app.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class JmtAppGuideListFragment extends JMTTabItemFragment {
	private View rootView;
	private LinearLayout desktopLayout;
	private View loadingView;
	private View locationView;
	private TextView areaView;
	private PullToRefreshScrollView pullRefreshScroll;
	/**
	 * Fixed id passed as the second argument to AppCategoryCachModel.getList. It is a different
	 * value from the local areaId that loadGroups reads from CityPreference.
	 */
	private String  areaId="ff1a7d92-e666-4b33-a014-8279a3abecc4";
	/**
	 * Groups with this many apps or fewer show them all and hide the toggle; longer groups show
	 * this many until expanded.
	 */
	private int columnCount=3;//每行展示个数
	private String areaName=null;
	private boolean needReload = false;
	
	private List<List<AppModel>> appGroups=new ArrayList<List<AppModel>>();
	
	private CityModel city = null;
	
	/**
	 * Used only for the category icons in renderGroups, with memory and disk caching on.
	 */
	DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new CircleBitmapDisplayer()).build();
	
	/**
	 * Read and written only through the static isRefreshing and setRefreshing.
	 */
	private boolean refreshing = false;
	
	/**
	 * 
		<b>方法描述</b>：加载区域名称
		<b>参数说明</b>
		
	 */
	
	private void loadAreaName() {
		// If the stored JSON lacks "NAME", the area label keeps its previous text and only a stack
		// trace is printed.
		try {
			String jstring = CityPreference.loadOrCreateDefaultJson().getString("NAME");
			areaView.setText(jstring);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void initPullRefresh() {
		// 设置 Loading刷新效果
		pullRefreshScroll = (PullToRefreshScrollView)findViewById(R.id.pull_refresh_scrollview);
		pullRefreshScroll.setOnRefreshListener(new GuideRefreshListener(this));
		// Refresh is allowed only by pulling from the top.
		pullRefreshScroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);	
		
		//注册广播
		registerReceiver(new GuideRefreshReceiver(this), new IntentFilter(BroadcastActions.APP_GUIDE_REFRESH));
	}
	
	/**
	 * Clears earlier blocks and ends any running refresh animation before rebuilding. The first
	 * group hides its tag view. Any exception stops the loop and leaves the loading view visible,
	 * since it is hidden only after all groups are added.
	 */
	private void renderGroups(){
		try{
			desktopLayout.removeAllViews();
			pullRefreshScroll.onRefreshComplete();
			for(int i = 0, len = appGroups.size(); i < len; i++){
				View view = getActivity().getLayoutInflater().inflate(R.layout.view_app_group_list, null);
				if(i == 0) view.findViewById(R.id.tag).setVisibility(View.GONE);
				List<AppModel> list = appGroups.get(i);
				int length=list.size();
				for(int j=0;j<length;j++){
					AppModel model = list.get(j);
					// Icon and name come from the group's first app; an empty group gets a block
					// with no header text.
					if (j == 0) {
						ImageView categoryImg = (ImageView) view.findViewById(R.id.categoryImg);
						ImageLoader.getInstance().displayImage(ServerApi.getImageUrl(model.getCategoryIcon()), categoryImg,displayOptions);
						
						String categoryName = model.getCategoryName();
						TextView categoryNameView = (TextView)view.findViewById(R.id.categoryName);
						categoryNameView.setText(categoryName);
					}
				}
				final ListView lv = (ListView)view.findViewById(R.id.list);
				final ToggleButton btn = (ToggleButton)view.findViewById(R.id.btn);
				
				// Example: a group of 2 apps binds 2 rows and hides the toggle and divider, while
				// a group of 5 binds 3 rows and keeps the toggle visible.
				int size=length;
				//不超过显示一行的个数 展开按钮 不显示
				
				if(size<=columnCount){
					btn.setVisibility(View.GONE);
					view.findViewById(R.id.line).setVisibility(View.GONE);
					bindGroupList(lv, list, size);	
				}else{
					bindGroupList(lv, list, columnCount);	
				}				
				// The listener receives the full list and its size so that it can rebind all rows
				// when the group is expanded; it is attached even when the toggle is hidden.
				btn.setOnCheckedChangeListener(new GroupExpandListener(this,lv,list,size));
				// -1, -2 is MATCH_PARENT width and WRAP_CONTENT height, so each block sizes to its
				// bound rows.
				desktopLayout.addView(view, new LinearLayout.LayoutParams(-1, -2));
			}
			loadingView.setVisibility(View.GONE);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}


	/**
	 * appGroups is cleared first, so a failure part-way leaves only the groups built so far.
	 */
	private void loadGroups(){
		try{
			appGroups.clear();
			//加载应用缓存
			String areaId = CityPreference.loadOrCreateDefaultJson().getString("AREA_ID");
			List<AppModel> apps = null;
			if(apps != null) apps.clear();
			// Each cached category becomes one group, and its cached apps are converted to
			// AppModel in the order the caches return them.
			List<AppCategoryCachModel> categoryCachModels=AppCategoryCachModel.getList(areaId, this.areaId);
			for(AppCategoryCachModel category : categoryCachModels){
				List<AppModelCach> appcachModels=AppModelCach.getList(category.getAppCategoryId(), areaId);
				List<AppModel> appModels=new ArrayList<AppModel>();
				for(AppModelCach appmodel : appcachModels){
					AppModel appModel=AppModel.transferAppModel(appmodel);
					appModels.add(appModel);
				}
				appGroups.add(appModels);
			}
			//是否加载服务器应用列表 标识 needReload true：加载服务器应用列表  false： 不加载
			if((needReload || appGroups.size() == 0 || NetworkUtil.isWifi(getActivity())) && NetworkUtil.isConnected(getActivity())){
				needReload = false;
				startLoadThread();
			}
			else 
				renderGroups();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	 private void startLoadThread(){
			Thread thread = new LoadGuideAppsThread(this);
			thread.start();
	 }

	/**
	 * The adapter limits rows to count; the height helper runs after setAdapter so it works from
	 * the new adapter.
	 */
	private void bindGroupList(final ListView lv, List m, int count) {
		lv.setAdapter(new GroupAppAdapter(this,count,m));
		new ListViewHeightUtil().setListViewHeight(lv);
	}

	public static CityModel setCity(JmtAppGuideListFragment fragment, CityModel city) {
		fragment.city = city;
		return city;
	}

	public static PullToRefreshScrollView getPullRefreshScroll(JmtAppGuideListFragment fragment) {
		return fragment.pullRefreshScroll;
	}

	public static String setAreaName(JmtAppGuideListFragment fragment, String areaName) {
		fragment.areaName = areaName;
		return areaName;
	}

	public static void bindGroupList(JmtAppGuideListFragment fragment, ListView lv, List m, int count) {
		fragment.bindGroupList(lv, m, count);
	}

	public static boolean setRefreshing(JmtAppGuideListFragment fragment, boolean refreshing) {
		fragment.refreshing = refreshing;
		return refreshing;
	}

	public static boolean isRefreshing(JmtAppGuideListFragment fragment) {
		return fragment.refreshing;
	}

	public static boolean setNeedReload(JmtAppGuideListFragment fragment, boolean needReload) {
		fragment.needReload = needReload;
		return needReload;
	}

	public static void loadGroups(JmtAppGuideListFragment fragment) {
		fragment.loadGroups();
	}

	public static CityModel getCity(JmtAppGuideListFragment fragment) {
		return fragment.city;
	}

	public static TextView getAreaView(JmtAppGuideListFragment fragment) {
		return fragment.areaView;
	}

	public static int getColumnCount(JmtAppGuideListFragment fragment) {
		return fragment.columnCount;
	}

	public static LayoutInflater getInflater(JmtAppGuideListFragment fragment) {
		return fragment.inflater;
	}

	public static List getAppGroups(JmtAppGuideListFragment fragment) {
		return fragment.appGroups;
	}

	public static String getAreaId(JmtAppGuideListFragment fragment) {
		return fragment.areaId;
	}

	public static String getAreaName(JmtAppGuideListFragment fragment) {
		return fragment.areaName;
	}

	public static void renderGroups(JmtAppGuideListFragment fragment) {
		fragment.renderGroups();
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		locationView.setOnClickListener(new GuideLocationClickListener(this));
	}
	
	/**
	 * Views are found first, then the area name, the refresh setup and the receiver are set up.
	 * loadGroups runs last because it may call renderGroups immediately, which uses desktopLayout,
	 * pullRefreshScroll and loadingView.
	 */
	@Override
	protected void initViews() {
		super.initViews();
		desktopLayout=(LinearLayout)findViewById(R.id.desktop);
		loadingView=findViewById(R.id.loading);
		locationView=findViewById(R.id.location);
		areaView=(TextView)findViewById(R.id.area);
		loadAreaName();
		initPullRefresh();
		loadGroups();
	}


	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated against the container for its layout parameters but not attached, since the
		// returned view is attached by the fragment machinery; it is also kept in rootView.
		rootView = inflater.inflate(R.layout.fragment_jmt_app_guide_list, container, false);
		return rootView;
	}
}
