/*
 * Builds a topic banner with a bottom bar of coloured, titled buttons from the template JSON saved
 * under "template" in shared preferences. Both constructors call loadTemplate before setupViews,
 * because setupViews depends on the topic name, id, templateInfo and templateList that
 * loadTemplate fills. A full-size picture fills the layout, and a bar fixed at 30 dp sits over its
 * bottom edge. Each templateList entry adds one cell to that bar, made of an icon, a white
 * single-line title and an ARGB background. Every tap logs event "010" with the topic id, user id
 * and topic name. It then launches an AppModel with app type 3, using the URL and title of the
 * banner or the tapped cell.
 */
package com.quaviro.sled.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviro.sled.JMTApplication;
import com.quaviro.sled.model.AppModel;
import com.prinono.app.ApiClient;
import com.prinono.app.AppLauncher;
import com.prinono.app.ImageLoader;
import com.prinono.app.LogHelper;
import com.prinono.app.LoginManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateSpecialBtnLayout extends FrameLayout {

	private Context 		context = null;
	/**
	 * Both start empty so setupViews still runs when loading fails; lookups on them then throw and
	 * are caught.
	 */
	private JSONObject 		templateInfo = new JSONObject();
	private JSONArray 		templateList = new JSONArray();
	private String 			topicName = "";
	/**
	 * Read by the banner's click handler; the loop in setupViews declares a local with the same
	 * name for each cell.
	 */
	private String 			contentUrl = "";
	private String 			topicId = "";
	
	public TemplateSpecialBtnLayout(Context context) {
		super(context);
		this.context = context;
		loadTemplate();
		setupViews();
	}
	
	public TemplateSpecialBtnLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		loadTemplate();
		setupViews();
	}
	
	private void setupViews(){
		
		String picUrl = "";
		int pageCount = 0;
		try {
			// No null check is needed, since templateInfo is only ever replaced by a parsed
			// object. A missing key leaves the later ones at their defaults, so pageCount stays 0
			// and no cells are built.
			contentUrl = templateInfo.getString("contentUrl");
			pageCount = templateInfo.getInt("pageCount");
			picUrl = templateInfo.getString("picUrl");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		ImageView ivPic = new ImageView(context);
    	if(picUrl != null && !TextUtils.isEmpty(picUrl)){
			ImageLoader.getInstance().displayImage(ApiClient.buildFileUrl(picUrl), ivPic);
		}
    	// Setting the scale type after loading has started still applies to whatever image is
    	// displayed.
    	ivPic.setScaleType(ImageView.ScaleType.FIT_XY);
    	addView(ivPic);		
    	
    	FrameLayout.LayoutParams picParams = (FrameLayout.LayoutParams)ivPic.getLayoutParams();
    	picParams.width = LayoutParams.MATCH_PARENT;
    	picParams.height = LayoutParams.MATCH_PARENT;
    	ivPic.setLayoutParams(picParams);
    	
    	ivPic.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				JSONObject jObject = new JSONObject();
				String code = "";
				try {
					jObject.put("TopicId", topicId);
					if(LoginManager.isLoggedIn()){
						jObject.put("UserId",LoginManager.getCurrentUser().getUserId());
					}else{
						jObject.put("UserId","");
					}
					jObject.put("TopicName", topicName);
					// If templateInfo has no "code", the event is logged with an empty code.
					code = templateInfo.getString("code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LogHelper.logEventWithExt("010", jObject.toString(),code,topicId);
				
				AppModel model = new AppModel();
				model.setAppUrl(contentUrl);
				model.setAppName(topicName);
				// The banner and every cell launch with the same app type, 3.
				model.setAppType(3);
				AppLauncher launcher = new AppLauncher(model);
				launcher.launch();	    	    		
			}
		});
		
		LinearLayout llButtons = new LinearLayout(context);
		llButtons.setOrientation(LinearLayout.HORIZONTAL);
		
		// The number of cells comes from pageCount. An index past the end of templateList throws
		// JSONException, which is caught, so that cell is skipped.
		for (int i = 0; i < pageCount; i++) {
			try {
				JSONObject object = (JSONObject) templateList.get(i);
				
				String contentUrl = object.getString("contentUrl");				
				String picUrl2 = object.getString("picUrl");
				String title = object.getString("title");
				String code = object.getString("code");
				int bgRed = object.getInt("bgRed");
				int bgGreen = object.getInt("bgGreen");
				int bgBlue = object.getInt("bgBlue");
				// Color.argb takes alpha first, each component expected in 0-255. For example,
				// opacity 128 with red 255, green 0 and blue 0 gives half-transparent red.
				int bgOpacity = object.getInt("bgOpacity");
				
				// Copies made so each cell's listener keeps its own entry's values rather than
				// later passes' values.
				final String finalCode = code;
				final String finalContentUrl = contentUrl;
				final String finalTitle = title;
				
				LinearLayout llNewLine = new LinearLayout(context);
				llNewLine.setBackgroundColor(Color.argb(bgOpacity, bgRed, bgGreen, bgBlue));
				llNewLine.setOrientation(LinearLayout.HORIZONTAL);
				
			 	ImageView ivPic2 = new ImageView(context);
	    		if(picUrl2 != null && !TextUtils.isEmpty(picUrl2)){
					ImageLoader.getInstance().displayImage(ApiClient.buildFileUrl(picUrl2), ivPic2);
				}
		    	
		    	llNewLine.addView(ivPic2);		    	
		    	
		    	LinearLayout.LayoutParams picParams2 = (LinearLayout.LayoutParams)ivPic2.getLayoutParams();
				// The icon is 50 raw pixels, not dp, so its physical size shrinks on denser
				// screens.
				picParams2.width = 50;
				picParams2.height = 50;
				ivPic2.setLayoutParams(picParams2);
				
		    	TextView tvText = new TextView(context);
		    	tvText.setText(title);
		    	tvText.setTextColor(Color.WHITE);
		    	tvText.setTextSize(16f);
		    	tvText.setSingleLine(true);
		    	tvText.setGravity(Gravity.CENTER);
		    	llNewLine.addView(tvText);		    	
		    	
		    	// With weight 1 the title takes the width left beside the icon, centred both ways.
		    	LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams)tvText.getLayoutParams();
		    	textParams.width = LayoutParams.MATCH_PARENT;
		    	textParams.height = LayoutParams.MATCH_PARENT;
		    	textParams.gravity = Gravity.CENTER;
		    	textParams.weight = 1;
		    	tvText.setLayoutParams(textParams);
		    	
		    	// The whole cell, not just its icon, is the tap target.
		    	llNewLine.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						JSONObject jObject = new JSONObject();
						try {
							jObject.put("TopicId", topicId);
							if(LoginManager.isLoggedIn()){
								jObject.put("UserId",LoginManager.getCurrentUser().getUserId());
							}else{
								jObject.put("UserId","");
							}
							jObject.put("TopicName", topicName);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						LogHelper.logEventWithExt("010", jObject.toString(),finalCode,topicId);
						
						AppModel model = new AppModel();
						model.setAppUrl(finalContentUrl);
						model.setAppName(finalTitle);
						model.setAppType(3);
						AppLauncher launcher = new AppLauncher(model);
						launcher.launch();		    	    		
					}
				});
		    	
			    llButtons.addView(llNewLine);
		    	
				LinearLayout.LayoutParams btnParams = (LinearLayout.LayoutParams)llNewLine.getLayoutParams();				
		    	btnParams.height = LayoutParams.MATCH_PARENT;
		    	btnParams.width = LayoutParams.MATCH_PARENT;
		    	// Every cell gets weight 1, so the bar is shared among the cells.
		    	btnParams.weight = 1;		    	
		    	llNewLine.setLayoutParams(btnParams);		
		    	
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		addView(llButtons);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)llButtons.getLayoutParams();
		params.width = LayoutParams.MATCH_PARENT;
		// The bar's height is a fixed 30 dp and is pinned to the bottom, drawn over the banner
		// because it is added later.
		params.height = JMTApplication.dpToPx(context, 30f);
		params.gravity = Gravity.BOTTOM;
		llButtons.setLayoutParams(params);
		
	}
	
	private void loadTemplate(){
		SharedPreferences pref = context.getSharedPreferences("template", Context.MODE_PRIVATE);  
		// The "{}" default parses, but get("topic") then throws, so every field keeps its empty
		// default.
		String str = pref.getString("template","{}");
		try {
			JSONObject jObject = new JSONObject(str);
			
			JSONObject topic = (JSONObject) jObject.get("topic"); 
			topicName = topic.getString("name");
			topicId = topic.getString("id");
			
			JSONObject template = jObject.getJSONObject("template"); 
			templateInfo = template.getJSONObject("templateInfo"); 
			templateList = template.getJSONArray("templateList");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
}
