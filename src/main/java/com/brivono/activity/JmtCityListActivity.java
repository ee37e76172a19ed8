/*
 * Shows a searchable city list whose second row is filled in from a location fix. initViews
 * registers a location listener, then loads cities on a background thread, and the UI thread then
 * sets the adapter, starts location updates and dismisses the loading dialog. buildCityList fills
 * displayedCities with header rows, a placeholder row and the loaded cities. CityLocationListener
 * replaces row 1 with the matched city, while the search watcher swaps displayedCities for search
 * results or rebuilds it when the box is emptied. The adapter, listener and watcher all read the
 * displayedCities field, so a reassigned list shows on the next notifyDataSetChanged.
 */
package com.brivono.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.quaviro.BingoApplication;
import com.quaviro.sled.activity.JMTBaseActivity;
import com.quaviro.sled.model.CityModel;
import com.brivono.view.JmtCityListItemView;
import com.prinono.app.CityListLoader;
import com.prinono.app.CityPreference;
import com.prinono.app.LocalStore;
import com.prinono.app.LocationClientFactory;
import com.prinono.app.R;
import com.prinono.app.SplitLineAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市定位（显示城市列表）
 */
public class JmtCityListActivity  extends JMTBaseActivity{
	{ requireLogin = false; } // opened signed out, from the news tab

	private ProgressDialog progressDialog;
	private ListView cityListView;
	/**
	 * Full city list; the listener matches the location against it, and the rows after the last
	 * header come from it.
	 */
	private List<CityModel> cityModels;
	private SplitLineAdapter cityAdapter;
	private ImageView backView;
	private LocationClient locationClient;
	private CityLocationListener locationListener;
	/**
	 * Rows shown: index 0 is a header, index 1 the located city (a placeholder at first), then an
	 * optional province header and row, a city-list header and every city; code that writes index
	 * 1 relies on this order.
	 */
	private List<CityModel> displayedCities = new ArrayList<CityModel>();
	private EditText searchEdit;
	private String currentCity;
	private String sourceType = null;
	
	/**
	 * Called in onCreate first, because the background load in initViews dismisses progressDialog
	 * when it finishes.
	 */
	private void showLoadingDialog(){
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中...");
		progressDialog.show();
	}
	private void initLocation(){
		locationListener = new CityLocationListener();
		locationClient = LocationClientFactory.getInstance(this).getLocationClient();
		locationClient.registerLocationListener(locationListener);
	}
	
	/**
	 * 初始化数据(加载城市数据)
	 */
	private void loadCities(){
		try {
			cityModels = CityModel.getList();
			// An empty cached list starts an async load whose callback appends into this same list
			// on the UI thread, builds the rows and notifies the adapter only if it is already
			// set; a non-empty list is built at once.
			if (cityModels.size() == 0) {
				CityListLoader cityListLoader = new CityListLoader() {
					
					@Override
					public void onError(Exception ex) {
						super.onError(ex);
					}
					
					@Override
					public void onCitiesLoaded(final List<CityModel> cities) {
						super.onCitiesLoaded(cities);
						runOnUiThread(new Runnable(){
							public void run() {
								if (cityModels != null) {
									cityModels.addAll(cities);
								}
								buildCityList();
								if (cityAdapter != null) {
									cityAdapter.notifyDataSetChanged();
								}
							}
						});
					}
				};
				cityListLoader.start();
			}else{
				buildCityList();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 构建城市列表
	 */
	private void buildCityList(){
		//增加首项（当前定位城市）
		CityModel CurrentLocationModel = new CityModel();
		// CODE "tag" marks header rows. These appends never clear displayedCities, so the search
		// watcher clears it before rebuilding.
		CurrentLocationModel.setCODE("tag");
		CurrentLocationModel.setNAME("当前定位城市");
		displayedCities.add(CurrentLocationModel);
		//展现给用户看的数据（定位中也展示给用户看）
		CityModel locatingModel = new CityModel();
		locatingModel.setCODE("code");
		locatingModel.setNAME("定位中...");
		displayedCities.add(locatingModel);
		
		//查看快报时，增加省份广东的显示
		if ("NEWS".equals(sourceType)) {
			// With the KEY extra "NEWS", a province header and a fixed province row sit between
			// the located row and the city header.
			CityModel provinceTagModel = new CityModel();
			provinceTagModel.setCODE("tag");
			provinceTagModel.setNAME("省份");
			displayedCities.add(provinceTagModel);
			
			CityModel provinceModel = new CityModel();
			provinceModel.setCODE("news");
			provinceModel.setNAME("广东");
			provinceModel.setEXTEND(0);
			provinceModel.setAREA_ID("b08cae27-1597-11e5-925a-d00d8589df16");
			provinceModel.setICODE("");
			displayedCities.add(provinceModel);
		}
		//显示城市列表	
		CityModel tagModel = new CityModel();
		tagModel.setCODE("tag");
		tagModel.setNAME("城市列表");
		displayedCities.add(tagModel);
		int count = cityModels.size();
		for(int i=0; i<count; i++){
			displayedCities.add(cityModels.get(i));
		}
	}
	
	@Override
	protected void initViews(){
		super.initViews();
		cityListView = (ListView)findViewById(R.id.cityList);
		backView = (ImageView)findViewById(R.id.back_view);
		searchEdit = (EditText)findViewById(R.id.city_search_edittext);
		
		initLocation();
		new Thread(){
			@Override
			public void run() {
				loadCities();
				runOnUiThread(new Runnable(){
					public void run() {
						// The adapter is created after loadCities returns, so an async load may
						// finish before or after this point; that is why its callback checks
						// cityAdapter for null.
						cityListView.setAdapter(cityAdapter = new SplitLineAdapter(){	
							public int getCount() {
								return displayedCities.size();
							}
							public Object getItem(int position) {
								return displayedCities.get(position);
							}
							public long getItemId(int position) {
								return position;
							}
							public View getView2(int position, View convertView, ViewGroup parent) {
								CityModel model = displayedCities.get(position);
								return JmtCityListItemView.getView(convertView, JmtCityListActivity.this, model, cityListView);
							}
						});
						// Location starts only once the rows exist, because the listener writes to
						// index 1.
						locationClient.start();
						progressDialog.dismiss();
					}
				});
			}
		}.start();
	}
	
	@Override
	protected void initListeners(){
		super.initListeners();
		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//匹配输入框数据
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				//先清除数据并按照查询条件展示
				displayedCities.clear();
				// An empty box rebuilds the full list through loadCities; any other text replaces
				// displayedCities with the list from CityModel.getListByCodeOrName.
				String nameOrCode = searchEdit.getText().toString();
				if(nameOrCode == null || nameOrCode.length()==0){
					loadCities();
				}else{
					displayedCities = CityModel.getListByCodeOrName(nameOrCode);
				}
				cityAdapter.notifyDataSetChanged();	
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LocalStore.getInstance(BingoApplication.getInstance()).setCityListShown(true);
		showLoadingDialog();
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			sourceType = bundle.getString("KEY");
		}
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jmt_city_list);
	}
	
	@Override
	protected void onDestroy() {
		locationClient.unRegisterLocationListener(locationListener);
		locationClient.stop();
		super.onDestroy();
	}
	
	/**
	 * 定位回调接口
	 */
	class CityLocationListener implements BDLocationListener{
		
		/**
		 * Set by any district match and never reset, so later fixes skip the city-name fallback.
		 */
		private boolean flag = false;
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Runs only when cities exist, row 1 exists and the search box is empty, since during
			// a search row 1 is a search result.
			if(cityModels.size() > 0 && displayedCities.size() > 1 && TextUtils.isEmpty(searchEdit.getText())){
			//对定位数据进行解析处理
				//定位获取不到或者有问题时，取第0项
				if(location == null || location.getLocType() == 162 || location.getLocType()==62 ||
						location.getLocType()==63 || location.getLocType()==65 || location.getLocType()==67 ||
						location.getLocType()==68 || location.getLocType()==167){
					// A null location or one of the listed type codes means no usable fix: row 1
					// becomes the first city and both stored texts are cleared.
					CityModel model = cityModels.get(0);
					displayedCities.remove(1);
					displayedCities.add(1, model);
					CityPreference.saveCachedCityText("");
					CityPreference.saveCityText("");
				}else{
					double lon = location.getLongitude();
					CityPreference.saveCityText(String.valueOf(location.getLatitude()));
					CityPreference.saveCachedCityText(String.valueOf(lon));
					currentCity = location.getCity();
					String currentDistrict = location.getDistrict();
					//根据区的名称先去城市默认的库中取 ==》 匹配时，如果所定位的所属区是所要选择的项，则默认选择该项	
					int cityModes = cityModels.size();
					// Every city whose name is contained in the district replaces row 1, so the
					// last match wins; e.g. district "Tianhe District" matches a city named
					// "Tianhe". The loop stops at the first null model, or at once if the district
					// is empty.
					for (int i = 0; i < cityModes; i++) {
						CityModel model=cityModels.get(i);			
						if(model==null||TextUtils.isEmpty(currentDistrict)){
							break;
						}
						String name = model.getNAME();
						if(currentDistrict.contains(name)){
							flag = true;
							displayedCities.remove(1);
							displayedCities.add(1, model);
						}	
					}
					//取不到，则取市命名的那项（城市名为空时取第0项）
					if(!flag){
						// Takes the first city whose name is contained in the located city; an
						// empty city or a null model falls back to the first city, and no match
						// leaves row 1 as it was.
						city:
						for (int i = 0; i < cityModes; i++) {
							CityModel model= cityModels.get(i);	
							if(model==null||TextUtils.isEmpty(currentCity)){
								CityModel lastModel = cityModels.get(0);
								displayedCities.remove(1);
								displayedCities.add(1, lastModel);
								break city;
							}
							String cityName = model.getNAME();
							if (currentCity.contains(cityName)) {
								displayedCities.remove(1);
								displayedCities.add(1, model);
								break city;
							}
						}
					}
				}
				((BaseAdapter)cityListView.getAdapter()).notifyDataSetChanged();
			}
		}
		@Override
		public void onReceivePoi(BDLocation location) {
			
		}
	}

}
