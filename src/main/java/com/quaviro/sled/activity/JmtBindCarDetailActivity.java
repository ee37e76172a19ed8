/*
 * Shows one editable row per car field and submits all rows to "userInfo/bind". The rows come from
 * a saved car when the "model" extra is present, and otherwise from a car template that is read
 * locally or downloaded. loadCarInfo fills carModels and then calls refreshCarViews, which builds
 * the rows; each row's text watcher writes back into its own element of that list. The confirm
 * handler checks that every model has a value. It then stamps ids, order and user, posts the list
 * as one JSON array on a background thread, and saves locally on success. Car-type rows open a
 * dictionary screen, and its pick comes back through onActivityResult into the first row.
 */
package com.quaviro.sled.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.sled.model.DictionaryModel;
import com.quaviro.sled.model.UserCardModel;
import com.quaviro.view.DatetimePickerView;
import com.quaviro.view.ProgressDialog;
import com.quaviro.view.ViewUtil;
import com.prinono.app.AppConfig;
import com.prinono.app.AppConstants;
import com.prinono.app.ApiClient;
import com.prinono.app.Callbacks;
import com.prinono.app.HttpExecutor;
import com.prinono.app.InputMethodHelper;
import com.prinono.app.LoginManager;
import com.prinono.app.R;
import com.prinono.app.RequestParam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class JmtBindCarDetailActivity extends JMTBaseActivity {
	/**
	 * The rows shown and submitted, one model per field. This stays null until loadCarInfo assigns
	 * it, which the confirm handler checks before doing anything.
	 */
	private List<UserCardModel> carModels;
	protected View backView;
	private View okView;
	protected ViewGroup listLayout;
	private ViewGroup cardListLayout;
	private UserCardModel cardModel;
	/**
	 * Value fields in the same order as carModels, rebuilt on each refresh; onActivityResult
	 * writes to index 0.
	 */
	private List<EditText> editTexts;
	/**
	 * The "model" intent extra. When it is non-null it is cast to UserCardModel, and its extId
	 * selects the saved rows to edit; null means a new car built from the template.
	 */
	private Serializable editCardModel;
	private View loadingView;
	private ProgressDialog progressDialog;

	/**
	 * The last entry picked on the dictionary screen. Text watchers compare field text with its
	 * text so that they store its code instead of the display text.
	 */
	private DictionaryModel selectedDictionary;

	/**
	 * Looks up the CAR_TYPE dictionary entry for the code and returns its text. It returns "" when
	 * the code is null or no entry matches, so a car-type field is never set to null.
	 */
	private String getCarTypeText(String code) {
		return  code != null && DictionaryModel.getTextByCode(code,"CAR_TYPE")!= null ? DictionaryModel.getTextByCode(code,"CAR_TYPE").getText(): "";
	}

	/**
	 * Creates a new dialog on each call and overwrites the field; the submit thread dismisses it
	 * in its finally block.
	 */
	private void showProgressDialog(){
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getResources().getString(R.string.committing_data_tip));
		progressDialog.show();
	}



	/**
	 * The edit path reads locally on the calling thread. The template path runs on a background
	 * thread and calls "user/carTemplet" only when no local template exists. Each fetched template
	 * is saved with ext type CARTEMPLATE so later opens find it locally. If anything throws, the
	 * loading view is hidden, a short message is shown and no rows are built.
	 */
	private void loadCarInfo(){

		if(editCardModel != null){
			// The saved car's rows are read by its extId on the calling thread, with no network
			// request.
			String extId = ((UserCardModel)editCardModel).getExtId();
			carModels = UserCardModel.getCarInfo(extId);
			loadingView.setVisibility(View.GONE);
			refreshCarViews();
		}else{
			new Thread(){
				@Override
				public void run(){
					try{
						carModels = UserCardModel.getCarTemplate();

						// The downloaded rows are appended to the list that getCarTemplate
						// returned, so carModels holds them once this loop ends.
						if (carModels.size()==0){
							String url = "user/carTemplet";
							String res = ApiClient.requestSync(true,url, HttpExecutor.HttpMethod.GET,null,null);
							JSONArray array = new JSONArray(res);
							for (int i = 0,len = array.length(); i < len; i ++){
								UserCardModel model = new UserCardModel();
								model.loadFromJSONObject(array.getJSONObject(i));
								// The CARTEMPLATE mark separates downloaded template rows from a
								// user's bound rows in local storage.
								model.setExtType("CARTEMPLATE");
								model.save();
								carModels.add(model);
							}
						}


						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loadingView.setVisibility(View.GONE);
								refreshCarViews();
							}
						});
					}catch (Exception e){
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loadingView.setVisibility(View.GONE);
								Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}.start();
		}

	}

	/**
	 * Hides the keyboard and shows a dialog around a date picker. The positive button passes the
	 * picked date, and the neutral button passes null so the caller can clear the field. The
	 * negative button only cancels and never calls the callback, and the cancel listener does
	 * nothing.
	 */
	protected void showDatePicker(String title, Date date, final Callbacks.Consumer<Date> callback){
		InputMethodHelper.hideSoftInput();
		final DatetimePickerView picker = new DatetimePickerView(getActivity(), date, AppConfig.dateFormat);

		new AlertDialog.Builder(getActivity()).setPositiveButton("确定", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton) {
				Date date = picker.getSelectedDate();
				callback.invoke(date);
			}
		}).setNeutralButton("清除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callback.invoke(null);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {

			}
		}).setView(picker).setTitle(title).create().show();
	}


	@Override
	protected void initViews() {
		super.initViews();
		// The views are looked up before loadCarInfo, because it hides loadingView and
		// refreshCarViews fills listLayout.
		backView = findViewById(R.id.back_view);
		listLayout = (ViewGroup) findViewById(R.id.list_layout);
		okView = findViewById(R.id.ok_view);
		loadingView = findViewById(R.id.loading);
		loadCarInfo();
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
		okView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap before loading has finished does nothing.
				if (carModels == null){
					return;
				}
				// The check stops at the first empty value and shows a toast, so no request is
				// sent while any row is blank.
				for (UserCardModel cardModel : carModels){
					if (TextUtils.isEmpty(cardModel.getValue())){
						Toast.makeText(getActivity(), getResources().getString(R.string.bind_car_value_check), Toast.LENGTH_SHORT).show();
						return;
					}
				}
				showProgressDialog();
				new Thread(){
					@Override
					public void run() {
						try{

							JSONArray array = new JSONArray();
							int i = 0;
							for (final UserCardModel cardModel : carModels){
								// m is the row's index, stored as localOrder; three rows get "0",
								// "1" and "2" in list order.
								int m = i;
								// A row without an id gets a random UUID and an empty ext type, so
								// it is sent as a new bound row. Edited rows keep their id.
								if (cardModel.getId() == null){
									String id = UUID.randomUUID().toString();
									cardModel.setId(id);
									cardModel.setExtType("");
								}

								cardModel.setLocalOrder(String.valueOf(m));
								cardModel.setUserId(LoginManager.getInstance().getUserId());
								// The created date is set to the current time on every submit, for
								// edited rows as well.
								cardModel.setCreatedDate(new Date().getTime());
								array.put(cardModel.toJsonObject());
								i ++;
							}

							List<RequestParam> paramList = new ArrayList<RequestParam>();
							// The whole list travels as one form field, "mapList", which holds the
							// JSON array as a string.
							paramList.add(new RequestParam("mapList", array.toString()));
							String res = ApiClient.requestSync(true, "userInfo/bind", HttpExecutor.HttpMethod.FORM, paramList, null);

							final JSONObject object = new JSONObject(res);
							// getString throws when "code" or "message" is absent, so such a reply
							// ends in the catch block.
							String code = object.getString("code");
							final String message =object.getString("message");
							// Local rows are saved only when the server returns code "0". The
							// server message is still shown and the screen finishes for any code.
							// An exception keeps the screen open with its message; the dialog is closed in finally
							// either way.
							if (code.equals("0")){

								for (UserCardModel cardModel : carModels){
									// The ext type is set to empty before saving, so the saved
									// rows no longer carry the CARTEMPLATE mark.
									cardModel.setExtType("");
									cardModel.save();
								}

							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
									finish();
								}
							});


						}catch (Exception e){
							e.printStackTrace();
							final String error = e.toString();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
								}
							});
						}finally {
							progressDialog.dismiss();
						}
					}
				}.start();

			}
		});

	}

	/**
	 * Rebuilds every row from carModels. One extId is generated per call and given to each model
	 * that lacks one, so all rows of a new car share a single 32-character hex id (a UUID with its
	 * four dashes removed). loadCarInfo later finds the rows by that shared id.
	 */
	protected void refreshCarViews(){
		listLayout.removeAllViews();
		final String extId = UUID.randomUUID().toString().replace("-","");
		List<ViewGroup> groupList = new ArrayList<ViewGroup>();
		editTexts = new ArrayList<EditText>();
		for(final UserCardModel cardModel : carModels){
			//判断对象extId是否存在,不存在就将新生成的id赋给model
			if (TextUtils.isEmpty(cardModel.getExtId())){
				cardModel.setExtId(extId);
			}
			// Each model gets its own section layout with a single item inside; the sections are
			// collected so that styling can be applied once they are all added.
			View view = inflater.inflate(R.layout.car_info_type_layout, null);
			cardListLayout = (ViewGroup) view.findViewById(R.id.card_list_layout);
			listLayout.addView(view);
			groupList.add(cardListLayout);
			View cardItemView = inflater.inflate(R.layout.card_info_item_view, null);
			TextView nameView = (TextView) cardItemView.findViewById(R.id.name_view);
			TextView cphViewTag = (TextView) cardItemView.findViewById(R.id.name_tag);
			EditText valueView = (EditText) cardItemView.findViewById(R.id.value_view);
			// Each model must have a non-null code, because the code is compared with equals
			// below.
			String code = cardModel.getCODE();

			// For "clcpzl" the stored value is a dictionary code, so the field shows its text
			// instead. An empty value leaves the field blank here, and the next block fills in the
			// default.
			if (code.equals("clcpzl")){
               if (!TextUtils.isEmpty(cardModel.getValue())){
				   valueView.setText(getCarTypeText(cardModel.getValue()));
			   }
			}else {
				valueView.setText(cardModel.getValue());
			}
			// An empty car-type row shows a fixed label and stores "02" in the model, so it passes
			// the empty-value check on submit.
			if (TextUtils.isEmpty(cardModel.getValue()) && code.equals("clcpzl")){
				valueView.setText("小型汽车");
				cardModel.setValue("02");
			}
			valueView.setHint(cardModel.getHint());
			// "clcph" rows get a fixed prefix in the tag view; only the field's own text reaches
			// the model.
			if (code.equals("clcph")){
				cphViewTag.setText("粤");
			}
			nameView.setText(cardModel.getNAME());
			editTexts.add(valueView);
			cardListLayout.addView(cardItemView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The watcher is added after the initial setText calls, so showing a car-type label
			// does not overwrite the stored code. Later, text equal to the selected dictionary
			// text stores that entry's code, and any other text is stored as typed.
			valueView.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					if (selectedDictionary != null && selectedDictionary.getText().equals(s.toString())){
						cardModel.setValue(selectedDictionary.getCode());
					}else {
						cardModel.setValue(s.toString());
					}
				}
			});

			//根据情况将控件变为不可编辑状态
		if (cardModel.getInputType().equals("2")){
			View.OnClickListener clicker =  new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Date date;
					try{
						date = AppConfig.dateFormat.parse(cardModel.getValue());
					}catch (Exception e){
						e.printStackTrace();
						date = new Date();
					}

					showDatePicker(cardModel.getNAME(), date, new Callbacks.Consumer<Date>() {
						@Override
						public void invoke(Date date) {
							valueView.setText(date == null ? "" : AppConfig.dateFormat.format(date));
						}
					});
				}
			};
			ViewUtil.makeReadOnlyTextView(valueView);
			cardItemView.setOnClickListener(clicker);
			valueView.setOnClickListener(clicker);

		}

		// Car-type rows are read-only, and a tap opens the CAR_TYPE dictionary with request code
		// 10.
		if (cardModel.getCODE().equals("clcpzl")){
			View.OnClickListener clicker1 = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), JmtCommonDictionaryActivity.class);
					intent.putExtra("TITLEP",getResources().getString(R.string.car_title));
					intent.putExtra("TYPECODE","CAR_TYPE");
					startActivityForResult(intent,10);
				}
			};

			ViewUtil.makeReadOnlyTextView(valueView);
			cardItemView.setOnClickListener(clicker1);
			valueView.setOnClickListener(clicker1);
		}
		}
		// Styling runs after all sections exist, so each one receives its item background.
		for (ViewGroup viewGroup : groupList){
			ViewUtil.setItemStyle(viewGroup, AppConstants.itemClickBgs2, true);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//字典页返回所选的车辆类型
		if (resultCode == 10){
			// selectedDictionary is assigned before setText, so the watcher maps the label back to
			// the code instead of storing the display text. The first model and the first field
			// are updated.
			selectedDictionary = (DictionaryModel)data.getSerializableExtra("MODEL");
			EditText editText = editTexts.get(0);
			carModels.get(0).setValue(selectedDictionary.getCode());
			editText.setText(selectedDictionary.getText());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		cardModel = new UserCardModel();
		// The "model" extra is read before super.onCreate and before the layout is set.
		editCardModel = getIntent().getSerializableExtra("model");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindcar_detail_activity);
	}


}
