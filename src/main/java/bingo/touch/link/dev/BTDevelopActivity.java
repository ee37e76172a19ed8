/*
 * A developer screen for opening a web app by address. Typed or scanned addresses are launched
 * through AppLauncher in debug mode and recorded in a "history" SQLite table with a last-used
 * timestamp. The history list is paged: it starts with only a shared LoaderView item, and each
 * time the adapter draws that item a background thread loads the next page and inserts it before
 * the loader. Focus and the mask move between the idle and editing states, switching the option
 * slide, the mask and the soft keyboard. The database opened in onCreate is closed in onDestroy
 * under its own lock, which the loader thread also takes.
 */
package bingo.touch.link.dev;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.activity.BaseActivity;
import com.quaviro.sled.activity.JMTBaseActivity;
import com.quaviro.sled.model.AppModel;
import com.quaviro.view.LoaderView;
import com.quaviro.view.LoaderView.Status;
import com.quaviro.view.MaskView;
import com.quaviro.view.SlideView;
import com.quaviro.view.ViewUtil;
import com.google.zxing.BTScanCaptureActivity;
import com.prinono.app.AppLauncher;
import com.prinono.app.DatabaseHelper;
import com.prinono.app.HistoryDatabase;
import com.prinono.app.InputMethodHelper;
import com.prinono.app.PagedQuery;
import com.prinono.app.ResourceIds.IdIds;
import com.prinono.app.ResourceIds.LayoutIds;
import com.prinono.app.StatusBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BTDevelopActivity extends JMTBaseActivity{
	protected View backView;
	protected EditText addressView;
	protected SlideView optionView;
	protected View scanView;
	protected View startView;
	protected ListView listView;
	protected View emptyView;
	protected RelativeLayout maskLayout;
	protected MaskView maskView;
	protected BaseAdapter adapter;
	/**
	 * Holds history address Strings, plus at most one LoaderView, always kept as the last entry.
	 */
	protected List<Object> items;

	protected LoaderView loaderView;
	
	protected SQLiteDatabase database;
	protected PagedQuery historyQuery;
	
	/**
	 * 0 means idle and 1 means the address is being edited; the show and hide methods check it so
	 * repeated calls do nothing.
	 */
	protected int editState = 0;
	
	@Override
	protected void initViews() {
		super.initViews();
		backView = findViewById(IdIds.back_view);
		addressView = (EditText) findViewById(IdIds.address_view);
		optionView = (SlideView) findViewById(IdIds.option_view);
		scanView = findViewById(IdIds.scan_view);
		startView = findViewById(IdIds.start_view);
		listView = (ListView) findViewById(IdIds.list_view);
		emptyView = findViewById(IdIds.empty_view);
		maskLayout = (RelativeLayout) findViewById(IdIds.mask_layout);
		maskView = new MaskView(this, maskLayout);
		
		optionView.setCanDrag(false);
		ViewUtil.initListViewStyle(listView);
		maskView.setCanCancel(true);
		
		listView.setAdapter(adapter = new BaseAdapter(){
			@Override
			public int getCount() {
				return items == null ? 0 : items.size();
			}

			@Override
			public Object getItem(int position) {
				return items.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Type 0 is the loader, and drawing it starts the next page load, so scrolling to
				// the end of the list pulls in more history.
				switch (getItemViewType(position)) {
				case 0:
					loadMoreHistory();
					convertView = getLoaderView();
					break;
				case 1:
					final String address = (String) items.get(position);
					// Recycled views come only from type 1, because the adapter reports two view
					// types.
					if (convertView == null) {
						convertView = getLayoutInflater().inflate(LayoutIds.btdevelop_history_list_item, null);
					}
					TextView addressView = (TextView) convertView.findViewById(IdIds.address_view);
					View delView = convertView.findViewById(IdIds.del_view);
					
					addressView.setText(address);
					
					convertView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							BTDevelopActivity.this.addressView.setText(address);
							openAddress();
						}
					});
					
					delView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Deleting rebuilds the list through loadHistory, so paging starts
							// again from the first page.
							database.delete("history", "address=?", new String[]{ address });
							loadHistory();
						}
					});
					
					break;
				default:
					convertView = null;
					break;
				}
				
				return convertView;
			}

			@Override
			public int getViewTypeCount() {
				return 2;
			}

			@Override
			public int getItemViewType(int position) {
				// Compared by identity with the single shared loader instance.
				return items.get(position) == getLoaderView() ? 0 : 1;
			}
			
		});
		
		loadHistory();
	}

	@Override
	protected void initData() {
		super.initData();
		backView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
        });
		addressView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click also opens the input, because tapping a field that already has focus
				// fires no focus change.
				showAddressInput();
			}
		});
		addressView.setOnFocusChangeListener(new OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) showAddressInput();
				else hideAddressInput();
			}
			
		});
		maskView.setOnMaskListener(new MaskView.MaskListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onHide() {
            	// Hiding the mask, which can be cancelled by the user, also leaves edit mode.
            	hideAddressInput();
            }
        });
		startView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openAddress();
			}
		});
		
		scanView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(self(), BTScanCaptureActivity.class);
				startActivityWithCallback(intent, new BaseActivity.ActivityResultCallback() {
	                    @Override
	                    public void run(Integer requestCode, Integer resultCode, Intent data) {
	                        // On RESULT_OK, a non-empty "result" fills the address and opens
	                        // editing, while an empty one shows a toast; other result codes are
	                        // ignored.
	                        if (resultCode.intValue() == RESULT_OK) {
	                            Bundle bundle = data.getExtras();
	                            String string = bundle.getString("result");
	                            if (TextUtils.isEmpty(string)) {
	                                Toast.makeText(self(), "抱歉,什么都没扫描到!", Toast.LENGTH_LONG).show();
	                            }
	                            else {
	                            	addressView.setText(string);
	                            	showAddressInput();
	                            }
	                        }
	                    }
	                });
			}
		});
	}

	/**
	 * Updates lastUsedDate when the address already has a row and inserts a new row otherwise,
	 * then launches it as app type 2 in debug mode. Reloading history afterwards moves the address
	 * to the top, because the query orders by lastUsedDate descending.
	 */
	protected void openAddress() {
		String address = addressView.getText().toString();
		boolean exists = DatabaseHelper.countRows(database, "history", "address=?", new String[]{ address }) > 0;
		ContentValues values = new ContentValues();
		values.put("lastUsedDate", System.currentTimeMillis());
		if(exists){
			database.update("history", values, "address=?", new String[]{ address });
		}else{
			values.put("address", address);
			database.insert("history", null, values);
		}
		
		AppModel model = new AppModel();
		model.setAppType(2);
		model.setAppUrl(address);
		
		AppLauncher launcher = new AppLauncher(model);
		launcher.setDebugMode(true);
		launcher.launch();
		loadHistory();
	}
	
	protected void showAddressInput() {
		if(editState == 1) return;
		editState = 1;
		optionView.setCurrentItem(1);
		maskView.show();
		addressView.requestFocus();
		InputMethodHelper.showSoftInput2(addressView, 0);
		
		// Puts the caret at the end of the current text.
		CharSequence text = addressView.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable)text;
            Selection.setSelection(spanText, text.length());
        }
	}
	
	protected void hideAddressInput(){
		if(editState != 1) return;
		editState = 0;
		optionView.setCurrentItem(0);
		maskView.hide();
		addressView.clearFocus();
		InputMethodHelper.hideSoftInput();
	}

	/**
	 * Created lazily once, then shared across every list reset.
	 */
	protected LoaderView getLoaderView(){
		if(loaderView == null){
			loaderView = new LoaderView(this);
		}
		
		return loaderView;
	}

	/**
	 * Each call creates a new PagedQuery and leaves only the loader in items; notifying the
	 * adapter draws the loader, which loads the first page.
	 */
	protected void loadHistory() {
		emptyView.setVisibility(View.INVISIBLE);
		listView.setVisibility(View.VISIBLE);
		getLoaderView().setStatus(Status.NORMAL);
		items = new ArrayList<Object>();
		historyQuery = new PagedQuery(database, "select * from history order by lastUsedDate desc");
		items.add(getLoaderView());
		adapter.notifyDataSetChanged();
	}
	
	protected void loadMoreHistory(){
		// Allows only one page load at a time: the status stays LOADING until the UI-thread update
		// sets it again.
		if(loaderView.getStatus() != Status.NORMAL) return;
		getLoaderView().setStatus(Status.LOADING);
		// The query is captured so results can be matched against historyQuery later, after the
		// thread finishes.
		final PagedQuery query = historyQuery;
		new Thread(){
			@Override
			public void run() {
				final SQLiteDatabase db = database;
				final List<HashMap<String, Object>> data;
				// Takes the same lock that onDestroy holds while closing, and returns without
				// querying once the database is closed.
				synchronized (db) {
					if(!db.isOpen()) return;
					data = query.loadNextPage();
				}
				final List<String> addressList = new ArrayList<String>();
				for(HashMap<String, Object> item : data){
					addressList.add((String) item.get("address"));
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// When loadHistory has replaced the query in the meantime, this page is
						// stale and is thrown away.
						if(query != historyQuery) return;
						Status status = Status.NORMAL;
						// A first page with no rows gives EMPTY and shows the empty view. A page
						// shorter than the page size gives COMPLETE; for example, 7 rows with a
						// page size of 20. A full page stays NORMAL, so the next draw of the
						// loader loads more.
						if(items.size() == 1 && addressList.size() == 0){
							status = Status.EMPTY;
							emptyView.setVisibility(View.VISIBLE);
							listView.setVisibility(View.INVISIBLE);
						}else if(addressList.size() < historyQuery.getPageSize()){
							status = Status.COMPLETE;
						}
						
						getLoaderView().setStatus(status);
						// When the very first page is already COMPLETE, the loader is removed and
						// the list shows only addresses.
						if(items.size() == 1 && getLoaderView().getStatus() == Status.COMPLETE){
							items.remove(getLoaderView());
						}
						
						// Addresses go in just before the loader, keeping it as the last item.
						if(items.contains(getLoaderView())){
							items.addAll(items.size() - 1, addressList);
						}else{
							items.addAll(addressList);
						}
						adapter.notifyDataSetChanged();
					}
				});
			}
		}.start();
	}
	
	@Override
	public void onBackPressed() {
		// Back leaves edit mode first; only a second press closes the screen.
		if(editState == 1){
			hideAddressInput();
		}else{
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// All history reads, inserts, updates and deletes on this screen use this writable
		// database.
		database = HistoryDatabase.getInstance().getWritableDatabase();
		
		setContentView(LayoutIds.btdevelop_activity);

		StatusBarHelper.setupStatusBar(self());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(database != null){
			// The database is closed under its own lock, so it never closes while a loader thread
			// is querying; that thread checks isOpen once it holds the lock.
			synchronized (database) {
				database.close();
			}
		}
	}
}
