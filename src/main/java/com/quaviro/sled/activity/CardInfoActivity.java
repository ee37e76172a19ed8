/*
 * Lists card types as rows inflated into listLayout and opens a binding page when a row is tapped.
 * The "ALREADY_BING_CARD" extra picks the mode. When it is true, only the types of the user's
 * cards that have values are shown. When it is false, every type is shown, and the types the user
 * already has cards for are flagged. On each resume, cards are synced on a worker thread and the
 * list is then rebuilt on the UI thread.
 */
package com.quaviro.sled.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.sled.model.AppConfigModel;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.CardTypeModel;
import com.quaviro.sled.model.UserCardModel;
import com.prinono.app.ApiClient;
import com.prinono.app.AppLauncher;
import com.prinono.app.CardSync;
import com.prinono.app.ImageLoader;
import com.prinono.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardInfoActivity extends JMTBaseActivity {

	protected View backView;
	protected ViewGroup listLayout;
	
	private List<CardTypeModel> displayedTypes = new ArrayList<>();
	private List<CardTypeModel> cardTypeCache = new ArrayList<CardTypeModel>();
	private List<CardTypeModel> boundCardTypes = new ArrayList<CardTypeModel>();
	/**
	 * Fixed at creation from the intent extra; it chooses which branch of refreshCardList runs.
	 */
	private boolean alreadyBound;
	
	
	private void refreshInBackground(){
		new Thread(){
			@Override
			public void run() {
				// The sync runs off the UI thread. The rebuild is posted back because
				// refreshCardList removes and inflates views.
				CardSync.syncCards();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshCardList();
					}
				});
			}
		}.start();
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		backView=findViewById(R.id.back_view);
		listLayout=(ViewGroup) findViewById(R.id.list_layout);
		refreshCardList();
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
	}
	
	/**
	 * Rebuilds every row from scratch, so calling it again, from initViews and then after each
	 * sync, never adds rows twice.
	 */
	protected void refreshCardList(){
		listLayout.removeAllViews();
		displayedTypes.clear();
		Map<String, String>cardMap = new HashMap<>();
		if(alreadyBound){
			List<UserCardModel> cardList = UserCardModel.getListNoCarAndValueNotNull();
			// Used as a set of type codes. For example, cards of types A, A, B give two entries,
			// and HashMap iteration does not keep insertion order.
			Map<String, String>typeMap = new HashMap<>();
			for (UserCardModel cardModel:cardList) {
				typeMap.put(cardModel.getTypeCode(),cardModel.getTypeCode());
				cardMap.put(cardModel.getTypeCode(), cardModel.getExtId());
			}
			for(String str:typeMap.keySet()){
				CardTypeModel cardType = CardTypeModel.getListByTypeCode(str);
				displayedTypes.add(cardType);
			}
			for(UserCardModel cardModel:cardList){

			}
		}else {
			List<UserCardModel> cardList = UserCardModel.getListNoCarAndValueNotNull();
			boundCardTypes.clear();
			for (UserCardModel cardModel:cardList) {
				CardTypeModel cardType=CardTypeModel.getListByTypeCode(cardModel.getTypeCode());
				if(cardType!=null)boundCardTypes.add(cardType);
			}
			// Replaces the list object cleared above with the full type list, and boundCardTypes
			// holds the types of the user's cards for flagging.
			displayedTypes=CardTypeModel.getList();
		}
		// Only consecutive repeats are skipped. For example, the codes [A, A, B, A] produce rows
		// A, B, A.
		String lastType=null;
		for (final CardTypeModel cardType:displayedTypes) {
			if(cardType==null)continue;
			if(TextUtils.isEmpty(cardType.getTypeCode()))continue;
			if(cardType.getTypeCode().equals(lastType))continue;
			lastType=cardType.getTypeCode();
			ViewGroup vg = (ViewGroup) layoutInflater.inflate(R.layout.card_info_type_layout, null);

			{// 状态标签显示
				TextView tv_cortype=(TextView)vg.findViewById(R.id.flag);
				// The first bound entry with the same code turns the flag green. A corrType of "1"
				// adds the number of cards and the type name. Types with no match keep the flag as
				// inflated.
				if(!alreadyBound){/**未绑定卡状态*/
					for (CardTypeModel model:boundCardTypes) {
						if(cardType.getTypeCode().equals(model.getTypeCode())){
							tv_cortype.setBackgroundResource(R.drawable.green_bg);
							if(model.getCorrType().equals("1")){
								tv_cortype.setText("已绑定"+UserCardModel.getCardCountByType(model.getTypeCode())+"张"+cardType.getTypeName());
							} else {
								tv_cortype.setText("已绑定");
							}
							break;
						}
					}
				}else{/**账号内已绑定卡状态*/
					// In bound mode the flag shows the card count only for corrType "1" and is
					// hidden otherwise.
					if(cardType.getCorrType().equals("1")){
						tv_cortype.setBackgroundResource(R.drawable.green_bg);
						tv_cortype.setText("已绑定"+UserCardModel.getCardCountByType(cardType.getTypeCode())+"张"+cardType.getTypeName());
					} else {
						tv_cortype.setVisibility(View.GONE);
					}
				}

			}
			TextView nameView=(TextView)vg.findViewById(R.id.name_view);
			ImageView iconView = (ImageView) vg.findViewById(R.id.logo);
			ImageLoader.getInstance().display(ApiClient.buildFileUrl(cardType.getTypeIcon()), iconView);
			nameView.setText(cardType.getTypeName());
			vg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The base URL is read from config at click time. When it is empty, it is
					// fetched from the server on a worker thread, using the "value" of the first
					// array element.
					String bindBaseUrl = AppConfigModel.getConfigByCode("JMT_BINDURL").getValue();
					try{
						if(TextUtils.isEmpty(bindBaseUrl)){
							new Thread(){
								@Override
								public void run() {
									try {
										String resp = ApiClient.getRaw("insecurity/getAppParams?code=JMT_BINDURL");
										JSONArray ja = new JSONArray(resp);
										JSONObject jo=ja.getJSONObject(0);
										String base=jo.getString("value");
										// The result is the base, then "?cardCode=", the type code
										// and "&extId=" with nothing after it. For example, base B
										// and code T give "B?cardCode=T&extId=".
										String fullUrl=String.format(base+"?cardCode=%s&extId=",cardType.getTypeCode());
										AppModel app = new AppModel();
										app.setAppName(cardType.getTypeName());
										// The text returned for that URL, not the URL itself,
										// becomes the address the launcher opens.
										app.setAppUrl(ApiClient.getText(fullUrl, true));
										new AppLauncher(app, false, true).launch();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}.start();
						}else{
							String fullUrl = String.format(bindBaseUrl + "?cardCode=%s&extId=",cardType.getTypeCode());
							AppModel app = new AppModel();
							app.setAppName(cardType.getTypeName());
							app.setAppUrl(ApiClient.getText(fullUrl, true));
							new AppLauncher(app, false, true).launch();
						}
					}catch (ApiClient.ApiException e){
						e.printStackTrace();
					}
				}
			});
			listLayout.addView(vg);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so the mode is already set for any refreshCardList call made
		// during creation.
		alreadyBound=getIntent().getBooleanExtra("ALREADY_BING_CARD",false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_info_activity);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		refreshInBackground();
	}
}
