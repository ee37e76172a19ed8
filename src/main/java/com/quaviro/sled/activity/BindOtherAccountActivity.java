/*
 * Shows the current user's linked third-party accounts in a pull-to-refresh list and keeps a local
 * copy of them. fetchAccountsFromServer downloads the accounts, saves each one locally and sets
 * cachedAccounts; loadAccounts reads the local copy and falls back to the server when it is empty.
 * reloadOnResume runs loadAccounts on a worker thread, then copies cachedAccounts into
 * accountList, which the adapter reads. The refreshRequested flag tells fetchAccountsFromServer to
 * update the UI itself; this happens for a pull refresh and for the account-changed broadcast. The
 * broadcast logs the user in again and refetches.
 */
package com.quaviro.sled.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.quaviro.BingoApplication;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.UserAccountPartyModel;
import com.quaviro.sled.view.UserAccountPartyItemView;
import com.prinono.app.ApiClient;
import com.prinono.app.AppConstants;
import com.prinono.app.AppLauncher;
import com.prinono.app.LoginManager;
import com.prinono.app.PtrRefreshHandler;
import com.prinono.app.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BindOtherAccountActivity extends JMTBaseActivity {
	
	protected View backView;
	protected View addButton;
	protected View noDataTip;
	
	protected ListView listView;
	protected List<UserAccountPartyModel> accountList = new ArrayList<UserAccountPartyModel>();
	protected List<UserAccountPartyModel> cachedAccounts = new ArrayList<UserAccountPartyModel>();
	private PtrClassicFrameLayout ptrFrame;
	private BaseAdapter adapter;

	/**
	 * Read once when the activity is constructed and never reassigned here; it is the key for
	 * local queries and is stamped on every saved model.
	 */
	private String userId=LoginManager.getCurrentUser().getUserId();
	/**
	 * Set to true just before a pull refresh or a broadcast-driven fetch; fetchAccountsFromServer
	 * reads it and resets it. When false, as in the loadAccounts fallback, the caller updates the
	 * UI.
	 */
	private boolean refreshRequested=false;
	
	private void initPullToRefresh(){
		listView = (ListView) findViewById(R.id.ptr_list_view);
		ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_view_frame);

		ptrFrame.setResistance(1.7f);
		ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		ptrFrame.setDurationToClose(200);
		ptrFrame.setDurationToCloseHeader(1000);
		// With pull-to-refresh off, the refresh starts when the finger is released past the
		// threshold (1.2 times the header height). Keep-header holds the header open until
		// refreshComplete is called.
		ptrFrame.setPullToRefresh(false);
		ptrFrame.setKeepHeaderWhenRefresh(true);
		ptrFrame.setPtrHandler(new PtrRefreshHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				noDataTip.setVisibility(View.GONE);
				// The fetch does blocking network and storage work, so it runs on its own thread;
				// UI changes come back through runOnUiThread.
				new Thread(){
					public void run() {
						refreshRequested=true;
						fetchAccountsFromServer();
					};
				}.start();
			}
		});
		// The first load goes through the same refresh handler. It is posted 100 ms later instead
		// of being called inline during setup.
		ptrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrFrame.autoRefresh();
			}
		}, 100);
	}

	/**
	 * Runs on every resume. It shows whatever loadAccounts leaves in cachedAccounts, which is the
	 * local copy or, if that is empty, a fresh server result.
	 */
	private void reloadOnResume(){
		new Thread(){
			@Override
			public void run() {
				loadAccounts();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The shown list changes only here on the UI thread, from the loaded one.
						accountList.clear();
						accountList.addAll(cachedAccounts);
						adapter.notifyDataSetChanged();
						ptrFrame.refreshComplete();
						if(accountList.size()>0){
							noDataTip.setVisibility(View.GONE);
							// The adapter is attached to the list only when there is at least one
							// row to show.
							listView.setAdapter(adapter);
						}else{
							noDataTip.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Expects the response to be a JSON array with one object per account. For each object it
	 * builds a model, sets userId, saves it and collects it.
	 */
	private void fetchAccountsFromServer(){
		try{
			String resp = ApiClient.getRaw("thirdParty/getThirdParty");
			JSONArray jsonArr = new JSONArray(resp);
			int count = jsonArr.length();
			final List<UserAccountPartyModel> fetched = new ArrayList<UserAccountPartyModel>();
			// Called only after the response has parsed as an array, so an unparseable response
			// leaves the stored models and cachedAccounts as they were.
			UserAccountPartyModel.clear();
			for(int i=0; i<count; i++){
				JSONObject json = jsonArr.getJSONObject(i);
				UserAccountPartyModel model = new UserAccountPartyModel();
				model.loadFromJSONObject(json);
				model.setUserId(userId);
				model.save();
				fetched.add(model);
			}
			// Swapped in a single assignment after the whole loop, so a failure partway through
			// leaves the previous cachedAccounts in place.
			cachedAccounts = fetched;
			if(refreshRequested){
				refreshRequested=false;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						accountList.clear();
						accountList.addAll(fetched);
						ptrFrame.refreshComplete();
						adapter.notifyDataSetChanged();
						if(accountList.size()>0){
							noDataTip.setVisibility(View.GONE);
						}else{
							noDataTip.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failed refresh still closes the header; the list keeps what it showed.
			if(refreshRequested){
				refreshRequested=false;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ptrFrame.refreshComplete();
					}
				});
			}
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		backView=findViewById(R.id.back_view);
		addButton=findViewById(R.id.add_view);
		noDataTip = findViewById(R.id.no_data_tip);
		
		// Reads accountList on every call, so the rows change after accountList changes and
		// notifyDataSetChanged runs. Item ids are simply positions.
		adapter=new BaseAdapter() {
			@Override
			public int getCount() {
				return accountList.size();
			}

			@Override
			public Object getItem(int position) {
				return accountList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View itemView = UserAccountPartyItemView.obtainView(
						BindOtherAccountActivity.this.getActivity(), 
						convertView, 
						(UserAccountPartyModel)getItem(position));
				return itemView;
			}
		};
		bindListeners();
		initPullToRefresh();
	}
	@Override
	protected void bindListeners() {
		super.bindListeners();
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		// Opens the page at ApiClient.thirdPartyListUrl through AppLauncher, with an app type of 2
		// and debug mode on.
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppModel app = new AppModel();
				app.setAppName("");
				app.setAppType(2);
				app.setAppUrl(ApiClient.thirdPartyListUrl);
				AppLauncher launcher = new AppLauncher(app);
				launcher.setDebugMode(true);
				launcher.launch();
			}
		});
	}
	/**
	 * Any exception is only printed, so cachedAccounts keeps whatever it held before the failing
	 * step.
	 */
	protected void loadAccounts(){
		try {
			cachedAccounts = UserAccountPartyModel.getList(userId);
			if(cachedAccounts.size()==0){
				fetchAccountsFromServer();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_other_account_activity);
		// On ACCOUNT_CHANGED_ACTION it logs out and logs in again with the same name and password,
		// sets the web-cache clearing flag, and refetches the accounts with a UI update. A failure
		// at any step stops the steps after it.
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				new Thread(){
					@Override
					public void run() {
						try {
							// The credentials are captured before logout so they can be passed to
							// the re-login calls.
							String loginName = LoginManager.getCurrentUser().getLoginName();
							String password = LoginManager.getCurrentUser().getPassword();
							LoginManager.logout(false,false);
							ApiClient.loginInternal(loginName, password, false);
							LoginManager.login(userId,loginName,password);
							/** 设置WEB数据缓存清理标识*/
							BingoApplication.getInstance().getSharedPreferences("WEBVIEWCLEARCACHFLAG",
									Context.MODE_PRIVATE).edit().putBoolean("WEBVIEWCLEARCACHFLAG",true).commit();
							refreshRequested=true;
							fetchAccountsFromServer();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		}, new IntentFilter(AppConstants.ACCOUNT_CHANGED_ACTION));
	}

	@Override
	public void onResume() {
		super.onResume();
		reloadOnResume();
	}
	
	
}
