/*
 * Shows app categories in a pull-to-refresh grid for the city stored in CityPreference. onLoadData
 * shows the city name and starts LoadCategoriesThread. refreshCategories either reads categories
 * saved locally under a fixed parent id or, when asked to or when none are saved, calls
 * fetchCategories. That method fetches them with a blocking request, replaces the saved rows and
 * rebuilds the public categories list. The static methods give helper classes access to private
 * views, the adapter and loadAreaData.
 */
package com.quaviro.sled.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.quaviro.sled.model.AppCategoryModel;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.prinono.app.CityPreference;
import com.prinono.jmt.CategoryGridAdapter;
import com.prinono.jmt.CategoryLoadErrorRunnable;
import com.prinono.jmt.DesktopCategoryAdapter;
import com.prinono.jmt.DesktopLocationClickListener;
import com.prinono.jmt.DesktopRefreshListener;
import com.prinono.jmt.LoadCategoriesThread;
import com.prinono.jmt.R;
import com.prinono.jmt.ServerApi;
import com.prinono.app.JsonMapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JmtAppDesktopFragment extends JMTTabItemFragment {
	protected GridView refreshableGridView;
	protected GridView gridView;
	/**
	 * Replaced wholesale by the locally stored list in refreshCategories, but cleared and refilled
	 * in place by fetchCategories.
	 */
	public List<AppCategoryModel> categories = new ArrayList<AppCategoryModel>();
	private PullToRefreshGridView pullRefreshGrid;
	private CategoryGridAdapter categoryAdapter;
	private TextView emptyView;
	private View loadingView;
	private View locationView;
	private TextView areaView;
	public AppCategoryModel selectedCategory;
	//是否需要刷新 类别数据
	public static boolean needRefresh = false;

	/**
	 * Same result as inflaterOf; both return the inherited inflater.
	 */
	public static LayoutInflater getInflater(JmtAppDesktopFragment fragment) {
		return fragment.inflater;
	}

	/**
	 * Lets helper classes post work to the UI thread through this fragment.
	 */
	public static void runOnUiThread(JmtAppDesktopFragment fragment, Runnable runnable) {
		fragment.runOnUiThread(runnable);
	}

	public static LayoutInflater inflaterOf(JmtAppDesktopFragment fragment) {
		return fragment.inflater;
	}

	public static TextView getEmptyView(JmtAppDesktopFragment fragment) {
		return fragment.emptyView;
	}

	public static void loadAreaData(JmtAppDesktopFragment fragment) {
		fragment.loadAreaData();
	}

	public static View getLoadingView(JmtAppDesktopFragment fragment) {
		return fragment.loadingView;
	}

	public static CategoryGridAdapter getCategoryAdapter(JmtAppDesktopFragment fragment) {
		return fragment.categoryAdapter;
	}

	public static PullToRefreshGridView getPullRefreshGrid(JmtAppDesktopFragment fragment) {
		return fragment.pullRefreshGrid;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.jmt_app_desktop, null);
		return view;
	}
	
	@Override
	protected void bindListeners() {
		// Does not call super; it is invoked from initViews after locationView is found.
		locationView.setOnClickListener(new DesktopLocationClickListener(this));
	}
	@Override
	protected void onLoadData() {
		super.onLoadData();
		// getString throws JSONException when "NAME" is missing; the area text and the category
		// load are then both skipped and only a stack trace is printed.
		JSONObject area=CityPreference.loadOrCreateDefaultJson();
		try {
			String name=area.getString("NAME");
			areaView.setText(name);
			loadAreaData();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	private void loadAreaData() {
		// The category load runs on its own thread, separate from the caller's.
		Thread thread=new LoadCategoriesThread(this);
		thread.start();
	}
	
	
	
	@Override
	protected void initViews() {
		super.initViews();
		gridView = (GridView)findViewById(R.id.gridview);
		locationView=findViewById(R.id.location);
		areaView=(TextView)findViewById(R.id.area);
		loadingView=findViewById(R.id.loading);
		// Listeners and the grid are set up only after the views they use have been found.
		bindListeners();
		initPullRefresh();
	}

	private void initPullRefresh() {
		// The adapter is created before the grid so it can be attached at the end of this method.
		categoryAdapter = new DesktopCategoryAdapter(this);
		pullRefreshGrid = (PullToRefreshGridView)findViewById(R.id.pull_refresh_grid);
		pullRefreshGrid.setOnRefreshListener(new DesktopRefreshListener(this));
		// A plain centered TextView shown by the grid when it has no items; fetchCategories sets
		// its text when the server returns zero categories.
		emptyView = new TextView(getActivity());
		emptyView.setGravity(Gravity.CENTER);
		pullRefreshGrid.setEmptyView(emptyView);
		// Lets the user keep scrolling the grid while a refresh is in progress.
		pullRefreshGrid.setScrollingWhileRefreshingEnabled(true);
		refreshableGridView = pullRefreshGrid.getRefreshableView();
		refreshableGridView.setAdapter(categoryAdapter);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	public void refreshCategories(){
		// needRefresh is static, so a request set anywhere applies to the next call on any
		// instance. It is cleared before fetching so it triggers only one server fetch. Otherwise
		// saved rows are used, and an empty result, e.g. on first run, falls back to the server.
		if(needRefresh){
			needRefresh = false;
			fetchCategories();
		}else{
			categories = AppCategoryModel.getAppCategoryModelList("369e3ffa-6fc8-4825-8fb0-4ed40256832b");
			if(categories.size() == 0) fetchCategories();
		}
	}

	private void fetchCategories() {
		try {
			// The request runs before anything is cleared, so a failed request leaves the list and
			// saved rows as they were and only posts CategoryLoadErrorRunnable to the UI thread.
			String json = ServerApi.requestString("mkt/getCategory?parent_id=369e3ffa-6fc8-4825-8fb0-4ed40256832b");
			// Cleared before parsing; a parse failure therefore leaves the list empty while the
			// saved rows remain, because delete comes after a successful parse.
			categories.clear();
			JSONArray arr = new JSONArray(json);
			AppCategoryModel.delete("369e3ffa-6fc8-4825-8fb0-4ed40256832b");
			int len = arr.length();
			// Each JSON item is mapped to a model, tagged with the fixed parent id, saved, and
			// added to the in-memory list in server order.
			for(int i = 0; i < len; i++){
				JSONObject item = arr.getJSONObject(i);
				AppCategoryModel model = new JsonMapper().fromJson(item.toString(), AppCategoryModel.class);
				model.setParentId("369e3ffa-6fc8-4825-8fb0-4ed40256832b");
				model.save();
				categories.add(model);
			}
			if(categories.size() == 0) {
				emptyView.setText(getResources().getString(R.string.no_data_tips));
			}
		} catch (Exception ex) {
			runOnUiThread(new CategoryLoadErrorRunnable(this));
			ex.printStackTrace();
		}
	}
}
