/*
 * Loads the CAR_TYPE dictionary list into carTypes. Stored entries are used when there are any;
 * otherwise a worker thread requests them from the server and saves each one locally as it is
 * parsed.
 */
package com.quaviro.sled.activity;

import android.os.Bundle;
import android.view.View;

import com.quaviro.sled.model.DictionaryModel;
import com.prinono.app.ApiClient;
import com.prinono.app.HttpExecutor.HttpMethod;
import com.prinono.app.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JmtCarTypeActivity extends JMTBaseActivity {
	protected View backView;
	private List<DictionaryModel> carTypes;

	/**
	 * The worker thread is started only when no CAR_TYPE entries are stored.
	 */
	private void loadCarTypes() {
		carTypes = DictionaryModel.getList("CAR_TYPE");
		if (carTypes.size() == 0) {
			new Thread() {
				public void run() {
					fetchCarTypes();
				}
			}.start();
		}
	}

	private void fetchCarTypes() {
		try {
			// The list is replaced before the request. If the request or parsing throws, it keeps
			// whatever entries were parsed so far, and the error is only printed.
			carTypes = new ArrayList<DictionaryModel>();
			String url = "dict/getDictItem?dictCode=CAR_TYPE";
			String json = ApiClient.requestSync(true, url, HttpMethod.GET, null, null);
			JSONArray jsonArray = new JSONArray(json);

			int length = jsonArray.length();
			for (int index = 0; index < length; index++) {
				JSONObject jObject = jsonArray.getJSONObject(index);
				DictionaryModel model = new DictionaryModel();
				model.loadFromJSONObject(jObject);
				model.save();
				carTypes.add(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		backView = findViewById(R.id.back_view);
		loadCarTypes();
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jmt_cartype_activity);
	}

}
