/*
 * Builds an edit form for the user's cards of one type code, which comes with the title from the
 * intent extras. buildCardFields adds a name and value row for each card, and a text watcher
 * copies each edit back into its card model; fields with input type "2" are read-only and filled
 * from a date picker. Pressing OK sends every card as a JSON array to the bind endpoint on a
 * worker thread. The cards are saved locally only when the server returns code "0", and a toast
 * reports the outcome.
 */
package com.quaviro.sled.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.sled.JMTApplication;
import com.quaviro.sled.model.UserCardModel;
import com.quaviro.view.ViewUtil;
import com.prinono.app.ApiClient;
import com.prinono.app.AppConfig;
import com.prinono.app.AppConstants;
import com.prinono.app.Callbacks;
import com.prinono.app.DatePickerDialogHelper;
import com.prinono.app.HttpExecutor;
import com.prinono.app.InputMethodHelper;
import com.prinono.app.R;
import com.prinono.app.RequestParam;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardModelDetailActivity extends JMTBaseActivity {
	protected View backView;
	protected View okView;
	protected TextView titleView;
	protected List<UserCardModel> cards;
	protected String titleName;
	protected String typeCode;
	
	private DatePickerDialogHelper datePicker;
	
	private void buildCardFields(){
		ViewGroup cardsLayout=null;
		List<ViewGroup> categories = new ArrayList<ViewGroup>();
		String lastType=null;
		// Kept in a field because the OK handler submits this same list. That includes cards
		// skipped below for having no type code.
		cards=UserCardModel.getListByTypeCode(typeCode);
		for (final UserCardModel card:cards) {
			if(TextUtils.isEmpty(card.getTypeCode()))continue;
			// Each change of type code looks up the same card_list_layout, so categories may hold
			// that layout more than once, and it is styled once per entry.
			if(!card.getTypeCode().equals(lastType)){
				cardsLayout=(ViewGroup) findViewById(R.id.card_list_layout);
				lastType=card.getTypeCode();
				categories.add(cardsLayout);
			}
			View itemView = layoutInflater.inflate(R.layout.card_info_item_view, null);
			TextView nameView=(TextView)itemView.findViewById(R.id.name_view);
			final EditText valueView=(EditText)itemView.findViewById(R.id.value_view);
			nameView.setText(card.getNAME());
			valueView.setText(card.getValue());
			valueView.setHint(card.getHint());
			cardsLayout.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Because of this watcher, the submission reads the values from the models, not from
			// the views.
			valueView.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
					card.setValue(s.toString());
				}
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}
			});
			// Date fields cannot be edited with the keyboard. Tapping the row or the field opens a
			// picker, seeded with the current value or with today when that value does not parse,
			// for example when it is empty.
			if(card.getInputType().equals("2")){
				View.OnClickListener oc = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Date date = null;
						try {
							date = AppConfig.dateFormat.parse(card.getValue());
						} catch (Exception e) {
							e.printStackTrace();
							date = new Date();
						}
						showDatePicker(card.getNAME(), date, new Callbacks.Consumer<Date>() {
							public void applyDate(Date date){
								// A null date clears the field. setText also fires the watcher
								// above, so the card model gets the new value.
								valueView.setText(date == null ? "" : AppConfig.dateFormat.format(date));
							}
							@Override
							public void invoke(Date date) {
								applyDate(date);
							}
						});
					}
				};
				ViewUtil.makeReadOnlyTextView(valueView);
				itemView.setOnClickListener(oc);
				valueView.setOnClickListener(oc);
			}
		}
		for (ViewGroup vg:categories) {
			ViewUtil.setItemStyle(vg, AppConstants.itemClickBgs2, true);
		}
	}
	
	/**
	 * Hides the keyboard first, then opens the dialog seeded with the date formatted by
	 * AppConfig.dateFormat.
	 */
	protected void showDatePicker(String title, Date date, Callbacks.Consumer<Date> callback){
		InputMethodHelper.hideSoftInput();
		datePicker = new DatePickerDialogHelper(getActivity(), AppConfig.dateFormat.format(date));
		datePicker.showDialog(title, callback);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		backView=findViewById(R.id.back_view);
		okView = findViewById(R.id.ok_view);
		titleView =(TextView)findViewById(R.id.head_bar_title_view);
		titleView.setText(titleName);
		buildCardFields();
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
		okView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading();
				new Thread(){
					@Override
					public void run() {
						try {
							JSONArray ja = new JSONArray();
							// A mix of filled and empty cards is rejected. For example, 2 filled
							// and 1 empty stops before the request, and hideLoading still runs in
							// finally. When every card is empty, the submission is reported as an
							// unbind.
							int value=0,notValue=0;

							for (final UserCardModel card:cards) {
								if(TextUtils.isEmpty(card.getValue())){
									notValue++;
								}else value++;
								// Cards without an id get a random UUID before they are
								// serialized, so the id sent to the server matches the one saved
								// locally.
								if(card.getId()==null){
									card.setId(UUID.randomUUID().toString());
								}
								JSONObject jobj = card.toJsonObject();
								ja.put(jobj);
							}
							if(notValue!=0&&value!=0){
								JMTApplication.getInstance().showToast("请完善输入信息！",Toast.LENGTH_SHORT);
								return;
							}
							List<RequestParam> params = new ArrayList<RequestParam>();
							params.add(new RequestParam("mapList", ja.toString()));
							String requestUrl = "userInfo/bind";
							String resp = ApiClient.requestSync(true, requestUrl, HttpExecutor.HttpMethod.FORM, params, null);
							JSONObject jsonObject = new JSONObject(resp);
							// The server message is shown whatever the code was, but the cards are
							// saved locally only when the code is "0".
							if (jsonObject.getString("code").equals("0")) {
								for (final UserCardModel card : cards) {
									card.save();
								}
							}
							final int finalValue=value;
							final int finalNotValue=notValue;
							final String message = jsonObject.getString("message");
							runOnUiThread(new Runnable() {
								public void run() {
								if(finalNotValue!=0&&finalValue==0){
									JMTApplication.getInstance().showToast("解除绑定成功！",Toast.LENGTH_SHORT);
								}else
									Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							JMTApplication.getInstance().showToast("提交失败，请稍后重试！",Toast.LENGTH_SHORT);
						} finally {
							hideLoading();
						}
					}
				}.start();
			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle extras=getIntent().getExtras();
		// Both extras are read before super.onCreate, so typeCode and titleName are set before any
		// view setup that uses them.
		typeCode=extras.getString("CODE");
		titleName=extras.getString("TYPENAME");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_model_detail_activity);
	}
}
