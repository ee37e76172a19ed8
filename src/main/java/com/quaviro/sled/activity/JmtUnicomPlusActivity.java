/*
 * Shows a pull-to-refresh page of app categories for the area held in AreaStore, with one inflated
 * block per category and a grid of its apps. onResume reloads only when the area name has changed.
 * loadCategories first builds categoryGroups from the local cache tables. It then either renders
 * them, or clears the list and starts UnicomPlusLoadThread when a refresh was requested,
 * RefreshPolicy asks for one, or the cache is empty. The static accessors let that thread and the
 * listeners read and set the private state (areaCode, refreshing, categoryGroups) and call back
 * into binding and rendering.
 */
package com.quaviro.sled.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quaviro.sled.model.AppCategoryCachModel;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.AppModelCach;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.prinono.jmt.AreaStore;
import com.prinono.jmt.HttpApi;
import com.prinono.app.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinono.jmt.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.prinono.jmt.RefreshPolicy;
import com.prinono.jmt.UnicomPlusBackListener;
import com.prinono.jmt.UnicomPlusGridAdapter;
import com.prinono.jmt.UnicomPlusLoadThread;
import com.prinono.jmt.UnicomPlusLocationListener;
import com.prinono.jmt.UnicomPlusRefreshListener;
import com.prinono.jmt.UnicomPlusToggleListener;
import com.prinono.jmt.ViewHeightUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

public class JmtUnicomPlusActivity extends JMTBaseActivity {
	
	/**
	 * The limit passed to the grid adapter for a category with more apps than this; at or below
	 * it, the category's full app count is passed and the toggle button is hidden.
	 */
	private final int columnCount = 3;
	private PullToRefreshScrollView refreshScrollView;
	private View backView;
    private LinearLayout unicomPlusLayout;
    private View loadingView;
    private View noDataTip;
    private View locationView;
    private TextView areaView;
    
    /**
     * Written and read only through the static setAreaCode and getAreaCode accessors; nothing else
     * in this class uses it.
     */
    private String areaCode = null;
    /**
     * Area name seen by the last onResume that reloaded; it is null until then, so the first
     * resume always loads.
     */
    private String lastAreaName = null;
    
    /**
     * When set true through setRefreshing, the next loadCategories skips the cache and fetches;
     * loadCategories resets it to false before starting the fetch.
     */
    private boolean refreshing = false;
    
    /**
     * Category icons fall back to a default drawable on failure, are cached in memory and on disk,
     * and are drawn through CircleBitmapDisplayer.
     */
    DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.default_user).cacheInMemory(true).cacheOnDisk(true).displayer(new CircleBitmapDisplayer()).build();
	@Override
	protected void initViews() {
		super.initViews();
		backView = findViewById(R.id.back_view);
        unicomPlusLayout = (LinearLayout)findViewById(R.id.unicom_plus);
        loadingView = findViewById(R.id.loading);
        locationView = findViewById(R.id.location);
        areaView = (TextView)findViewById(R.id.area);
        noDataTip = findViewById(R.id.no_data_tip);
        
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        refreshScrollView.setOnRefreshListener(new UnicomPlusRefreshListener(this));
        // Pull-from-start only, so pulling down is the single refresh gesture handled by the
        // listener that was given this activity.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		
		backView.setOnClickListener(new UnicomPlusBackListener(this));
		
		locationView.setOnClickListener(new UnicomPlusLocationListener(this));
	}
	
	/**
	 * One inner list per cached category, in the order the category query returned them, each
	 * holding that category's apps as AppModel; loadCategories clears it at the start and again
	 * before a server fetch.
	 */
	private List<List<AppModel>> categoryGroups = new ArrayList<List<AppModel>>();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jmt_unicom_plus);
        
    }

    /**
     * Copies every cached field into a fresh AppModel, one setter per getter, so rendering and the
     * adapters work only with AppModel.
     */
    private AppModel convertToAppModel(AppModelCach cach) {
		AppModel model = new AppModel();
		model.setAppId(cach.getAppId());
		model.setAppAction(cach.getAppAction());
		model.setAppCategoryId(cach.getAppCategoryId());
		model.setAppCode(cach.getAppCode());
		model.setAppDescription(cach.getAppDescription());
		model.setAppLevel(cach.getAppLevel());
		model.setAppName(cach.getAppName());
		model.setAppType(cach.getAppType());
		model.setAppUrl(cach.getAppUrl());
		model.setAuthType(cach.getAuthType());
		model.setBigIcon(cach.getBigIcon());
		model.setCurrentVersionId(cach.getCurrentVersionId());
		model.setDeveloper(cach.getDeveloper());
		model.setDownloadNum(cach.getDownloadNum());
		model.setDownloadPath(cach.getDownloadPath());
		model.setHidden(cach.isHidden());
		model.setOrder(cach.getOrder());
		model.setSize(cach.getSize());
		model.setSmallIcon(cach.getSmallIcon());
		model.setVersionAlias(cach.getVersionAlias());
		model.setVersionCode(cach.getVersionCode());
		model.setVersionDescription(cach.getVersionDescription());
		model.setVersionLevel(cach.getVersionLevel());
		model.setVersionName(cach.getVersionName());
		model.setMId(cach.getMId());
		model.setRank(cach.getRank());
		model.setCategoryIcon(cach.getCategoryIcon());
		model.setCategoryName(cach.getCategoryName());
		
		return model;
	}
    
    private void loadCategories() {
    	try {
    		categoryGroups.clear();
			// Both cache queries are keyed by the current area's AREA_ID; any exception, including
			// a JSONException from the area lookup, is printed and leaves the list as it stands,
			// with no render and no fetch.
			String cityId =  AreaStore.getArea().getString("AREA_ID");
			
			List<AppCategoryCachModel> categories = AppCategoryCachModel.getList(cityId, "cdcc4122-71b7-457e-9c53-f473e58d5f7a");
			Iterator<AppCategoryCachModel> it = categories.iterator();
			while(it.hasNext()){
				AppCategoryCachModel appCategoryCachModel = it.next();
				List<AppModelCach> applist = AppModelCach.getList(appCategoryCachModel.getAppCategoryId(),cityId);
				List<AppModel> temp = new ArrayList<AppModel>();
				Iterator<AppModelCach> ita = applist.iterator(); 
				
				while(ita.hasNext()){
					AppModelCach data = ita.next();
					temp.add(convertToAppModel(data));
				}
				categoryGroups.add(temp);
			}
    		// Example: with two cached categories, refreshing false and the policy saying no, the
    		// cache is rendered at once; with zero cached categories the list is cleared and the
    		// load thread fetches instead.
    		if (refreshing || RefreshPolicy.shouldRefresh(getActivity())
					|| categoryGroups.size() == 0) {
    			refreshing = false;
    			categoryGroups.clear();
    			fetchFromServer();
			} else {
				renderCategories();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    private void fetchFromServer() {
    	UnicomPlusLoadThread task = new UnicomPlusLoadThread(JmtUnicomPlusActivity.this);
    	task.start();
    }
    private void renderCategories() {
    	try {
			// Rebuilds from scratch: old category blocks are removed and the pull-to-refresh
			// header is closed before new blocks are inflated.
			unicomPlusLayout.removeAllViewsInLayout();
			refreshScrollView.onRefreshComplete();
			int categoryCount = categoryGroups.size();
			for (int i = 0; i < categoryCount; i++) {
				View categoryGroup = getActivity().getLayoutInflater().inflate(R.layout.jmt_unicom_item, null);
				// Only the first block hides its tag view; every later block keeps it.
				if(i == 0){
					categoryGroup.findViewById(R.id.tag).setVisibility(View.GONE);
				}
				List<AppModel> categoryGroup2 = categoryGroups.get(i);
				int appCount = categoryGroup2.size();
				for (int j = 0; j < appCount; j++) {
					AppModel appModel = categoryGroup2.get(j);
					// The category icon and name are taken from the first app, because AppModel
					// carries its category's fields; an empty group leaves them as inflated.
					if (j == 0) {
						ImageView categoryimgview = (ImageView) categoryGroup.findViewById(R.id.categoryImg);
						ImageLoader.getInstance().displayImage(HttpApi.resolveUrl(appModel.getCategoryIcon()), categoryimgview, imageOptions);
						
						String name =  appModel.getCategoryName();
						TextView categoryNameView = (TextView) categoryGroup.findViewById(R.id.categoryName);
						categoryNameView.setText(name);
					}
				}
				GridView gridView = (GridView) categoryGroup.findViewById(R.id.grid);
				ToggleButton btn = (ToggleButton) categoryGroup.findViewById(R.id.btn);
				// Example: with 2 apps the button is hidden and 2 is passed; with 7 apps the
				// button stays, 3 is passed, and the toggle listener gets the full count 7 to
				// switch between views.
				if (appCount <= columnCount) {
					btn.setVisibility(View.GONE);
					bindGrid(gridView, categoryGroup2, appCount);
				}
				else {
					bindGrid(gridView, categoryGroup2, columnCount);
				}
				// 将btn的监听事件设为查看更多
				btn.setOnCheckedChangeListener(new UnicomPlusToggleListener(JmtUnicomPlusActivity.this, gridView, categoryGroup2, appCount));
				unicomPlusLayout.addView(categoryGroup);
			}
			
			// The loading view is hidden once the blocks are built, and the empty tip shows only
			// when no category was loaded.
			loadingView.setVisibility(View.GONE);
			if(categoryGroups.size() == 0){
				noDataTip.setVisibility(View.VISIBLE);
			}else{
				noDataTip.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    private void bindGrid(GridView gridView, List appModels, int columnCount) {
    	UnicomPlusGridAdapter adapter = new UnicomPlusGridAdapter(JmtUnicomPlusActivity.this, columnCount, appModels);
        // Each call installs a new adapter, and fitHeight runs after setAdapter so it works on the
        // new adapter's items.
        gridView.setAdapter(adapter);
        
        new ViewHeightUtil();
		ViewHeightUtil.fitHeight(gridView);
    }
    
    @Override
    public void onResume() {
        try {
        	String areaName =  AreaStore.getArea().getString("NAME");
            // Returning in the same area keeps the current blocks; on a change, the empty tip is
            // hidden and the loading view shown until renderCategories finishes.
            if (lastAreaName == null || !lastAreaName.equals(areaName)) {
            	lastAreaName = areaName;
            	noDataTip.setVisibility(View.GONE);
            	loadingView.setVisibility(View.VISIBLE);
            	areaView.setText(areaName);
            	loadCategories();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
        super.onResume();
    }

    /**
     * Static accessors that expose private state to the helper classes handed this activity; the
     * setters return the value they stored.
     */
    public static LinearLayout getUnicomPlusLayout(JmtUnicomPlusActivity activity) {
    	return activity.unicomPlusLayout;
    }

    public static String setAreaCode(JmtUnicomPlusActivity activity, String areaCode) {
    	activity.areaCode = areaCode;
    	return areaCode;
    }

    public static void bindGridView(JmtUnicomPlusActivity activity, GridView gridView, List appModels, int columnCount) {
    	activity.bindGrid(gridView, appModels, columnCount);
    }

    public static boolean setRefreshing(JmtUnicomPlusActivity activity, boolean refreshing) {
    	activity.refreshing = refreshing;
    	return refreshing;
    }

    public static void reloadCategories(JmtUnicomPlusActivity activity) {
    	activity.loadCategories();
    }

    public static LayoutInflater getInflater(JmtUnicomPlusActivity activity) {
    	return activity.layoutInflater;
    }

    public static List getCategoryGroups(JmtUnicomPlusActivity activity) {
    	return activity.categoryGroups;
    }

    public static String getAreaCode(JmtUnicomPlusActivity activity) {
    	return activity.areaCode;
    }

    public static void showCategories(JmtUnicomPlusActivity activity) {
    	activity.renderCategories();
    }
}
