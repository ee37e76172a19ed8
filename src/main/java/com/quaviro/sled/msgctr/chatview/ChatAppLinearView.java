/*
 * Builds a stacked cell from the message's "contents" array. Each entry's display_type picks a
 * view class, which is created by reflection, wrapped in a FrameLayout, given a position
 * background and added to content_view. The views are built once, in the constructor, from the
 * constructor's msgModel. onMeasure first asks ViewMeasureHelper and runs the normal measure only
 * when tryMeasure returns false.
 */
package com.quaviro.sled.msgctr.chatview;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quaviro.sled.model.MessageModel;
import com.quaviro.sled.ui.linear.DataGridView;
import com.quaviro.sled.ui.linear.FormView;
import com.quaviro.sled.ui.linear.TTextView;
import com.quaviro.sled.ui.linear.TitleView;
import com.prinono.jmt.AppLogger;
import com.prinono.jmt.R;
import com.quaviro.sled.msgctr.NewChatManager;
import com.prinono.app.ViewMeasureHelper;
import com.quaviro.view.ViewUtil;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatAppLinearView extends ChatBaseView {

	protected ViewGroup contentView = (ViewGroup) findViewById(R.id.content_view);
	protected JSONArray contents;
	protected ViewMeasureHelper layoutHelper;
	
	public ChatAppLinearView(Context context, NewChatManager chatApi, MessageModel msgModel) {
		super(context, chatApi, msgModel, R.layout.ui_linear, 16);
		// Called after super returns, so the contentView field initializer has already run and
		// found the view.
		buildViews();
		// Created after the views are built; onMeasure relies on it being non-null.
		layoutHelper = new ViewMeasureHelper(this);
		layoutHelper.setMaxAttempts(1);
	}
	
	protected void buildViews(){
		try {
			JSONObject msgContent = new JSONObject(msgModel.getContent());
			contents = msgContent.getJSONArray("contents");
			List<View> viewList = new ArrayList<View>();
			int type = 0;
			// A missing display_type or a non-object entry throws, and content_view stays empty,
			// because views are added only after this loop finishes.
			for (int i = 0, length = contents.length(); i < length; i++) {
				JSONObject v = contents.getJSONObject(i);
				type = v.getInt("display_type");
				// The wrapper, not the inner view, is what receives the style and gets added to
				// content_view.
				FrameLayout viewParent = new FrameLayout(getContext());
				View view = createView(getContext(), type, msgModel, v);
				viewParent.addView(view);
				viewList.add(viewParent);
			}
			
			View[] views = new View[viewList.size()];
			viewList.toArray(views);
			
			// Backgrounds passed in the order single, top, middle, bottom.
			int[] backgrounds = {
					R.drawable.chat_msg_app_item_single_selector,
					R.drawable.chat_msg_app_item_top_selector,
					R.drawable.chat_msg_app_item_middle_selector,
					R.drawable.chat_msg_app_item_bottom_selector
			};
			
			ViewUtil.setItemStyle(views, backgrounds, false);
			
			for(View v : views)
				contentView.addView(v, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps display_type 0 to 3 to TitleView, DataGridView, TTextView and FormView, and calls each
	 * class's public constructor taking (Context, MessageModel, JSONObject). An unknown type, for
	 * example 5, gets a null class; the NullPointerException from getConstructor is caught and a
	 * blank View is returned. An exception thrown inside the chosen constructor is caught the same
	 * way.
	 */
	public static View createView(Context context, int type, MessageModel msgModel, JSONObject jsonValue){
		View view;
		try {
			SparseArray<Class<?>> classes = new SparseArray<Class<?>>();
			classes.put(0, TitleView.class);
			classes.put(1, DataGridView.class);
			classes.put(2, TTextView.class);
			classes.put(3, FormView.class);
			Class<?> clazz = classes.get(type);
			Constructor<?> c = clazz.getConstructor(Context.class, MessageModel.class, JSONObject.class);
			view = (View) c.newInstance(context, msgModel, jsonValue);
		} catch (Exception e) {
			view = new View(context);
			e.printStackTrace();
		}
		return view;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The standard measure, and its timing log, run only when the helper did not handle the
		// pass.
		if(!layoutHelper.tryMeasure()){
			long s = System.currentTimeMillis();
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			AppLogger.log("ChatAppLinearView", "onMeasure:" + (System.currentTimeMillis() - s));
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		long s = System.currentTimeMillis();
		super.onLayout(changed, left, top, right, bottom);
		AppLogger.log("ChatAppLinearView", "onLayout:" + (System.currentTimeMillis() - s));
	}
}
