/*
 * Shows a city-filtered news list with a looping header of hot news. It first fills the list from
 * the local cache and then pulls fresh pages from the server. onCreate reads the chosen city and
 * creates the presenter, which is given the handler and fills the shared newsList; the handler
 * then rebinds the header from that list. The page, hasMore, refreshing and loadingMore fields
 * decide what fetchNewsFromServer requests on a background thread and whether its results replace
 * or extend the adapter. A broadcast for a new area reloads the city fields and starts an
 * automatic refresh.
 */
package com.quaviro.sled.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.CityModel;
import com.quaviro.sled.model.NewsModel;
import com.quaviro.sled.view.PtrClassicRefreshLayout;
import com.quaviro.sled.view.loopview.AdLoopView;
import com.quaviro.sled.view.loopview.BaseLoopAdapter;
import com.prinono.app.RefreshHandler;
import com.prinono.app.LoopData;
import com.prinono.app.HttpExecutor;
import com.prinono.app.AppLauncher;
import com.prinono.app.NewsAdapter;
import com.prinono.app.ApiClient;
import com.prinono.app.AppConstants;
import com.prinono.app.CityPreference;
import com.prinono.app.LogHelper;
import com.prinono.app.NewsListener;
import com.prinono.app.NewsPresenter;
import com.prinono.app.NewsListHolder;
import com.prinono.app.R;
import com.brivono.activity.JmtCityListActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JmtNewsListActivity extends JMTBaseActivity {
    { requireLogin = false; } // opened signed out, from the news tab

    /**
	 * 资讯相关
	 */
	protected String cityName;
	protected ListView listView;
	private PtrClassicRefreshLayout refreshLayout;
	private AdLoopView hotNewsLoopView;

	private List<NewsModel> newsList;
	private NewsAdapter newsAdapter;
	/**
	 * Set true only when a fetched or cached page comes back full (pageSize * 2 items), which is
	 * what allows onLoadMoreBegin to fetch again.
	 */
	private boolean hasMore = false;
	private NewsListener newsPresenter;

	private View backView;
	private TextView cityNameView;
	private View locationView;

	private CityModel city = null;

	/**
	 * Starts true. It chooses between replacing the adapter items and rewriting the cache, or
	 * appending items without saving them.
	 */
	private boolean refreshing = true;// 刷新flag
	/**
	 * Page numbers start at 1. A refresh resets this to 1, and each full page moves it forward by
	 * one.
	 */
	private int page = 1;
	/**
	 * Server and cache requests ask for twice this, so a full page is 10 items. Only the hot-news
	 * calls use the value itself.
	 */
	private int pageSize = 5;
	protected int cityExtend = -1;
	private String cityId; // 城市id
	private boolean loadingMore = false;// loadmore flag
	/**
	 * msgLoad and msgRefresh both rebind the header loop from newsList, and msgIdle is ignored.
	 */
	private final int msgLoad = 1101;
	private final int msgRefresh = 1108;
	private final int msgIdle = 1008;
	/**
	 * Made without a Looper argument, so it handles messages on the thread that builds the
	 * activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case msgLoad:
					bindHotNews(newsList);
					break;
				case msgRefresh:
					bindHotNews(newsList);
					break;
				case msgIdle:
					break;
				default:
					super.handleMessage(msg);
					break;
			}
		}
	};

	public JmtNewsListActivity(){
		super();
		// The same list object is passed to the presenter and read again by the handler, so the
		// presenter's updates reach the header without being copied.
		newsList = new ArrayList<>();
	}

	// 加载顶部广告位
	private void bindHotNews(List<NewsModel> data) {
		NewsListHolder newsListHolder = new NewsListHolder();
		newsListHolder.newsList = data;

		if (newsListHolder != null) {
			hotNewsLoopView.setLoopData(newsListHolder);
			hotNewsLoopView.startLoop();
		}

		hotNewsLoopView.setOnClickListener(new BaseLoopAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(LoopData loopData, View view, int POSITION, int type) {
				// The clicked entry is read back from the loop view's current data, so POSITION
				// indexes whatever list was bound most recently.
				List<NewsModel> list = hotNewsLoopView.getLoopData().newsList;
				if(!list.isEmpty()) {
					NewsModel news = list.get(POSITION);
					JSONObject object = new JSONObject();
					try {
						object.put("title", news.getTitle());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// If the put fails, the logged payload is just an empty JSON object.
					LogHelper.logEventWithApp("005", object.toString(), "");

					AppModel app = new AppModel();
					app.setAppUrl(news.getUrl());
					app.setAppName(news.getTitle());
					app.setAppType(3);
					new AppLauncher(app).launch();
				}
			}
		});
	}

	/**
	 * 加载城市信息
	 */
	private void loadCityInfo() {
		// For the default city, cityId is cleared only when its extend value is 0. Any other value
		// leaves cityId unchanged.
		if(city == null){
			CityModel defaultCity = CityPreference.createDefaultCity();
			cityExtend = defaultCity.getEXTEND();
			if(cityExtend == 0){
                cityId = "";
            }
			cityName = defaultCity.getNAME();
		}else{
			cityExtend = city.getEXTEND();
			cityName = city.getNAME();
			if(cityExtend == 0){
                cityId = "";
            }else{
                // For example, extend 42 gives cityId "42", and extend 0 gives an empty id.
                cityId = cityExtend + "";
            }
		}
	}

	private void initListViews(){
		listView = (ListView) findViewById(R.id.ptr_list_view);

		// loopview
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent and added as a header before setAdapter, so it scrolls as the
		// list's first row.
		View headView = inflater.inflate(R.layout.fragment_news_header, null);
		hotNewsLoopView = (AdLoopView) headView.findViewById(R.id.hot_news_loopView);
		listView.addHeaderView(headView);

		// 新闻列表，适配器
		newsAdapter = new NewsAdapter(getContext());
		listView.setAdapter(newsAdapter);

		// 刷新控件
		refreshLayout = (PtrClassicRefreshLayout) findViewById(R.id.ptr_view_frame);
		// BOTH turns on pull-down refresh and pull-up load-more through the handler below.
		refreshLayout.setMode(PtrFrameLayout.Mode.BOTH);
		refreshLayout.setResistance(1.7f);
		refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
		refreshLayout.setDurationToClose(300);
		refreshLayout.setDurationToCloseHeader(1000);
		refreshLayout.setPullToRefresh(false);
		refreshLayout.setKeepHeaderWhenRefresh(true);
		refreshLayout.disableWhenHorizontalMove(true);
		refreshLayout.setPtrHandler(new RefreshHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The flags are set before loadNews runs, because loadNews and the fetch thread
				// branch on them.
				refreshing = true;
				loadingMore = false;
				loadNews();
			}

			@Override
			public void onLoadMoreBegin(PtrFrameLayout frame) {
				// Load-more only fetches when the previous page was full; otherwise it just calls
				// refreshComplete().
				if (hasMore) {
					refreshing = false;
					loadingMore = true;
					loadNews();

				} else refreshLayout.refreshComplete();

			}
		});
	}

	/**
	 *  加载条目
	 */
	private void loadNews() {
		// A refresh also asks the presenter for hot news, using fixed page 1 and size 5.
		if(refreshing){
			page = 1;
			fetchNewsFromServer();
			newsPresenter.deliverHotNews(newsList, true, cityId, String.valueOf(1), String.valueOf(5));

		}else if (loadingMore){
			fetchNewsFromServer();

		}
	}
	
	/**
	 * 初始化，网络加载资讯
	 */
	private void fetchNewsFromServer() {

		new Thread() {
			@Override
			public void run() {
				try {
					// With cityId "42", page 2 and pageSize 5, the query becomes
					// ?cityid=42&page=2&size=10.
					String jsonString = ApiClient.requestText(ApiClient.normalTopicUrl + "?cityid="+ cityId + "&page=" + page + "&size=" + pageSize * 2, HttpExecutor.HttpMethod.GET, null);
					JSONObject object = new JSONObject(jsonString);

					JSONArray array = object.getJSONArray("result_set");
					final List<NewsModel> items = new ArrayList<NewsModel>();

					// 清空 (only a refresh saves the page that replaces the cache)
					if (refreshing)
						NewsModel.clearNewsList(cityId, "NORMAL_TOPIC_LIST");

					for (int i = 0, len = array.length(); i < len; i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						NewsModel news = new NewsModel();
						news.loadFromJSONObject(jsonObject);
						// 赋值
						news.setFlag("NORMAL_TOPIC_LIST");
						// 去掉日期中的“-”，转为整数
						news.setTime(Integer.valueOf(news.getPub_time().replace("-", "")));
						// An empty cityId is tagged with NewsModel.PROVINCE_ID, so cached rows
						// always carry an id.
						if (TextUtils.isEmpty(cityId))
							news.setCityid(NewsModel.PROVINCE_ID);
						else news.setCityid(cityId);

						// 刷新时存到数据库
						if (refreshing)
							news.save();
						items.add(news);
					}

					// For example, getting 10 items moves page from 1 to 2 and keeps load-more
					// enabled, while getting 7 items turns it off.
					if (items.size() == pageSize * 2) {
						page++;
						hasMore = true;

					} else hasMore = false;

					// 更新
					runOnUiThread(new Runnable() {
						public void run() {
							// 加载完成
							refreshLayout.refreshComplete();

							if (refreshing)
								newsAdapter.setItems(items);
							else
								newsAdapter.addItems(items);
						}
					});

				} catch (Exception ex) {
					ex.printStackTrace();
					// On any failure page and hasMore keep their previous values, and
					// refreshComplete() still runs on the UI thread just as on success.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							refreshLayout.refreshComplete();
						}
					});
				}
			}
		}.start();
	}

	public void onReceiveBroadcast(Context context, Intent intent) {

		// The new city arrives as the serializable extra "AREA_FLAG".
		city = (CityModel) intent.getSerializableExtra("AREA_FLAG");
		loadCityInfo();
		cityNameView.setText(cityName);

		// The refresh is posted 100 ms later, after the city label has been updated.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				refreshLayout.autoRefresh();
			}
		}, 100);
	}

	@Override
	protected void initViews() {
		super.initViews();

		loadCityInfo();
		initListViews();
		backView = findViewById(R.id.back_view);
		locationView = findViewById(R.id.location_image_view);
		cityNameView = (TextView) findViewById(R.id.index_news_text_view);
		cityNameView.setText(cityName);

		// 加载热门新闻
		newsPresenter.deliverHotNews(newsList, false, cityId, String.valueOf(page), String.valueOf(pageSize));

		// 载入列表数据
		List<NewsModel> list = NewsModel.getList(cityId, "NORMAL_TOPIC_LIST", Integer.parseInt(String.valueOf(pageSize * 2)));

		// 新闻列表
		if (list.size() > 0) {
			newsAdapter.setItems(list);

			// A full cache page sets page to 2, but the auto refresh posted below resets page to 1
			// when it starts.
			if (list.size() == pageSize * 2){
				page++;
				hasMore = true;
			}

			new Handler().postDelayed(new Runnable() {
				public void run() {
					refreshLayout.autoRefresh();
				}
			}, 100);

		} else {
			// The empty-cache branch schedules the same delayed refresh as the branch above.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					refreshLayout.autoRefresh();
				}
			}, 100);
		}
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		// Area-change broadcasts are handled through onReceiveBroadcast.
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				onReceiveBroadcast(context, intent);
			}
		}, new IntentFilter(AppConstants.changeAreaAction));

		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Returns result code 10 with the current city under "MODEL", which may be null if
				// no city was chosen.
				Intent result = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("MODEL", city);
				result.putExtras(bundle);
				setResult(10, result);
				finish();
			}
		});

		locationView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), JmtCityListActivity.class);
				Bundle bundle = new Bundle();
				// "NEWS" tells the city list that it was opened from the news screen.
				bundle.putString("KEY", "NEWS");// 新闻城市列表标识符
				intent.putExtras(bundle);
				startActivityForResult(intent, 10);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The city is read from the launch extras before super.onCreate runs, so it is already set
		// at that point.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
			city = (CityModel) bundle.getSerializable("MODEL");

		super.onCreate(savedInstanceState);
		// The presenter is created after super.onCreate and receives the handler, which is how
		// hot-news results get back to bindHotNews.
		newsPresenter = new NewsPresenter(getContext(), handler);
		setContentView(R.layout.fragment_news);
	}

}
