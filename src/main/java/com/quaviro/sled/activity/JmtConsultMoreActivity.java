/*
 * Shows a paged list of consult entries with pull-to-refresh and load-more. Each load runs
 * requestPage on a new thread. That method posts the current pageNum with a page size of 15 and
 * maps each entry of "DATAS" to a row map. The UI thread then replaces or appends the adapter's
 * rows and ends the frame's refresh. pageNum is static, so it is reset to 1 on refresh and on the
 * back click, and it advances only when a full page arrives.
 */
package com.quaviro.sled.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.prinono.app.ApiClient;
import com.prinono.app.ConsultMoreAdapter;
import com.prinono.app.HttpExecutor;
import com.prinono.app.R;
import com.prinono.app.RefreshHandler;
import com.prinono.app.RequestParam;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JmtConsultMoreActivity extends JMTBaseActivity {
	protected View backView;
	protected ListView listView;
	private PtrClassicFrameLayout ptrFrame;
	private ConsultMoreAdapter adapter;
	/**
	 * Static, so the value outlives this activity and is shared by every instance; it holds the
	 * next page to fetch, not the last one shown.
	 */
	private static int pageNum = 1;
	protected boolean hasMore = false;
	private boolean loadingMore = false;
	private boolean isRefresh = true;
	private JSONArray dataArray;
	@Override
	protected void initViews() {
		super.initViews();
		backView = findViewById(R.id.back_view);
		initListeners();
		initListView();
		// The delayed post starts the first load through the frame's own refresh, 100 ms after the
		// views are set up, which then runs onRefreshBegin.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				ptrFrame.autoRefresh();
			}
		}, 100);
	}
	@Override
	protected void initListeners() {
		super.initListeners();
		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Reset here so a later visit starts from the first page instead of where this one
				// stopped.
				pageNum = 1;
				onBackPressed();
			}
		});
	}
	
	private void initListView(){
		listView = (ListView) findViewById(R.id.ptr_list_view);
		adapter = new ConsultMoreAdapter(getActivityContext());
		listView.setAdapter(adapter);
		
		ptrFrame = (PtrClassicFrameLayout)findViewById(R.id.ptr_view_frame);
		ptrFrame.setResistance(1.7f);
		ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		ptrFrame.setDurationToClose(300);
		ptrFrame.setDurationToCloseHeader(1000);
		ptrFrame.setPullToRefresh(false);
		ptrFrame.setKeepHeaderWhenRefresh(true);
		ptrFrame.setPtrHandler(new RefreshHandler() {
			
			@Override
			public void onRefreshBegin(PtrFrameLayout arg0) {
					// isRefresh true with loadingMore false tells requestPage's UI step to replace
					// the rows instead of appending them.
					isRefresh = true;
					loadingMore = false;
					pageNum = 1;
					loadPage();
					
			}
			
			@Override
			public void onLoadMore(PtrFrameLayout frame) {
				// More is requested only when the previous page came back full. Otherwise no
				// request is made and the frame gets refreshComplete().
				if(hasMore){
						isRefresh = false;
						loadingMore = true;
						loadPage();
				}else{
					ptrFrame.refreshComplete();
				}
			}
		});
	}
	private void loadPage(){
		// Runs the network call off the UI thread; requestPage posts its UI updates back through
		// runOnUiThread.
		new Thread(){
			public void run() {
				requestPage();
			}
		}.start();
	}
	
	private void requestPage(){
		try {
			String url = ApiClient.nywIntfUrl+"/nyw/forpagelist";
			List<RequestParam> requestParams = new ArrayList<RequestParam>();
			requestParams.add(new RequestParam("pageNum", String.valueOf(pageNum)));
			requestParams.add(new RequestParam("pageSize", String.valueOf(15)));
			requestParams.add(new RequestParam("hasPwd", String.valueOf(0)));
			requestParams.add(new RequestParam("hasAnswer", String.valueOf(1)));
			requestParams.add(new RequestParam("isVisiable", String.valueOf(0)));
			String res = ApiClient.requestText(url, HttpExecutor.HttpMethod.POST, requestParams);
			JSONObject jsonObject = new JSONObject(res);
			dataArray = jsonObject.getJSONArray("DATAS");
			List<Map<String, Object>> items = new ArrayList<Map<String,Object>>();
			for (int i = 0,count = dataArray.length();i< count;++ i) {
				JSONObject jsonObject2 = dataArray.getJSONObject(i);
				Map<String, Object> m = new HashMap<String, Object>();
				m.put("attrTitle",jsonObject2.get("qtitle"));
				m.put("attrDate", jsonObject2.get("qtime"));
				m.put("attrId",jsonObject2.get("forumid"));
				items.add(m);
			}
			// Only a page of exactly pageSize counts as full. Example: page 1 returns 15 rows, so
			// pageNum becomes 2 and hasMore is true; page 2 then returns 7, so hasMore turns false
			// and pageNum stays 2.
			if(dataArray.length() == 15){
				pageNum++;
				hasMore = true;
			}else{
				hasMore = false;
			}
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// A refresh replaces the rows, while a load-more (isRefresh false, loadingMore
					// true) appends them after the ones already shown.
					if(isRefresh&&!loadingMore){
						adapter.setItems(items);
						
					}else{
						adapter.addItems(items);
					}
					ptrFrame.refreshComplete();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure pageNum and hasMore stay as they were, and the frame still gets
			// refreshComplete() on the UI thread.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					ptrFrame.refreshComplete();
				}
			});
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jmt_consult_more_activity);
	}
}
