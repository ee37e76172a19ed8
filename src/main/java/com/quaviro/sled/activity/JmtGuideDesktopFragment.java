/*
 * Shows a pull-to-refresh grid of app categories under one fixed parent id, with the current city
 * name above it. initViews looks up the views, attaches the adapter and empty view, then starts a
 * DesktopLoadThread. refreshData chooses between the local cache and a server fetch, both keyed by
 * the same parent id. It either shows a no-data text or posts DesktopLoadErrorRunnable to the UI
 * thread. The static needReload flag is shared by every instance and is consumed by the next
 * refreshData call.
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
import com.prinono.jmt.HttpUtil;
import com.prinono.app.CityPreference;
import com.prinono.app.JsonMapper;
import com.prinono.jmt.DesktopCategoryAdapter;
import com.prinono.jmt.DesktopRefreshListener;
import com.prinono.jmt.DesktopLoadThread;
import com.prinono.jmt.DesktopLocationClickListener;
import com.prinono.jmt.DesktopLoadErrorRunnable;
import com.prinono.jmt.CategoryGridAdapter;
import com.prinono.jmt.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JmtGuideDesktopFragment extends JMTTabItemFragment {
	protected GridView gridView;
	protected GridView refreshableGridView;

	private View locationView;
	private TextView areaTextView;
	// 获取的服务器数据项目分类列表
	public List<AppCategoryModel> categoryList;

	// 表格视图内容适配器
	private CategoryGridAdapter adapter;

	// 拉式刷新表格控件
	private PullToRefreshGridView pullRefreshGridView;

	// 空数据时显示的空视图
	private TextView emptyView;

	/**
	 * Static, so setting it affects the next refreshData of any instance; refreshData resets it
	 * before fetching, so one set forces one server fetch attempt.
	 */
	public static boolean needReload = false;
	public AppCategoryModel currentCategory;
	// 正在加载时显示的加载视图
	private View loadingView;

	@Override
	protected void initViews() {
		super.initViews();
		gridView = (GridView) findViewById(R.id.gridview);
		locationView = findViewById(R.id.location);
		areaTextView = (TextView) findViewById(R.id.area);
		loadingView = findViewById(R.id.loading);
		// These run after the lookups above because initListeners uses locationView, and
		// refreshData writes to the emptyView that initRefreshGrid creates.
		initListeners();
		initRefreshGrid();
		loadCategoriesInBackground();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化数据表格显示组件
	 */
	private void initRefreshGrid() {
		adapter = new DesktopCategoryAdapter(this);
		pullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);

		refreshableGridView = pullRefreshGridView.getRefreshableView();

		/**
		 * 刷新表格内容
		 */
		pullRefreshGridView.setOnRefreshListener(new DesktopRefreshListener(this));

		/**
		 * 数据为空时显示视图
		 */
		emptyView = new TextView(getActivity());
		// The empty view has no text until refreshData finds no categories in the cache or on the
		// server.
		emptyView.setGravity(Gravity.CENTER);

		pullRefreshGridView.setEmptyView(emptyView);
		pullRefreshGridView.setScrollingWhileRefreshingEnabled(true);

		refreshableGridView.setAdapter(adapter);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.jmt_guide_desktop, null);
	}

	@Override
	protected void initListeners() {
		locationView.setOnClickListener(new DesktopLocationClickListener(this));
	}

	@Override
	protected void onTabShow() {
		super.onTabShow();
		JSONObject curCityInfo = CityPreference.loadOrCreateDefaultJson();
		try {
			// A missing NAME key throws JSONException, which is only logged, so the previous area
			// text stays.
			areaTextView.setText(curCityInfo.getString("NAME"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在后台开启一个线程来获取项目分类信息列表
	 */
	private void loadCategoriesInBackground() {
		// 开启线程
		new DesktopLoadThread(this).start();
	}

	/**
	 * 从服务器获取项目分类信息列表，并保存到本地缓存中
	 */
	private void fetchCategories() throws Exception {
		// 请求服务器
		String json = HttpUtil.get("mkt/getCategory?parent_id=ff1a7d92-e666-4b33-a014-8279a3abecc4");

		categoryList.clear();
		JSONArray array = new JSONArray(json);

		// The delete runs only after the array has parsed, so bad JSON leaves the cache untouched.
		// An exception partway through the loop leaves only the items saved so far.
		AppCategoryModel.delete("ff1a7d92-e666-4b33-a014-8279a3abecc4");

		int len = array.length();

		for (int i = 0; i < len; i++) {
			JSONObject item = array.getJSONObject(i);

			// 从服务器返回的JSONObject中提取项目分类信息
			AppCategoryModel appCategoryModel = new JsonMapper().fromJson(
					item.toString(), AppCategoryModel.class);
			// Stamping the parent id lets getAppCategoryModelList with the same id find these rows
			// on later calls.
			appCategoryModel
					.setParentId("ff1a7d92-e666-4b33-a014-8279a3abecc4");
			appCategoryModel.save();

			// 放到分类列表中
			categoryList.add(appCategoryModel);
		}
	}

	/**
	 * 从本地缓存中加载项目分类信息
	 */
	public void refreshData() {
		try {
			if (needReload) {
				needReload = false;
				fetchCategories();
			} else {
				// With zero cached rows the server is asked, and if that also yields zero the
				// empty view gets the no-data text. A forced reload skips both the cache read and
				// this empty check.
				categoryList = AppCategoryModel.getAppCategoryModelList("ff1a7d92-e666-4b33-a014-8279a3abecc4");
				if (categoryList.size() == 0) // 说明从本地缓存中没加载到数据，则请求服务器获取数据
					fetchCategories();

				if (categoryList.size() == 0) // 如果缓存中没数据，且从服务器上也没获取到数据，则显示没数据提示
					emptyView.setText(getResources().getString(R.string.no_data_tips));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Failures from the request, parsing or storage all end here and are reported on the
			// UI thread.
			runOnUiThread(new DesktopLoadErrorRunnable(this));
		}
	}
}
