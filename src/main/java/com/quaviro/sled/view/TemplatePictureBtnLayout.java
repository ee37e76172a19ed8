/*
 * Builds a topic banner from a template JSON saved under "template" in shared preferences: a
 * full-size picture with a bottom row of picture buttons. Both constructors call loadTemplate
 * before setupViews, because setupViews reads the topic name, id, templateInfo and templateList
 * that loadTemplate fills. Each tap logs event "010" with the topic id, user id and topic name,
 * then launches an AppModel. The URL and name of that AppModel come from the banner or from the
 * tapped button. Parse errors are printed, and the layout is built from whatever fields were read.
 */
package com.quaviro.sled.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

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

public class TemplatePictureBtnLayout extends FrameLayout {
	
	/**
	 * Set before loadTemplate runs, because that method needs it to open the preferences.
	 */
	private Context 		context = null;
	/**
	 * Both start empty so setupViews can still run when loading fails; lookups on them then throw
	 * and are caught, leaving the defaults.
	 */
	private JSONObject 		templateInfo = new JSONObject();
	private JSONArray 		templateList = new JSONArray();
	private String 			topicName = "";
	private String 			topicId = "";
	
	/**
	 * Read by the banner's click handler; the loop in setupViews declares a local with the same
	 * name for each button.
	 */
	private String 			contentUrl = "";
	
	public TemplatePictureBtnLayout(Context context) {
		super(context);
		this.context = context;
		loadTemplate();
		setupViews();
	}
	
	public TemplatePictureBtnLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		loadTemplate();
		setupViews();
	}
	
	private void setupViews(){
		
		String picUrl = "";
		int pageCount = 0;
		// Keys are read in order, so a missing key leaves the later ones at their defaults. For
		// example, a missing contentUrl also leaves pageCount at 0 and picUrl empty, so no buttons
		// are built.
		try {
			if (templateInfo != null) {
				contentUrl = templateInfo.getString("contentUrl");
				pageCount = templateInfo.getInt("pageCount");
				picUrl = templateInfo.getString("picUrl");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		ImageView ivPic = new ImageView(context);
		ivPic.setScaleType(ImageView.ScaleType.FIT_XY);
    	// An empty URL skips loading and leaves the picture blank.
    	if(picUrl != null && !TextUtils.isEmpty(picUrl)){
			ImageLoader.getInstance().displayImage(ApiClient.buildFileUrl (picUrl), ivPic);
		}
    	
		addView(ivPic);		
		
    	// The layout params exist only after addView assigns defaults, so this must follow
    	// addView.
    	FrameLayout.LayoutParams picParams = (FrameLayout.LayoutParams)ivPic.getLayoutParams();
    	picParams.height = LayoutParams.MATCH_PARENT;
    	picParams.width = LayoutParams.MATCH_PARENT;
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
					// If templateInfo has no "code", the event is still logged, with an empty
					// code.
					code = templateInfo.getString("code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LogHelper.logEventWithExt("010", jObject.toString(),code,topicId);
				
				AppModel model = new AppModel();
				model.setAppUrl(contentUrl);
				model.setAppName(topicName);
				AppLauncher launcher = new AppLauncher(model);
				launcher.launch();	    	    		
			}
		});
		
		LinearLayout llButtons = new LinearLayout(context);
		llButtons.setOrientation(LinearLayout.HORIZONTAL);
		
		// The number of buttons comes from pageCount, not from the list length. An index past the
		// end of templateList throws JSONException, which is caught, so that button is skipped.
		for (int i = 0; i < pageCount; i++) {
			try {
				JSONObject object = (JSONObject) templateList.get(i);
				
				int width = object.getInt("width");				
				int height = object.getInt("height");
				// These per-button values shadow the fields; the finals below keep each button's
				// own values for its listener.
				String contentUrl = object.getString("contentUrl");				
				String picUrl2 = object.getString("picUrl");
				String title = object.getString("title");
				String code = object.getString("code");
				
				ImageView ivPic2 = new ImageView(context);
				ivPic2.setScaleType(ImageView.ScaleType.FIT_XY);
		    	if(picUrl2 != null && !TextUtils.isEmpty(picUrl2)){
					ImageLoader.getInstance().displayImage(ApiClient.buildFileUrl(picUrl2), ivPic2);
				}			    		
		    	
		    	llButtons.addView(ivPic2);
		    	
				LinearLayout.LayoutParams btnParams = (LinearLayout.LayoutParams)ivPic2.getLayoutParams();				
		    	btnParams.width = JMTApplication.dpToPx(context, width);
		    	btnParams.height = JMTApplication.dpToPx(context, height);
		    	// Width and height are dp values converted to pixels; weight 1 splits any leftover
		    	// row width equally among the buttons.
		    	btnParams.weight = 1;		    	
		    	ivPic2.setLayoutParams(btnParams);		    	
		    	
				final String finalCode = code;
				final String finalContentUrl = contentUrl;
				final String finalTitle = title;
				ivPic2.setOnClickListener(new OnClickListener() {
					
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
						AppLauncher launcher = new AppLauncher(model);
						launcher.launch();
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Added after the banner so it draws on top of it, pinned to the bottom at the height of
		// its tallest button.
		addView(llButtons);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)llButtons.getLayoutParams();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.BOTTOM;
		llButtons.setLayoutParams(params);
		
	}
	
	private void loadTemplate(){
		SharedPreferences pref = context.getSharedPreferences("template", Context.MODE_PRIVATE);  
		// A missing preference yields "", which JSONObject rejects, so every field keeps its empty
		// default.
		String str = pref.getString("template","");
		try {
			JSONObject jObject = new JSONObject(str);
			
			JSONObject topic = (JSONObject) jObject.get("topic"); 
			topicName = topic.getString("name");
			topicId = topic.getString("id");
			
			// Topic is read first, so a template without a topic also leaves templateInfo and
			// templateList empty.
			JSONObject template = jObject.getJSONObject("template"); 
			templateInfo = template.getJSONObject("templateInfo"); 
			templateList = template.getJSONArray("templateList");
		} catch (JSONException e) {
			e.printStackTrace();
		} 	
					
	}
}
