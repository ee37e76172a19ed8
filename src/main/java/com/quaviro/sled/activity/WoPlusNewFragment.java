/*
 * Tab fragment listing apps grouped by category for the current city, scoped by the value
 * configured under "woPlusID". It first fills the list from locally cached categories and apps,
 * then starts a pull-to-refresh 100 ms later that asks AppPresenter to reload from the server. The
 * presenter receives the shared appLists and answers through the handler, which either rebinds the
 * adapter or only closes the refresh header.
 */
package com.quaviro.sled.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.quaviro.sled.JMTApplication;
import com.quaviro.sled.model.AppCategoryCachModel;
import com.quaviro.sled.model.AppModelCach;
import com.quaviro.sled.view.PtrClassicRefreshLayout;
import com.prinono.app.AppConfig2;
import com.prinono.app.AppGridAdapter;
import com.prinono.app.AppListener;
import com.prinono.app.AppPresenter;
import com.prinono.app.CityPreference;
import com.prinono.app.NetworkUtils;
import com.prinono.app.PtrRefreshHandler;
import com.prinono.app.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class WoPlusNewFragment extends JMTTabItemFragment {


	private View rootView4;

	private PtrClassicRefreshLayout refreshLayout;

	private ListView listView;
	private AppListener dataLoader;
	private AppGridAdapter adapter;
	/**
	 * Read once when the fragment is constructed and passed to both the cache lookup and the
	 * server request.
	 */
	private String woPlusId= AppConfig2.getInstance().getValue("woPlusID");
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The presenter receives the handler, so its results arrive on the main thread as messages
		// 90000 and 90001.
		dataLoader = new AppPresenter(getActivity(), handler);
		rootView4 = inflater.inflate(R.layout.fragment_jmt_wo_plus_list, container, false);
		return rootView4;
	}

	@Override
	protected void initViews() {
		super.initViews();
		initRefreshView();
		// Cached data is bound before the network refresh, so the list already shows stored apps
		// while the request runs.
		loadCachedAppList();
		//	首次刷新
		refreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				// autoRefresh goes through onRefreshBegin, so the network check also applies to
				// this first load.
				refreshLayout.autoRefresh();
			}
		}, 100);
	}

	private void initRefreshView(){
		listView = (ListView) findView(R.id.ptr_list_view);
		adapter = new AppGridAdapter(getActivity());
		listView.setAdapter(adapter);

		refreshLayout = (PtrClassicRefreshLayout) findView(R.id.ptr_view_frame);

		refreshLayout.setMode(PtrFrameLayout.Mode.REFRESH);
		refreshLayout.setResistance(1.7f);
		refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
		refreshLayout.setDurationToClose(200);
		refreshLayout.setDurationToCloseHeader(1000);
		// Refresh starts when the user releases rather than when the pull reaches the threshold,
		// and the header stays visible while loading.
		refreshLayout.setPullToRefresh(false);
		refreshLayout.disableWhenHorizontalMove(true);
		refreshLayout.setKeepHeaderWhenRefresh(true);
		refreshLayout.setPtrHandler(new PtrRefreshHandler(){
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Without a network the header closes at once and no request is made.
				if(!NetworkUtils.isNetworkAvailable(getActivity())){
					JMTApplication.getInstance().showToast("当前网络不可用，请检查你的网络设置。",Toast.LENGTH_SHORT);
					refreshLayout.refreshComplete();
					return;
				}
				refreshing = true;
				refreshFromServer();
			}
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return super.checkCanDoRefresh(frame, content, header);
			}
		});
	}

	/**
	 * Rebuilds appLists from the cache, with one inner list for each cached category of the
	 * current city, in the order the categories are returned. An exception is printed and leaves
	 * whatever was added before it.
	 */
	private void loadCachedAppList(){
		try {
			appLists.clear();

			String cityID = CityPreference.loadCachedCity().getAREA_ID();
			List<AppModelCach> oldLists = null;
			if (oldLists != null) {
				oldLists.clear();
			}
			List<AppCategoryCachModel> categoryCachModels = AppCategoryCachModel.getList(cityID,woPlusId);
			if(categoryCachModels != null && categoryCachModels.size() >0){
				for(AppCategoryCachModel categoryCach:categoryCachModels){
					List<AppModelCach> lists =  AppModelCach.getList(categoryCach.getAppCategoryId(),cityID);
					appLists.add(lists);
				}
			}

			adapter.setItems(appLists);
			refreshLayout.refreshComplete();
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	private void refreshFromServer(){
		dataLoader.deliverRecommendApps(refreshing,appLists,woPlusId,CityPreference.loadCachedCity().getAREA_ID());
	}

	/**
	 * Owned by this fragment and filled in place by loadCachedAppList and by the presenter, so the
	 * adapter is always rebound to this same instance.
	 */
	private List<List<AppModelCach>> appLists = new ArrayList<List<AppModelCach>>();

	private boolean refreshing = false;

	private void onDataLoaded(Message msg) {
		adapter.setItems(appLists);
		refreshLayout.refreshComplete();
	}

	private void onRefreshDone(Message msg){
		refreshLayout.refreshComplete();
	}

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// 90001 rebinds appLists after the presenter has filled it; 90000 only calls
			// refreshLayout.refreshComplete().
			switch (msg.what){
				case 90000:
					onRefreshDone(msg);
					break;
				case 90001:
					onDataLoaded(msg);
					break;
				default:
					super.handleMessage(msg);
					break;
			}
		}
	};
}
