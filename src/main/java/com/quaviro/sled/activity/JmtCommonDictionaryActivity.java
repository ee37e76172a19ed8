/*
 * Shows a single-choice list of dictionary entries for the type code in the "TYPECODE" extra,
 * titled with the "TITLEP" extra. A worker thread loads the entries, from local storage or else
 * from the server, then sets the list adapter on the UI thread. Tapping a row returns that entry
 * as the "MODEL" extra with result code 10 and closes the screen; JmtBindMoreCardDetailActivity
 * reads its car-type pick this way.
 */
package com.quaviro.sled.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.sled.model.DictionaryModel;
import com.prinono.app.ApiClient;
import com.prinono.app.HttpExecutor.HttpMethod;
import com.prinono.app.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公用字典表的单选list View
 */

public class JmtCommonDictionaryActivity extends JMTBaseActivity {
	/**
	 * Static, so these values are shared by every instance and overwritten on each onCreate.
	 */
	private static String typeCode = "";
    private static String titleText = "";
	private View backView;
    private TextView titleView;
    private ListView dictListView;
	private List<DictionaryModel> dictItems;
	
	/**
	 * The adapter is set even when loading failed; getCount then reports the items loaded so far,
	 * or 0 when dictItems is null.
	 */
	private void loadDictionaryItems() {
		new Thread() {
			public void run() {
				fetchDictionaryItems();
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						dictListView.setAdapter(new BaseAdapter() {
							
							@Override
							public View getView(int position, View convertView,
									ViewGroup parent) {
								View listView = getActivity().getLayoutInflater().inflate(R.layout.jmt_common_dic_list_item, null);
								TextView itemTextView = (TextView)listView.findViewById(R.id.text);
								final DictionaryModel model = (DictionaryModel) getItem(position);
								itemTextView.setText(model.getText());
								listView.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent();
										intent.putExtra("MODEL", model);
										// Result code 10 is the value the caller checks to accept
										// a pick.
										setResult(10, intent);
										finish();
									}
								});
								return listView;
							}
							
							@Override
							public long getItemId(int position) {
								return position;
							}
							
							@Override
							public Object getItem(int position) {
								return dictItems.get(position);
							}
							
							@Override
							public int getCount() {
								return dictItems == null ? 0 : dictItems.size();
							}
						});
					}
				});
			}
		}.start();
	}
	
	private void fetchDictionaryItems() {
		try {
			dictItems = DictionaryModel.getList(typeCode);
			// The server is asked only when nothing is stored for this type.
			if(dictItems.size() <= 0) {
				String url = "dict/getDictItem?dictCode=" + typeCode;
				String josnString = ApiClient.requestSync(true, url, HttpMethod.GET, null, null);
				JSONArray typeArray = new JSONArray(josnString);
				// Stored entries of the type are deleted only after the response parses as a JSON
				// array, so a failed request leaves them in place.
				DictionaryModel.delete(typeCode);
				int length = typeArray.length();
				for (int index = 0; index < length; index++) {
					JSONObject jObject = typeArray.getJSONObject(index);
					DictionaryModel model = new DictionaryModel();
					model.loadFromJSONObject(jObject);
					model.save();
					dictItems.add(model);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
        backView = findViewById(R.id.back_view);
        titleView = (TextView)findViewById(R.id.head_bar_title_view);
        titleView.setText(titleText);
        dictListView = (ListView)findViewById(R.id.dicList);
        loadDictionaryItems();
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
		// The extras are stored before super.onCreate, so the type code and title are in place
		// before initViews reads them.
		Intent intent = getIntent();
		typeCode = intent.getStringExtra("TYPECODE");
        titleText = intent.getStringExtra("TITLEP");

		super.onCreate(savedInstanceState);
        setContentView(R.layout.jmt_common_dic_list);
	}

}
