/*
 * Lists the user's bound vehicles with pull-to-refresh, per-row open and delete actions, and an
 * add button that opens JmtBindCarDetailActivity. reloadList fills boundCars on a background
 * thread, taking the local UserCardModel rows when any exist and otherwise asking the server,
 * which also saves every card it receives. It then builds, on the UI thread, a new adapter over a
 * copy of boundCars. Pull-to-refresh and onResume clear the in-memory lists before reloading, and
 * the pull also deletes the cached rows of the listed cars. Deleting a row removes the car locally
 * at once and unbinds it on the server in the background, reloading when that fails.
 */
package com.quaviro.sled.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.sled.model.UserCardModel;
import com.prinono.app.R;
import com.prinono.app.PtrRefreshHandler;
import com.prinono.app.HttpExecutor;
import com.prinono.app.RequestParam;
import com.prinono.app.LoginManager;
import com.prinono.app.ApiClient;
import com.prinono.app.JsonFieldReader2;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JmtBindCarActivity extends JMTBaseActivity {
	protected View backView,addView;
	protected ListView listView;
	protected static int expireSeconds = 60 * 60;
	protected List<UserCardModel> cars = new ArrayList<UserCardModel>();
	private BaseAdapter adapter;
	/**
	 * Filled by loadCachedCars or fetchCarsFromServer and copied by each new adapter.
	 */
	private List<UserCardModel> boundCars = new ArrayList<UserCardModel>();//绑定的车辆
	private int scrollPosition;
	private PtrClassicFrameLayout refreshLayout;
	/**
	 * Kept in the same order as boundCars: the cache path copies it into boundCars, and the server
	 * path appends to both together. The delete handler removes the same car from each.
	 */
	protected List<UserCardModel> carList = new ArrayList<UserCardModel>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindcar_list_activity);
	}
	
	private void initRefresh(){
		listView = (ListView) findViewById(R.id.ptr_list_view);
		refreshLayout =  (PtrClassicFrameLayout) findViewById(R.id.ptr_view_frame);
		refreshLayout.setResistance(1.7f);
		refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
		refreshLayout.setDurationToClose(200);
		refreshLayout.setDurationToCloseHeader(1000);
		refreshLayout.setPullToRefresh(false);
		refreshLayout.setKeepHeaderWhenRefresh(true);
		refreshLayout.setPtrHandler(new PtrRefreshHandler() {
			
			@Override
			public void onRefresh(PtrFrameLayout frame) {
				// The lists are emptied and the cached row of each listed car is deleted by extId
				// before the reload starts.
				carList.clear();
				for (UserCardModel userCardModel : boundCars) {
					UserCardModel.deleteCar(userCardModel.getExtId());
				}
				boundCars.clear();
				reloadList();
			}
		});
	}
	private void reloadList(){
		new Thread() {
			@Override
			public void run() {
				// Runs on the worker thread because it may call the server synchronously.
				loadCachedCars();
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// The adapter works on its own copy, so later clears of boundCars by a
						// refresh or onResume leave the shown rows intact until a new adapter is
						// set.
						final List<UserCardModel> shownCars = new ArrayList<UserCardModel>(boundCars);
						adapter = new BaseAdapter(){

							@Override
							public int getCount() {
								return shownCars.size();
							}

							@Override
							public Object getItem(int position) {
								return shownCars.get(position);
							}

							@Override
							public long getItemId(int position) {
								return position;
							}

							@Override
							public View getView(final int position, View convertView,
									ViewGroup parent) {
								View view = getActivity().getLayoutInflater().inflate(R.layout.bindcar_list_item_view, null);
								TextView cph = (TextView) view.findViewById(R.id.cph);
								TextView delete = (TextView) view.findViewById(R.id.delete);
								cph.setText(shownCars.get(position).getValue());
								view.findViewById(R.id.item_view).setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(getActivity(),JmtBindCarDetailActivity.class);
										// Opens the detail screen for this car with request code
										// 10.
										intent.putExtra("model", shownCars.get(position));
										startActivityForResult(intent, 10);
									}
								});
								delete.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										UserCardModel userCardModel = shownCars.get(position);
										// The car leaves the copy, both lists and the view before
										// the server call, so the UI does not wait for the
										// network.
										shownCars.remove(position);
										boundCars.remove(userCardModel);
										carList.remove(userCardModel);
										adapter.notifyDataSetChanged();
										deleteCarBind(userCardModel);
									}
								});
								return view;
							}
						};
						// The adapter is attached once at least one car is bound, and replaced on later loads.
						if (boundCars.size() > 0 || listView.getAdapter() != null) {
							listView.setAdapter(adapter);
							listView.setSelectionFromTop(scrollPosition, 40);
						}
						// Ends the pull header's refreshing state after every reload, including
						// the first.
						refreshLayout.refreshComplete();
					}
				});
		}
	}.start();
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		backView = findViewById(R.id.back_view);
		addView = findViewById(R.id.add_view);
		// Listeners are attached here before the refresh setup and the first load.
		initListeners();
		initRefresh();
		reloadList();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		addView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), JmtBindCarDetailActivity.class);
				startActivity(intent);
			}
		});
		
	}
	
	
	protected void loadCachedCars() {
		try {
			
			// Replaces carList with the cached cars; when none are cached the server fills both
			// lists, otherwise the cached cars are copied into boundCars.
			carList = UserCardModel.getCarNo();
			if (carList.size() == 0) {
				fetchCarsFromServer();
			} else {
				boundCars.addAll(carList);
			}
			
		} catch (Exception e) {
			// Any failure is only logged, leaving the lists as far as they were filled.
			e.printStackTrace();
		}
	}
	
	private void fetchCarsFromServer() {
		try {
			String url = "/user/carOrCardList?type=CL";
			String json = ApiClient.requestDirect(url, HttpExecutor.HttpMethod.GET, null, null);
			JSONObject userObj = new JSONObject(json);
			
			JSONArray carList = null;
			
			// A JSON null makes get return JSONObject.NULL, which equals null, so a null carList
			// field adds nothing; a missing key throws and is caught below.
			if(!userObj.get("carList").equals(null)) {
				carList = userObj.getJSONArray("carList");
			}
			
			if(carList != null) {
				int typeSize = carList.length();
				for (int j = 0; j < typeSize; j++) {
					JSONObject carObj = carList.getJSONObject(j);
					JSONObject cardTypeObj = carObj.getJSONObject("type");
					JSONArray carNoArray = carObj.getJSONArray("carInfo");
					String typeId = JsonFieldReader2.getString(cardTypeObj, "typeId");
					String typeName = JsonFieldReader2.getString(cardTypeObj, "typeName");
					String typeCode = JsonFieldReader2.getString(cardTypeObj, "code");
					int length = carNoArray.length();
					for (int idx = 0; idx < length; idx++) {
						JSONObject current = carNoArray.getJSONObject(idx);
						UserCardModel card = new UserCardModel();
						card.setUserId(LoginManager.getCurrentUser().getUserId());
						card.setTypeId(typeId);
						card.setTypeName(typeName);
						card.setTypeCode(typeCode);
						// The index of the type group in the response; for example, cards from the
						// second group get "1".
						card.setLocalOrder(String.valueOf(j));
						card.loadFromJSONObject(current);
						card.save();
						
						// Every card was saved above, but only those whose CODE is clcph are
						// listed as bound cars.
						if (card.getCODE().equals("clcph")) {
							boundCars.add(card);
							// this.carList is the field; the local carList here is the JSON array.
							this.carList.add(card);
						}
						
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void deleteCarBind(final UserCardModel card) {
		new Thread() {
			@Override
			public void run() {
				List<RequestParam> params = new ArrayList<RequestParam>();
				params.add(new RequestParam("extId", card.getExtId()));
				boolean unbound = false;
				try {
					String json = ApiClient.requestDirect("userInfo/deleteCarBind", HttpExecutor.HttpMethod.FORM, params, null);
					JSONObject jsonObject = new JSONObject(json);
					// Only a code of "0" counts as success, and only then is the local row
					// deleted.
					if (jsonObject.getString("code").equals("0")) {
						UserCardModel.deleteCar(card.getExtId());
						unbound = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// On failure the lists are rebuilt, so the removed car shows again while its row
				// is still cached.
				if (!unbound) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							carList.clear();
							boundCars.clear();
							reloadList();
						}
					});
				}
			}
		}.start();
	}
	@Override
	public void onResume() {
		// adapter stays null until the first reload has posted, so a resume before then starts no
		// second load.
		if (adapter != null) {
			carList.clear();
			boundCars.clear();
			reloadList();
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}
}
