package com.quaviro.sled.activity;

import org.json.JSONException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.quaviro.BingoApplication;
import com.quaviro.sled.model.CityModel;
import com.prinono.app.AppConstants;
import com.prinono.app.ChatMessageStore;
import com.prinono.app.CityPreference;
import com.prinono.app.CustomDialog;
import com.prinono.app.NetworkUtils;
import com.prinono.app.R;
import com.prinono.app.LoginManager;
import com.prinono.app.StatusBarHelper;

public class MainActivity extends JMTTabActivity {
	
	/**
	 * Prompts only when a real city is set (area id "0" counts as none) and it differs from the
	 * cached city. On confirm, the cache is overwritten before the broadcast, so the same city is
	 * not offered again.
	 */
	private void checkCityChange() {
		String currentCityId = CityPreference.loadCity().getAREA_ID();
		String cachedCityId = CityPreference.loadCachedCity().getAREA_ID();
		if(!currentCityId.equals("0") && !currentCityId.equals(cachedCityId)) {
			String message = String.format("当前所在城市为%s，是否要切换到当前地市？",CityPreference.loadCity().getNAME());
			CustomDialog dialog = new CustomDialog(MainActivity.this);
			dialog.setTitle(null);
			dialog.setMessage(message);
			dialog.setYesButton("确认",  new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					dialogInterface.dismiss();
					// Without a network the cache is left unchanged, so the prompt comes back on
					// the next launch.
					if(NetworkUtils.isNetworkAvailable(BingoApplication.getInstance())) {
						CityModel city = CityPreference.loadCity();
			            try {
			                CityPreference.saveCachedCityJson(city.toJsonObject());
			            } catch (JSONException e) {
			                e.printStackTrace();
			            }
				        Intent sIntent = new Intent(AppConstants.changeAreaAction);
				        sIntent.putExtra("AREA_FLAG", city);
				        sendBroadcast(sIntent);
					} else {
				    	BingoApplication.getInstance().showToast("当前网络不可用，请检查你的网络设置。", Toast.LENGTH_SHORT);
				    }
				}
			});
			dialog.setNoButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					dialogInterface.dismiss();
				}
			});
			dialog.show();
		}
	}

	/**
	 * Runs once. The flag is committed as false before the login check, so a logged-in user is
	 * logged out at most once, even if a later step fails.
	 */
	private void checkFirstLoadUserInfo(){//检测是否第一次更新信息
		SharedPreferences sp = getSharedPreferences("updateUserInfo", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		boolean isFirstLoad = sp.getBoolean("newIsFirstLoad", true);
		if(isFirstLoad){
			editor.putBoolean("newIsFirstLoad", false);
			editor.commit();
			if(LoginManager.isLoggedIn()){
				Toast.makeText(MainActivity.this, getResources().getString(R.string.toast_update_userinfo), Toast.LENGTH_SHORT).show();
				LoginManager.logout(false, false);
			}
		}
	}

	/**
	 * Once the adapter is built, the news tab is selected as the default.
	 */
	@Override
	public void setupAdapter() {
		super.setupAdapter();
		selectTabByClass(JmtNewsFragment.class);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs ahead of the base class setup in super.onCreate, so any forced logout has already
		// happened by then.
		checkFirstLoadUserInfo();
		super.onCreate(savedInstanceState);

		// Tabs are added before the badge update, which finds the "me" tab by its fragment class
		// name.
		addTabs();

		StatusBarHelper.setupStatusBar(self());
		
		IntentFilter updateTabReddotFilter = new IntentFilter();
		updateTabReddotFilter.addAction(AppConstants.readedOneMsgAction);
		updateTabReddotFilter.addAction(AppConstants.receiveOneMsgAction);
		updateTabReddotFilter.addAction(AppConstants.loginSuccessAction);
		updateTabReddotFilter.addAction(AppConstants.loginOutAction);
		// This receiver only refreshes the unread badge when a message is read or received and on
		// login or logout.
		registerReceiver(localeChangeReceiver, updateTabReddotFilter);

		IntentFilter goLoginFilter = new IntentFilter();
		goLoginFilter.addAction(AppConstants.goLoginAction);
		registerReceiver(loginReceiver, goLoginFilter);

		IntentFilter goDesktopFilter = new IntentFilter();
		goDesktopFilter.addAction(AppConstants.goHomeTabAction);
		registerReceiver(desktopReceiver, goDesktopFilter);

		updateMessageBadge();
		
		checkCityChange();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each receiver registered in onCreate is released here; keep both lists in step.
		unregisterReceiver(localeChangeReceiver);
		unregisterReceiver(loginReceiver);
		unregisterReceiver(desktopReceiver);
	}

	protected BroadcastReceiver localeChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateMessageBadge();
		}
	};

	protected BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent goLoginIntent = new Intent(context, JmtLoginActivity.class);
			self().startActivity(goLoginIntent);
		}
	};

	protected BroadcastReceiver desktopReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null)
				selectTabByClass(JmtAppDesktopListFragment.class);
		}
	};

	/**
	 * If any addTab throws, the exception is printed and the tabs added before it stay in place.
	 */
	public void addTabs() {
		try {
			addTab(R.drawable.news_n, R.drawable.news_p, getResources().getString(R.string.module_news), JmtNewsFragment.class);
			addTab(R.drawable.business_n, R.drawable.business_p, getResources().getString(R.string.module_business), JmtAppDesktopListFragment.class);
			addTab(R.drawable.me_n, R.drawable.me_p, getResources().getString(R.string.module_me), JmtNewMySelfFragment.class);
			addTab(R.drawable.interaction_n, R.drawable.interaction_p, getResources().getString(R.string.module_interaction), JmtInteractionConsultFragment.class);
			addTab(R.drawable.guide_n, R.drawable.guide_p, getResources().getString(R.string.module_woplus), WoPlusNewFragment.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Badge text is null when nothing is unread, which clears the badge. Counts up to 99 show as
	 * is and anything larger shows "99+": 7 gives "7", 150 gives "99+".
	 */
	protected void updateMessageBadge() {
		int unreadCount = ChatMessageStore.countUnread();
		String unreadStr = null;
		if (unreadCount > 0) {
			if (unreadCount > 99)
				unreadStr = "99+";
			else
				unreadStr = unreadCount + "";
		}
		setTabNotify(JmtNewMySelfFragment.class.getName(), unreadStr);
	}
}
