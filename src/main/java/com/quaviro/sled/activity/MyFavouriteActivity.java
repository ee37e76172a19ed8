package com.quaviro.sled.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import com.quaviro.activity.BaseActivity;
import com.quaviro.sled.model.AppModel;
import com.prinono.app.ApiClient;
import com.prinono.app.AppConstants;
import com.prinono.app.AppListener;
import com.prinono.app.AppPresenter;
import com.prinono.app.HttpExecutor;
import com.prinono.app.MyFavouriteAdapter;
import com.prinono.app.RequestParam;
import com.prinono.app.PtrRefreshHandler;
import com.prinono.app.R;
import com.prinono.app.LoginManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFavouriteActivity extends JMTBaseActivity {
	protected View backView;
	protected ViewGroup listLayout;
	protected ListView listView;
	private PtrClassicFrameLayout refreshLayout;
	private View addButton;
	private AppListener presenter;
	private MyFavouriteAdapter favouriteAdapter;
	private List<AppModel> favouriteApps = new ArrayList<>();
	
	/**
	 * Any refreshFavouriteAction broadcast reloads the list with force false, including the ones
	 * this activity sends after a collect or uncollect.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			presenter.deliverFavouriteApps(false, favouriteApps);
		}
	};
	
	/**
	 * Only what 1003 is handled here; any other what goes to the default handler.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch(msg.what) {
				case 1003:
					handleFavouriteMessage(msg);
					break;
				default:
					super.handleMessage(msg);
					break;
			}
		};
	};
	
	/**
	 * The tag holds the adapter position. The model is set to "1" (collected) or "2" (not
	 * collected) before the request is sent.
	 */
	CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			showLoading();

			int position = (Integer) buttonView.getTag();
			final AppModel app = favouriteAdapter.getItem(position);
			if (isChecked) {
				app.setIsCollect("1");

				collectApp(app);
			} else {
				app.setIsCollect("2");
				uncollectApp(app);
			}
		}
	};

	/**
	 * Shows whatever favouriteApps holds, the same list that was handed to the presenter. The
	 * message itself is not read.
	 */
	private void handleFavouriteMessage(Message msg) {
		favouriteAdapter.setItems(favouriteApps);
		refreshLayout.refreshComplete();
	}

	private void collectApp(final AppModel app) {
		// The whole record travels as one JSON string in the form field "myFavoriteApp", with an
		// empty remark.
		final JSONObject appObj=new JSONObject();
		try {
			appObj.put("userId", LoginManager.getCurrentUser().getUserId());
			appObj.put("appId", app.getAppId());
			appObj.put("remark", "");

			new Thread() {
				public void run() {
					List<RequestParam> postParameters = new ArrayList<RequestParam>();
					postParameters.add(new RequestParam("myFavoriteApp", appObj.toString()));

					try {
						String response = ApiClient.requestDirect("userInfo/saveMyFavoriteApp", HttpExecutor.HttpMethod.FORM, postParameters, null);
						JSONObject jsonObject = new JSONObject(response);
						final String message = jsonObject.getString("message");
						String code = jsonObject.getString("code");
						// Local records change only on code "0". The fixed-id category entry is
						// inserted if absent and updated otherwise. The
						// "my.favourite.collect.topCategoryId" entry is only ever updated, never
						// inserted.
						if(code.equals("0")) {
							if (!AppModel.isExistAppTopCategoryId("369e3ffa-6fc8-4825-8fb0-4ed40256832b", app.getAppId()) && app != null) {
								AppModel appModel = new AppModel();
								appModel.loadFromJSONObject(app.toJsonObject());
								appModel.setTopCategoryId("369e3ffa-6fc8-4825-8fb0-4ed40256832b");
								appModel.setIsCollect("1");
								appModel.setUserId(LoginManager.getCurrentUser().getUserId());
								appModel.save();
							} else {
								AppModel.updateByTopCategoryIdAndAppId("369e3ffa-6fc8-4825-8fb0-4ed40256832b", "1", app.getAppId());
							}
							AppModel.updateByTopCategoryIdAndAppId("my.favourite.collect.topCategoryId", "1", app.getAppId());
							// Posted through topActivity's UI thread. The broadcast also reaches
							// refreshReceiver, which reloads this list.
							BaseActivity.topActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									self().sendBroadcast(new Intent(AppConstants.refreshFavouriteAction));
									Toast.makeText(self(), message, Toast.LENGTH_SHORT).show();
								}
							});
						}

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								hideLoading();
							}
						});

					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								app.setIsCollect("2");
								favouriteAdapter.notifyDataSetChanged();
								hideLoading();
							}
						});
					}
				}
			}.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirrors collectApp with state "2", except that appId and userId are sent as plain form
	 * fields.
	 */
	private void uncollectApp(final AppModel app) {
		new Thread() {
			public void run() {
				List<RequestParam> postParameters = new ArrayList<RequestParam>();
				postParameters.add(new RequestParam("appId", app.getAppId()));
				postParameters.add(new RequestParam("userId", LoginManager.getCurrentUser().getUserId()));
				try {
					String response = ApiClient.requestDirect("userInfo/deleteMyFavoriteApp", HttpExecutor.HttpMethod.FORM, postParameters, null);
					JSONObject jsonObject = new JSONObject(response);
					final String message = jsonObject.getString("message");
					String code = jsonObject.getString("code");
					if(code.equals("0")) {
						if (!AppModel.isExistAppTopCategoryId("369e3ffa-6fc8-4825-8fb0-4ed40256832b", app.getAppId()) && app != null) {
							AppModel appModel = new AppModel();
							appModel.loadFromJSONObject(app.toJsonObject());
							appModel.setTopCategoryId("369e3ffa-6fc8-4825-8fb0-4ed40256832b");
							appModel.setUserId(LoginManager.getCurrentUser().getUserId());
							appModel.setIsCollect("2");
							appModel.save();
						} else {
							AppModel.updateByTopCategoryIdAndAppId("369e3ffa-6fc8-4825-8fb0-4ed40256832b", "2", app.getAppId());
						}
						AppModel.updateByTopCategoryIdAndAppId("my.favourite.collect.topCategoryId", "2", app.getAppId());
						BaseActivity.topActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								self().sendBroadcast(new Intent(AppConstants.refreshFavouriteAction));
								Toast.makeText(self(), message, Toast.LENGTH_SHORT).show();
							}
						});
					}

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideLoading();
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							app.setIsCollect("1");
							favouriteAdapter.notifyDataSetChanged();
							hideLoading();
						}
					});
				}
			}
		}.start();
	}
	
	private void initListView() {
		listView = (ListView)findViewById(R.id.ptr_list_view);

		favouriteAdapter = new MyFavouriteAdapter(self(), checkedListener);
		listView.setAdapter(favouriteAdapter);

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
				refreshFavourites();
			}
		});

		// The first load passes false; a pull refresh passes true.
		presenter.deliverFavouriteApps(false, favouriteApps);

		refreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshLayout.autoRefresh();
			}
		}, 100);
	}
	
	private void refreshFavourites() {
		presenter.deliverFavouriteApps(true, favouriteApps);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		backView = findViewById(R.id.back_view);
		addButton = findViewById(R.id.add);
		listLayout = (ViewGroup) findViewById(R.id.list_layout);
		initListView();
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

		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(self(), AddMyFavouriteAppActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initListView calls the presenter, so it must be created before the views are built.
		presenter = new AppPresenter(self(), handler);
		setContentView(R.layout.my_favourite_activity);

		IntentFilter filter = new IntentFilter(AppConstants.refreshFavouriteAction);
		registerReceiver(refreshReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receiver registered in onCreate.
		unregisterReceiver(refreshReceiver);
	}

}
