/*
 * Lists news for the current city in a pull-to-refresh list, with one block of hot news ahead of
 * paged normal news. onResume reads the current location and computes a region-change code with
 * updateRegionState. On any change it clears the stored news for the city and all in-memory lists,
 * resets paging and starts a NewsLoadThread. loadNewsFromDatabase reads cached news after
 * lastNewsTime and falls back to loadNewsFromServer, which fetches, saves and appends news. Both
 * grow displayList and move lastNewsTime, the cursor for the next page. Empty and error states are
 * posted to the UI thread as runnables.
 */
package com.quaviro.sled.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.sled.model.NewsModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaviro.sled.location.util.Location;
import com.prinono.jmt.HttpUtil;
import com.prinono.app.HttpExecutor.HttpMethod;
import com.prinono.jmt.NewsListAdapter;
import com.prinono.jmt.NewsBackClickListener;
import com.prinono.jmt.NewsLocationClickListener;
import com.prinono.jmt.NewsRefreshListener;
import com.prinono.jmt.NewsLoadThread;
import com.prinono.jmt.NewsEmptyRunnable;
import com.prinono.jmt.NewsErrorRunnable;
import com.prinono.jmt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JMT信息首页新闻界面
 */
public class JmtIndexNewsActivity extends JMTBaseActivity {
    { requireLogin = false; } // the older news list, opened signed out like JmtNewsListActivity

	// 返回控件
	protected TextView backView;
		
	// 标题控件
	protected TextView titleView;	
	
	// 定位按钮控件
	protected ImageView locationImageView;
	
	// 拉式刷新列表控件
	public PullToRefreshListView pullRefreshListView;
	
	// 拉式刷新列表控件的数据视图
	public ListView listView;
	
	// 拉式刷新列表控件的数据内容适配器
	public BaseAdapter adapter;
	
	// 当拉式刷新列表控件为空时显示的空视图
	public TextView emptyView;
	
	// activity页面刚加载启动是显示的加载视图
	public View loadingView;
	
	// 当前区域代码
	protected String regionCode;
	
	// 当前区域名
	protected String region;
	
	// 区域状态变化状态值
	// 0代码区域未发生改变
	// 1代表区域由空到有被设置
	// 2代表区域由广东改为其他
	// 3代表区域由其他改为广东
	// 4代表区域由市A改为市B
	protected int regionChangeState = 1;
				
	// 当前拉取新闻的城市ID
	public String cityId;
	
	// 当前拉取新闻的页码数
	public int page = 1;
	
	// 每次拉取普通新闻的个数
	protected int pageSize = 8;
	
	// 每次拉取热点新闻的个数
	protected int hotPageSize = 4;
	
	// 是否拉取热点新闻
	public boolean loadHot = false;	
		
	// 服务器返回的新闻对应的时间，取最后一条新闻的值
	public long lastNewsTime;
	
	// 服务器返回的新闻内容集
	public JSONArray resultSet;	
		
	// 分页加载的新闻列表
	public List<Object> displayList = new ArrayList<Object>();
	
	// 热点新闻和普通新闻的组合
	public List<Object> combinedList = new ArrayList<Object>();

	// 热点新闻列表
	public List<NewsModel> hotNewsList = new ArrayList<NewsModel>();
	
	// 普通新闻列表
	public List<NewsModel> normalNewsList = new ArrayList<NewsModel>();

	public int count;
	
	/**
	 * 启动数据加载
	 */
	public static void triggerLoad(JmtIndexNewsActivity activity) {
		// Public static entry so other classes can start a load through the private startLoading.
		activity.startLoading();
	}

	/**
	 * Compares the new region name with the stored one, updates region when it differs and returns
	 * the change code. For example, region null with data "X" gives 1; region "X" with data "Y"
	 * gives 4 and region becomes "Y"; equal names give 0. data must not be null, since data.equals
	 * is called on it.
	 */
	private int updateRegionState(String data) {
		int result = 0;

		if (region == null) {
			region = data;
			result = 1;
		} else if (region.equals("广东") && data.equals("广东")) {
			result = 0;
		} else if (region.equals("广东") && data.equals("广东") == false) {
			region = data;
			result = 2;
		} else if (region.equals("广东") == false && data.equals("广东")) {
			region = data;
			result = 3;
		} else if (region.equals("广东") == false && data.equals("广东") == false
				&& region.equals(data)) {
			result = 0;
		} else if (region.equals("广东") == false && data.equals("广东") == false
				&& region.equals(data) == false) {
			region = data;
			result = 4;
		} else {
			result = 0;
		}

		return result;
	}
	
	private void initAdapter() {
		adapter = new NewsListAdapter(this);
		listView.setAdapter(adapter);
	}
	
	private void initPullRefresh() {
		/**
		 * 数据为空时显示的空视图
		 */
		pullRefreshListView.setEmptyView(emptyView);

		/**
		 * 设置拉式刷新列表控件刷新有效
		 */
		pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullRefreshListView.setScrollingWhileRefreshingEnabled(true);

		// 下拉时的中文提示
		pullRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
				getResources().getString(R.string.setDownLastUpdatedLabel));
		// getLoadingLayoutProxy(true, false) reaches only the start (pull-down) layout and (false,
		// true) only the end (pull-up) layout, so each label set is applied separately.
		pullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(
				getResources().getString(R.string.setDownPullLabel));
		pullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				getResources().getString(R.string.setDownRefreshingLabel));
		pullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(
				getResources().getString(R.string.setDownReleaseLabel));

		// 上拉时的中文提示
		pullRefreshListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(
				getResources().getString(R.string.setUpLastUpdatedLabel));
		pullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getResources().getString(R.string.setUpPullLabel));
		pullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getResources().getString(R.string.setUpRefreshingLabel));
		pullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getResources().getString(R.string.setUpReleaseLabel));

		// With mode BOTH, pulls in either direction report to this one listener.
		pullRefreshListView.setOnRefreshListener(new NewsRefreshListener(this));
	}

	/**
	 * 加载新闻请求
	 */
	private void startLoading() {
		new NewsLoadThread(this).start();
	}

	/**
	 * 用于拉取指定数目的热点新闻和普通新闻
	 */
	private void loadNewsFromServer() {
		try {
			// Hot news is fetched only when loadHot is set and the page is 1, so later pages add
			// normal news only.
			if (loadHot && page == 1) {
				// 联网获取热点新闻
				String result = HttpUtil.request(HttpUtil.HOT_NEWS_URL+"?cityid="+cityId+"&page="+page+"&size="+hotPageSize, HttpMethod.GET,null,null);
				JSONObject jsonObject = new JSONObject(result);

				// The response must contain a result_set array; otherwise JSONException ends the
				// whole method, including the normal-news request.
				JSONArray hotNewsJsonArray = jsonObject.getJSONArray("result_set");

				// 获取到的热点新闻保存到内存列表和数据库中
				int hotlen = hotNewsJsonArray.length();
				for (int j = 0; j < hotlen; j++) {
					JSONObject json = hotNewsJsonArray.getJSONObject(j);

					// 新建个新闻模型类来保存新闻信息
					NewsModel hotNewsModel = new NewsModel();

					// 设置新闻模型相关信息
					hotNewsModel.loadFromJSONObject(json);							
					hotNewsModel.setFlag("HOT_TOPIC");
					// 将时间转换为整数进行入库
					int hottime = Integer.valueOf((hotNewsModel.getPub_time().replace("-", "")));
					// pub_time is stored as an int with its dashes removed, so "12-34" becomes
					// 1234. Any other non-digit throws NumberFormatException, which aborts the
					// rest of the load.
					hotNewsModel.setTime(hottime);

					hotNewsModel.save();

					hotNewsList.add(hotNewsModel);
				}

				// The whole hot list goes in as one element, which is why displayList is a
				// List<Object> holding a List ahead of NewsModel entries.
				displayList.add(hotNewsList);
			}

			// 联网获取普通新闻
			String newsResult = HttpUtil.request(HttpUtil.NEWS_URL+"?cityid="+cityId+"&page="+page+"&size="+pageSize,HttpMethod.GET,null,null);
			JSONObject jsonObj = new JSONObject(newsResult);
			resultSet = jsonObj.getJSONArray("result_set");

			// 获取到的普通新闻保存到内存列表和数据库中
			int len = resultSet.length();			
			for (int i = 0; i < len; i++) {
				JSONObject json = resultSet.getJSONObject(i);

				// 新建个新闻模型类来保存新闻信息
				NewsModel newsModel = new NewsModel();

				// 设置新闻模型相关信息
				newsModel.loadFromJSONObject(json);				
				newsModel.setFlag("NORMAL_TOPIC");
				// 将时间转换为整数进行入库
				int time = Integer.valueOf((newsModel.getPub_time()	.replace("-", "")));
				newsModel.setTime(time);

				// 将新闻数据存入本地数据库
				newsModel.save();						
				// 普通新闻加入展示列表
				displayList.add(newsModel);
				
				// lastNewsTime advances only when at least one normal item arrives; an empty page
				// leaves it unchanged.
				if (i == len - 1)
					// 记录最后一条新闻的时间
					lastNewsTime = newsModel.getTime();
			}

		} catch (Exception e) {
			// Failures are only logged, and the caller gets no signal, so the displayList size
			// check in loadNewsFromDatabase decides what the user sees.
			e.printStackTrace();
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		backView = (TextView) findViewById(R.id.back_view);
		titleView = (TextView)findViewById(R.id.index_news_text_view);
		locationImageView = (ImageView)findViewById(R.id.location_image_view);
		loadingView = findViewById(R.id.loading);
		pullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView = pullRefreshListView.getRefreshableView();
		// The empty view must exist before initPullRefresh hands it to the list, and listView must
		// exist before initAdapter sets its adapter.
		emptyView = new TextView(getActivityContext());
		emptyView.setGravity(Gravity.CENTER);
		initPullRefresh();
		initAdapter();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		backView.setOnClickListener(new NewsBackClickListener(this));
		locationImageView.setOnClickListener(new NewsLocationClickListener(this));
	}
	
	/**
	 * 从本地数据库加载指定数量的新闻列表
	 */
	public void loadNewsFromDatabase() {
		try {
			combinedList.clear();
			if (loadHot && page == 1) {
				// 获取热点新闻
				normalNewsList = NewsModel.getList(cityId, "HOT_TOPIC", hotPageSize);
					
				if (normalNewsList.size() != 0) {
					// A copy is stored because normalNewsList is cleared right after. Storing the
					// list itself would leave an emptied entry.
					combinedList.add(new ArrayList<NewsModel>(normalNewsList));
				}

				normalNewsList.clear();
			}

			// 获取普通新闻
			normalNewsList = NewsModel.getNormalList(cityId, lastNewsTime);

			if (normalNewsList.size() != 0) {
				for (NewsModel news : normalNewsList) {
					combinedList.add(news);
				}
			}

			// With fewer than two cached entries, the server is queried instead. combinedList is
			// cleared at the start of each call, so only entries read by this call count here.
			if (combinedList.size() < 2) {
				// loadNewsFromServer appends to displayList itself, so entries read from the cache
				// in this call are not added. For example, one cached normal item is set aside and
				// the server page is shown.
				loadNewsFromServer();								
			} else {
				displayList.addAll(combinedList);
				// With two or more combined entries the last one is always a NewsModel, since a
				// hot block can only come first. The cast therefore holds, and lastNewsTime moves
				// to that entry's time for the next page.
				lastNewsTime = ((NewsModel)displayList.get(displayList.size()-1)).getTime();
			}

			// Fewer than two entries counts as empty, such as a single hot block with no normal
			// news, and NewsEmptyRunnable is posted to the UI thread.
			if (displayList.size() < 2) {
				runOnUiThread(new NewsEmptyRunnable(this));
			}
						
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new NewsErrorRunnable(this));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 初始化位置
		if (requestCode == 10) {
			// Only requestCode 10 is handled. Result 10 marks the region code as other, and result
			// 5 takes the code from the Key extra and empties cityId; other results change
			// nothing. onResume, which Android runs after this callback, reads regionCode.
			switch (resultCode) {
			case 10:
				regionCode = "other";
				break;
			case 5:
				regionCode = data.getStringExtra("Key");
				cityId = "";
				break;
			}
		}		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The ID and CODE extras are read before super.onCreate, so they are already set during
		// the base class's onCreate. onResume later replaces cityId from the current location.
		Bundle stateData = getIntent().getExtras();
		
		// 取得跳转时接收的城市ID和区域代码
		if (stateData != null) {
			
			String rtnId = stateData.getString("ID");
			String rtnCode = stateData.getString("CODE");
			
			cityId = rtnId;			
			regionCode = rtnCode;
		}		

		super.onCreate(savedInstanceState);
		setContentView(R.layout.jmt_index_news_layout);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			JSONObject curCityInfo = Location.getCurrentLocation();
			String regionName = curCityInfo.getString("NAME");
			cityId = curCityInfo.getString("EXTEND");
			
			// 判断定位区域
			if ("GD".equals(regionCode) || TextUtils.isEmpty(cityId)) {
				regionName = "广东";
				cityId = "";
			}
			// On the first resume region is null, so the code is 1 and a load always starts.
			regionChangeState = updateRegionState(regionName);						
			
			// Any nonzero code wipes the stored news for cityId and every in-memory list, so pages
			// from the previous region cannot mix in. lastNewsTime 0 and page 1 restart paging.
			if (regionChangeState != 0) {	
				// 区域发生改变时，则各类数据全部重新加载
				NewsModel.clear(cityId);
				normalNewsList.clear();
				hotNewsList.clear();
				displayList.clear();
				combinedList.clear();	
								
				titleView.setText(region);				
				loadingView.setVisibility(View.VISIBLE);
				loadHot = true;
				lastNewsTime = 0;
				page = 1;	
				
				startLoading();
			}
			
		} catch (JSONException e) {
			// A missing NAME or EXTEND key skips the region check and the load entirely.
			e.printStackTrace();
		}
	}
}
