package com.quaviro.sled.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.sled.model.MyAffairModel;
import com.prinono.app.ApiClient;
import com.prinono.app.HttpExecutor;
import com.prinono.app.MyAffairAdapter;
import com.prinono.app.PtrRefreshHandler;
import com.prinono.app.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAffairActivity extends JMTBaseActivity {
	protected boolean hasNext = false;
	/**
	 * -1 means no page has loaded yet.
	 */
	protected int curDataCount = -1;
	/**
	 * Paging cursor: 0 asks for the first page, otherwise it holds the created time of the last
	 * item loaded.
	 */
	protected long lastCreatedTime = 0;
	protected boolean isRefresh = false;
	protected boolean isLoadingMore = false;
	private String status;//0---办理中，1----办理完成

	private TextView titleView;
	protected View backView;
	protected ListView listView;
	private View loadMoreFooter;
	private View emptyFooter;
	private PtrClassicFrameLayout refreshLayout;
	private MyAffairAdapter affairAdapter;
	private JSONArray affairArray;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		status = getIntent().getStringExtra("status");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_affair_activity);
	}

	private void initListView(){
		if (loadMoreFooter == null) {
			loadMoreFooter = getLayoutInflater().inflate(R.layout.listview_footer, listView, false);
		}
		if (emptyFooter == null) {
			emptyFooter = self().getLayoutInflater().inflate(R.layout.list_foot_empty, null);
		}
		listView = (ListView)findViewById(R.id.ptr_list_view);
		View headerzw = new View(self());
		listView.addFooterView(headerzw,null,false);
		affairAdapter = new MyAffairAdapter(self(), status);
		listView.setAdapter(affairAdapter);

		refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_view_frame);
		refreshLayout.setResistance(1.7f);
		refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
		refreshLayout.setDurationToClose(200);
		refreshLayout.setDurationToCloseHeader(1000);
		refreshLayout.setPullToRefresh(false);
		refreshLayout.setKeepHeaderWhenRefresh(true);
		refreshLayout.setPtrHandler(new PtrRefreshHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A refresh resets the cursor to 0, so the first page is fetched again and
				// replaces the list.
				lastCreatedTime = 0;
				isRefresh = true;
				isLoadingMore = false;
				loadData();
			}
		});

		listView.setOnScrollListener(scrollListener);
	}

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
				case SCROLL_STATE_IDLE:

					int position = view.getLastVisiblePosition();

					// More is loaded only when scrolling stops with the last adapter position on
					// screen and the previous page was full.
					if (position == (view.getCount() - 1)) {
						// getChildAt takes an index relative to the first visible position, not an
						// adapter position.
						View v = view.getChildAt(position - view.getFirstVisiblePosition());

						Rect rect = new Rect();
						if (v.getGlobalVisibleRect(rect)) {
							if(hasNext && !isLoadingMore) {
								isLoadingMore = true;
								isRefresh = false;
								loadData();
							}
						}
					}
					break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	private void loadData() {
		new Thread() {
			@Override
			public void run() {
				fetchAffairs();
			}
		}.start();
	}

	/**
	 * Runs on a worker thread. Page size 15 appears in both URLs and in the hasNext check, so
	 * change them together. With no status, all affairs are requested.
	 */
	private void fetchAffairs() {
		final boolean refresh = isRefresh;
		try {
			String url;
			if(TextUtils.isEmpty(status)) {
				url = "affair/getMyAffair?pageSize=15&lastTime=" + lastCreatedTime;
			} else {
				url = "affair/getMyAffairForStatus?pageSize=15&lastTime=" + lastCreatedTime
						+ "&status=" + status;
			}
			String response = ApiClient.requestDirect(url, HttpExecutor.HttpMethod.GET, null, null);
			affairArray = new JSONArray(response);
			final int count = affairArray.length();
			final List<MyAffairModel> affairs = new ArrayList<MyAffairModel>();

			//从当前第一页开始重新获取数据，清掉本地数据库对应用户的业务待办列表
			if (refresh) {
				// Cleared before saving, and only refresh pages are saved, so the local store
				// holds just the latest first page.
				MyAffairModel.clear(status);
			}

			for (int i = 0; i < count; i++) {
				JSONObject itemObj = affairArray.getJSONObject(i);
				MyAffairModel item = new MyAffairModel();

				item.loadFromJSONObject(itemObj);
				if (refresh) {
					item.save();
				}

				affairs.add(item);

				//获取最后一次列表最后一个时间戳
				if (i == count - 1) {
					// An empty page leaves the cursor unchanged.
					lastCreatedTime = item.getCreatedDateMS();
				}
			}

			//满15条说明可能还有下一页
			if (affairs.size() == 15) {
				// A last page of exactly 15 still sets hasNext; the next request then returns
				// nothing and clears it.
				hasNext = true;
			} else {
				hasNext = false;
			}
			curDataCount = affairs.size();

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (refresh) {
						affairAdapter.setItems(affairs);
					} else{
						affairAdapter.addItems(affairs);
						isLoadingMore = false;
					}

					onLoadComplete();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			// On failure the list, the cursor and hasNext keep their previous values.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!refresh) {
						isLoadingMore = false;
					}
					refreshLayout.refreshComplete();
				}
			});
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		backView = findViewById(R.id.back_view);
		titleView = (TextView)findViewById(R.id.head_bar_title_view);
		if(status != null && status.equals("0")){
			titleView.setText("办理中");
		}else if(status != null && status.equals("1")){
			titleView.setText("办理完成");
		}
		initData();
		initListView();

		final List<MyAffairModel> affairs = MyAffairModel.getList(status);

		if (affairs.size() > 0) {
			lastCreatedTime = affairs.get(affairs.size() - 1).getCreatedDateMS();
			affairAdapter.setItems(affairs);
		}

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshLayout.autoRefresh();
			}
		}, 100);
	}

	@Override
	protected void initData() {
		super.initData();
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Both footers are removed first so neither is added twice. For example, 15 items add the
	 * load-more footer, 8 items on a last page add the end footer, and 0 items add neither.
	 */
	protected void onLoadComplete() {
		refreshLayout.refreshComplete();
		listView.removeFooterView(emptyFooter);
		listView.removeFooterView(loadMoreFooter);
		if (hasNext) {
			listView.addFooterView(loadMoreFooter, null, false);
			listView.setOnScrollListener(scrollListener);
		}
		if(curDataCount > 0 && curDataCount < 15 && !hasNext)
			showEmptyFooter();
	}

	protected void showEmptyFooter() {
		listView.addFooterView(emptyFooter, null, false);
		listView.setOnScrollListener(null);
	}

}
