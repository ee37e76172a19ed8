package com.quaviro.sled.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.quaviro.sled.model.AppModel;
import com.prinono.app.R;
import com.prinono.app.HttpExecutor;
import com.prinono.app.RequestParam;
import com.prinono.app.ApiClient;
import com.prinono.app.CityPreference;
import com.prinono.app.AppItemViews;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class JmtAppSearchListActivity extends JMTBaseActivity {
	private EditText searchEdit;
	private ListView resultList;
	private List<AppModel> results = new ArrayList<>();
	private View backView;
	private int searchSeq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_app_search_list);
	}

	@Override
	protected void initViews() {
		super.initViews();

		searchEdit = (EditText) findViewById(R.id.app_search_edittext);
		resultList = (ListView) findViewById(R.id.appSearchList);
		backView = findViewById(R.id.back_view);
		showLoading();

		// Runs an initial search with an empty key so the list fills before typing. The loading
		// view shown just before is hidden when the latest search completes.
		search("");
	}

	@Override
	protected void initListeners() {
		super.initListeners();

		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				String key = s.toString().trim();
				// The lock is held only while the search thread is started; the request and list
				// update run outside it.
				synchronized (getActivity()) {
					search(key);
				}
			}

		});
	}

	/**
	 * Each call runs on its own thread, fills a list of its own and posts it, with a new adapter
	 * over it, to the UI thread. Only the latest search updates the list. On any exception the
	 * error is logged and the loading view hidden, so the previous adapter stays in place.
	 */
	private void search(final String key) {
		final int seq = ++searchSeq;
		new Thread() {
			@Override
			public void run() {
				try {
					String areaId = CityPreference.loadOrCreateDefaultJson().getString("AREA_ID");
					List<RequestParam> params = new ArrayList<>();
					// The category id and terminal code are the same for every search; only the
					// area and key vary.
					params.add(new RequestParam("categoryId", "369e3ffa-6fc8-4825-8fb0-4ed40256832b"));
					params.add(new RequestParam("areaId", areaId));
					params.add(new RequestParam("key", key));
					params.add(new RequestParam("terminalCode", "2"));
					String json = ApiClient.requestSync(false, "app/getAllAppsByBussnessIdAndKey", HttpExecutor.HttpMethod.FORM, params, null);
					final List<AppModel> found = new ArrayList<>();
					
					JSONArray items = new JSONArray(json);
					for(int i = 0, size = items.length(); i < size; i++) {
						AppModel item = new AppModel();
						item.loadFromJSONObject(items.getJSONObject(i));
						found.add(item);
					}

					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if (seq != searchSeq) {
								return;
							}
							results = found;
							resultList.setAdapter(new BaseAdapter() {

								@Override
								public int getCount() {
									return results.size();
								}

								@Override
								public Object getItem(int position) {
									return results.get(position);
								}

								@Override
								public long getItemId(int position) {
									return position;
								}

								@Override
								public View getView(int position, View convertView, ViewGroup parent) {
									AppModel appModel = results.get(position);
									return AppItemViews.createView(getActivity(), getLayoutInflater(), convertView, appModel);
								}
								
							});
							hideLoading();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (seq == searchSeq) {
								hideLoading();
							}
						}
					});
				}
			};
		}.start();
	}

}
