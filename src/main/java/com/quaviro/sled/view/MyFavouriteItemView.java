/*
 * Row for a favourites list of apps. setModel shows the name and icon, syncs a toggle with the
 * app's collected flag, and attaches toggle and click listeners built with this view and the app.
 * The static addFavourite and cancelFavourite let code outside the class start an
 * AddFavouriteRequest or CancelFavouriteRequest through this view. Images load with the
 * DisplayImageOptions passed to the constructor that getOrCreateView uses; the other two
 * constructors leave them unset.
 */
package com.quaviro.sled.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.MyFavouriteModel;
import com.prinono.jmt.AddFavouriteRequest;
import com.prinono.jmt.CancelFavouriteRequest;
import com.prinono.jmt.FavouriteItemClickListener;
import com.prinono.jmt.FavouriteToggleListener;
import com.prinono.jmt.ImageUrls;
import com.prinono.jmt.R;
import com.prinono.jmt.UserSession;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFavouriteItemView extends FrameLayout {

	protected TextView titleView;
	protected ImageView iconView;
	protected AppModel app;
	private ToggleButton toggle;
	public Context context;
	private DisplayImageOptions displayOptions;
	
	public MyFavouriteItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	public MyFavouriteItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}
	
	public MyFavouriteItemView(Context context,DisplayImageOptions displayOptions) {
		super(context);
		this.context = context;
		this.displayOptions = displayOptions;
		initViews();
	}
	
	/**
	 * convertView is reused when given and must be this class. displayOptions therefore only take
	 * effect when a new row is built.
	 */
	public static View getOrCreateView(Context context,View convertView,AppModel appModel, DisplayImageOptions displayOptions) {
		MyFavouriteItemView favouriteView;
		if(convertView == null) {
			favouriteView = new MyFavouriteItemView(context,displayOptions);
		}
		else {
			favouriteView = (MyFavouriteItemView)convertView;
		}
		favouriteView.setModel(appModel);
		return favouriteView;
	}
	
	private void requestAddFavourite(AppModel app) {
		// The model mirrors the JSON body and is passed to the request along with it. Both carry
		// the current session's user id and the app id.
		MyFavouriteModel model = new MyFavouriteModel();
		model.setUserId(UserSession.getInstance().getUserId());
		model.setAppId(app.getAppId());
		JSONObject json = new JSONObject();
		try {
			json.put("userId", UserSession.getInstance().getUserId());
			json.put("appId", app.getAppId());
			// remark is always sent as an empty string.
			json.put("remark", "");
			AddFavouriteRequest request = new AddFavouriteRequest(this,json,model);
			request.start();
		} catch (JSONException e) {
			// A JSONException is only printed, and no request is started.
			e.printStackTrace();
		}
	}
	
	public static void addFavourite(MyFavouriteItemView myFavouriteItemView,AppModel app) {
		myFavouriteItemView.requestAddFavourite(app);
	}
	
	private void requestCancelFavourite(AppModel app){
		JSONObject json = new JSONObject();
		CancelFavouriteRequest request = new CancelFavouriteRequest(this, app);
		request.start();
	}
	
	public static void cancelFavourite(MyFavouriteItemView myFavouriteItemView,AppModel app) {
		myFavouriteItemView.requestCancelFavourite(app);
	}
	
	protected void initViews() {
		Activity activity = (Activity) getContext();
		LayoutInflater layoutInflater = activity.getLayoutInflater();
		layoutInflater.inflate(R.layout.my_favourite_item_view, this);
		titleView = (TextView) this.findViewById(R.id.title_view);
		this.iconView = (ImageView)this.findViewById(R.id.icon_view);
		this.toggle = (ToggleButton)this.findViewById(R.id.toggle);
	}

	public void setModel(AppModel app) {
		this.app = app;
		titleView.setText(app.getAppName());
		// The small icon reference goes through ImageUrls.toImageUrl before being loaded into
		// iconView with this row's display options.
		ImageLoader.getInstance().displayImage(ImageUrls.toImageUrl(app.getSmallIcon()), iconView, displayOptions);
		toggle.setOnCheckedChangeListener(null);
		// Only "1" counts as collected, and any other value leaves the toggle off. A null flag
		// throws here.
		if(app.getIsCollect().equals("1")){
			// The check listener is detached above, so setting the state
			// here sends no request.
			toggle.setChecked(true);
		}else{
			toggle.setChecked(false);
		}
		// The listener is attached only after the state is set, and it is built with the current
		// app, so only later user changes reach it.
		toggle.setOnCheckedChangeListener(new FavouriteToggleListener(this, app));
		setOnClickListener(new FavouriteItemClickListener(this, app));
	}
	
}
