/*
 * Splash screen that starts the app's startup work and then forwards to the guide or main screen.
 * onCreate registers a location listener and starts the startup tasks: an upgrade check, the city
 * list load, a dictionary refresh, two config loaders, a refresh service and card sync. It then
 * uploads queued event and error logs on background threads. Forwarding waits until a city list is
 * available, either cached within the last day or freshly fetched, and location is started then so
 * LocationReceiver can store the current city. Failed fetches retry after three seconds through
 * one-shot Timers.
 */
package com.quaviro.sled.activity;

import org.json.JSONException;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.quaviro.BingoApplication;
import com.quaviro.sled.model.CityModel;
import com.quaviro.sled.model.DictionaryModel;
import com.quaviro.sled.model.PlatLogModel;
import com.prinono.app.AccountStore;
import com.prinono.app.ApiClient;
import com.prinono.app.AppConfig;
import com.prinono.app.AppConfigLoader;
import com.prinono.app.AppConstants;
import com.prinono.app.AppUpdateChecker;
import com.prinono.app.AppUpgrader;
import com.prinono.app.CardSync;
import com.prinono.app.CardTypeLoader2;
import com.prinono.app.CityPreference;
import com.prinono.app.CityListLoader;
import com.prinono.app.HttpExecutor;
import com.prinono.app.JsonMapper;
import com.prinono.app.LocationClientFactory;
import com.prinono.app.LoginManager;
import com.prinono.app.R;
import com.prinono.app.RefreshPresenter;
import com.prinono.app.RequestParam;
import com.prinono.app.SysTimeConfig;
import com.prinono.app.UpdateChecker;
import com.prinono.app.UpdateInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class WelcomeActivity extends Activity{
	private LocationClient locationClient;
	private LocationReceiver locationListener;

    /**
     * Created in onCreate and told to start polling there.
     */
    protected AppUpdateChecker appInitializer;

	/**
	 * The event log list is read on the calling thread before its upload thread starts, while the
	 * error log is read inside its own thread.
	 */
	private void uploadPendingLogs() {
		uploadPlatLogs();
		uploadErrorLog();
	}

	/**
	 * Waits 2000 ms on the application's main handler before choosing the next screen, then
	 * finishes this activity so Back does not return to the splash. It is reached from
	 * loadCityList and from both CityListLoader callbacks.
	 */
	private void enterNextScreen() {
		BingoApplication.mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = null;
				if (isGuideNeeded()) {
					// The current version code is saved before the guide opens, and the guide
					// opens only when AppConfig.upgradeRequired is true.
					AccountStore.getInstance(BingoApplication.getInstance()).saveVersionCode(AppConfig.versionCode);
					intent = new Intent(WelcomeActivity.this, GuideActivity.class);
				} else {
					intent = new Intent(WelcomeActivity.this, MainActivity.class);
				}

				startActivity(intent);
				finish();
			}
		}, 2000L);
	}

	private boolean isGuideNeeded() {
		return AppConfig.upgradeRequired;
	}

	/**
	 * Sends the stored error log as a form request and clears it only when the response code is 0,
	 * so a failed or non-zero response keeps it for the next launch. Any exception, including an
	 * unparsable reply, is printed with no retry.
	 */
	private void uploadErrorLog() {
		new Thread(){
			public void run() {
				try{
					String errorLog = AccountStore.getInstance(WelcomeActivity.this).getErrorLog();
					if(!TextUtils.isEmpty(errorLog)){
						List<RequestParam> params = new ArrayList<RequestParam>();
						params.add(new RequestParam("errorLog",errorLog));
						String result = ApiClient.requestDirect(
								"insecurity/saveErrorLog", HttpExecutor.HttpMethod.FORM, params,null);
						JSONObject resultObject = new JSONObject(result);
						int code = resultObject.getInt("code");
						if(code==0){
							//提交成功 清空
							AccountStore.getInstance(WelcomeActivity.this).setErrorLog("");
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * loadCityList relies on initLocation having run first so that locationClient is set when it
	 * starts location. The other tasks start their own loaders and do not wait on each other.
	 */
	private void startupTasks() {
		checkUpgrade();
		loadCityList();
		refreshDictIfStale();
		fetchServerConfig();
		loadAppParams();
		startBackgroundService();
		runBackgroundSync();
	}

	/**
	 * 如果是登录的话，那么就开启同步卡片信息。
	 */
	private void runBackgroundSync() {
		// Without a login the sync thread is never started.
		if (!LoginManager.isLoggedIn()){
			return;
		}
		new Thread() {
			@Override
			public void run() {
				CardSync.syncCards();
			}
		}.start();
	}
	
	private void startBackgroundService() {
		new RefreshPresenter(BingoApplication.getInstance()).startRefresh();
	}
	
	private void loadAppParams() {
		new AppConfigLoader("insecurity/getAppParams?code=").start();
	}

	private void fetchServerConfig() {

		new CardTypeLoader2(null).start();

	}

	/** 过期后刷新缓存的字典数据 **/
	private void refreshDictIfStale() {
		// Holds the time of the last successful dictionary fetch. If that was yesterday at noon,
		// any check after noon today is more than SysTimeConfig.oneDayMillis later and triggers a
		// fetch.
		long localTime = AccountStore.getInstance(BingoApplication.getInstance()).getLong("sys_dict_data");
		if(System.currentTimeMillis() - localTime > SysTimeConfig.oneDayMillis){
			// 开线程获取字典
			fetchDictionaries();
		}
	}
	
	/**
	 * Fetches four dictionary codes in one request, wipes the stored dictionary table, then saves
	 * each returned item. The timestamp is written only after every item is saved, so a failure
	 * part-way leaves it stale and the next check fetches again.
	 */
	private void fetchDictionaries() {

		new Thread() {
			public void run() {
				try {
					
					String dictcodes = "SEX,NATION,MARRIED,CAR_TYPE";
					
					String url = "dict/getDictItems?dictCodes=" + dictcodes;
					
					JSONArray arr = new JSONArray(ApiClient.getRaw(url));
					
					DictionaryModel.clear();
					
					for (int i = 0, len = arr.length(); i < len; i++) {
						DictionaryModel model = new DictionaryModel();
						model.loadFromJSONObject(arr.getJSONObject(i));
						model.save();
					}
					
					AccountStore.getInstance(BingoApplication.getInstance()).putLong("sys_dict_data", System.currentTimeMillis());
					
				} catch (Exception e) {
					// On failure the staleness check runs again after 3 s. The Timer cancels
					// itself after that single run so its thread ends.
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							refreshDictIfStale();
							timer.cancel();
						}
					}, 3000L);
					e.printStackTrace();
				}
			}
		}.start();
	}
	

	/**
	 * Must run before startupTasks so loadCityList can start the client. The listener is
	 * unregistered after the first fix or in onDestroy.
	 */
	private void initLocation() {
		locationClient = LocationClientFactory.getInstance(this).getLocationClient();
		locationListener = new LocationReceiver();
		locationClient.registerLocationListener(locationListener);
	}
	
	/**
	 * Fetches again when the cached list is null or empty, or older than one day. Otherwise it
	 * starts location and forwards straight away.
	 */
	private void loadCityList() {
		List<CityModel> citys = CityModel.getList();
		long localTime = AccountStore.getInstance(BingoApplication.getInstance()).getLong("city_sys_time");
		if(null == citys || citys.size() == 0 || System.currentTimeMillis() - localTime > SysTimeConfig.oneDayMillis){
			fetchCityList();
		} else {
			if (locationClient != null){
				locationClient.start();
			}
			enterNextScreen();
		}
	}
	
	private void fetchCityList() {
		// The loader's callbacks drive navigation. On success it records the fetch time. Both
		// success and a failure with cities still cached start location and forward.
		new CityListLoader() {
			@Override
			public void onError(Exception ex) {
				super.onError(ex);
				ex.printStackTrace();
				BingoApplication.getInstance().showToast(ex.getMessage(), Toast.LENGTH_SHORT);
				List<CityModel> citys = CityModel.getList();
				if(null != citys && citys.size() > 0){
					if (locationClient != null){
						locationClient.start();
					}
					enterNextScreen();
				} else {
					// With no cities cached the splash cannot move on, so loadCityList runs again
					// every 3 s until a list appears.
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							loadCityList();
							timer.cancel();
						}
					}, 3000L);
				}
			}

			@Override
			public void onCitiesLoaded(List<CityModel> cities) {
				super.onCitiesLoaded(cities);
				AccountStore.getInstance(BingoApplication.getInstance()).putLong("city_sys_time", System.currentTimeMillis());
				if (locationClient != null){
					locationClient.start();
				}
				enterNextScreen();
			}
		}.start();
	}

	/**
	 * Handles one location fix: it picks a city from the stored list, saves it to CityPreference,
	 * then detaches itself and stops the client.
	 */
	class LocationReceiver implements BDLocationListener {

		/**
		 * Set when a city name is found in the district or city text. It is never reset, because
		 * the receiver stops after its first fix.
		 */
		private boolean cityMatched = false;

		@Override
		public void onReceiveLocation(BDLocation location) {

			List<CityModel> allCities = CityModel.getList();
			// With an empty city list nothing is saved, but the client is still stopped below.
			if (allCities.size() > 0) try {
				// 预设为第一个城市
				CityModel defaultCity = allCities.get(0);
				// The first city is saved up front so a preference exists even if matching finds
				// nothing.
				CityPreference.saveCityJson(defaultCity.toJsonObject());
				
				// A fix counts as usable unless location is null or its type is one of the listed
				// codes. Those cases go to the else branch, which keeps the default city and
				// blanks both stored text values.
				if (location != null && location.getLocType() != 162 && location.getLocType() != 62
						&& location.getLocType() != 63 && location.getLocType() != 65
						&& location.getLocType() != 67 && location.getLocType() != 68
						&& location.getLocType() != 167) {// 定位成功的处理
					
					String gps = location.getCity() == null ? "" : location.getCity();
					String district = location.getDistrict() == null ? "" : location.getDistrict();
					
					// Longitude is stored as the cached city text and latitude as the city text,
					// both as strings.
					CityPreference.saveCachedCityText(String.valueOf(location.getLongitude()));
					CityPreference.saveCityText(String.valueOf(location.getLatitude()));
					
					// The district is matched before the city, so a district-level entry wins. A
					// match means the city's name is a substring of the text, e.g. a city named
					// "Haidian" matches the district "Haidian District".
					for (int i = 0, size = allCities.size(); i < size; i++) {
						CityModel city = allCities.get(i);
						if (district.indexOf(city.getNAME()) >= 0) {
							cityMatched = true;
							CityPreference.saveCityJson(city.toJsonObject());
							break;
						}
					}
					
					if (!cityMatched) {
						for (int i = 0, size = allCities.size(); i < size; i++) {
							CityModel city = allCities.get(i);
							if (gps.indexOf(city.getNAME()) >= 0) {
								cityMatched = true;
								CityPreference.saveCityJson(city.toJsonObject());
								break;
							}
						}
					}
				
					if(!cityMatched){// 没有找到匹配城市的，使用第一个城市
						CityPreference.saveCityJson(allCities.get(0).toJsonObject());
					}
				} else {// 定位不成功的话，使用默认城市
					
					CityPreference.saveCityJson(defaultCity.toJsonObject());
					CityPreference.saveCachedCityText("");
					CityPreference.saveCityText("");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Stops after one callback, so the fix is handled once per launch. The same teardown
			// in onDestroy is skipped once these fields are null.
			if (locationClient != null){
				if (locationListener != null){
					locationClient.unRegisterLocationListener(locationListener);
				}
				locationClient.stop();
				locationListener = null;
				locationClient = null;
			}
		}

		@Override
		public void onReceivePoi(BDLocation location) {
		}
	}
	
	/**
	 * Copies every stored event log into a map on the calling thread and serialises them all into
	 * one JSON array. It sends them in a single form request. Logs are deleted only when the
	 * reply's success field equals "success".
	 */
	private void uploadPlatLogs() {
		List<PlatLogModel> logs = PlatLogModel.getList();
		if(logs.size() > 0){
			List<Object> eventObjList = new ArrayList<Object>();
			for (PlatLogModel model : logs) {
				Map<String, Object>map = new HashMap<String, Object>();
				map.put("userId", model.getUserId());
				map.put("clientId", model.getClientId());
				map.put("eventCode", model.getEventCode());
				map.put("deviceId", model.getDeviceId());
				map.put("deviceType", model.getDeviceType());
				map.put("userLatitude", model.getUserLatitude());
				map.put("userLongitude", model.getUserLongitude());
				map.put("content", model.getDescription());
				map.put("appCode", model.getAppCode());
				map.put("recordTimeMS", model.getCreatedDateMs());
				map.put("location", model.getLocation());
				map.put("extCol1", model.getExtCol1());
				eventObjList.add(map);
			}

			final String json = new JsonMapper().toJson(eventObjList);

			new Thread(){
				public void run() {

					List<RequestParam> mParams = new ArrayList<RequestParam>();
					mParams.add(new RequestParam("eventLog", json));

					try {
						// Captured before the request is sent and passed to PlatLogModel.delete
						// after a successful reply.
						long upTime = new Date().getTime();
						String result = ApiClient.requestDirect("log/saveAllEventLog", HttpExecutor.HttpMethod.FORM, mParams, null);
						JSONObject json = new JSONObject(result);

						if(json.getString("success").equals("success")) {
							PlatLogModel.delete(upTime);
						}

					} catch (Exception e) {
						// Any failure, including a reply that is not JSON, re-runs the whole
						// upload after 3 s. The retry reads the stored logs again.
						final Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								uploadPlatLogs();
								timer.cancel();
							}
						}, 3000L);
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
	
	/**
	 * On success the update info is stored in AppConstants.pendingCallback. On error, cached
	 * upgrade info is fetched from AppUpgrader on a background thread and shown as a prompt if any
	 * exists.
	 */
	private void checkUpgrade() {
		new UpdateChecker(){
			@Override
			public void onUpdateInfo(UpdateInfo info) {
				super.onUpdateInfo(info);
				AppConstants.pendingCallback = info;
			}
			
			@Override
			public void onError(Exception ex) {
				super.onError(ex);

				long lastCheckTime = BingoApplication.getInstance().getSharedPreferences("BaseActivity", MODE_PRIVATE).getLong("lastCheckUpgradeTime", 0);
				boolean isMustUpgrade = BingoApplication.getInstance().getSharedPreferences("BaseActivity", MODE_PRIVATE).getBoolean("isMustUpGrade", true);

				new Thread(){
					@Override
					public void run() {
						AppUpgrader.UpgradeInfo cachedValue = AppUpgrader.fetchUpgradeInfo();
						if(cachedValue != null){
							AppUpgrader.promptUpgrade(cachedValue);
						}
					}
				}.start();
			}
		}.start();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	    setContentView(R.layout.welcome_activity);

        appInitializer = new AppUpdateChecker();
        appInitializer.startPolling();

	    initLocation();
	    startupTasks();
	    uploadPendingLogs();
    }
	
	/**
	 * Releases the location client if no fix arrived before the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		if(locationClient != null){
			if(locationListener != null){
				locationClient.unRegisterLocationListener(locationListener);
			}
			locationClient.stop();
			locationClient = null;
			locationListener = null;
		}
		super.onDestroy();
	}

	/**
	 * Applies a fade transition whenever this screen pauses, including when finish() hands over to
	 * the next screen.
	 */
	@Override
	protected void onPause() {
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		super.onPause();
	}

}
