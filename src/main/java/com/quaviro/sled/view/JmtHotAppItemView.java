/*
 * Item view that inflates an icon-and-title layout and shows a given title with a drawable
 * resource as its icon.
 */
package com.quaviro.sled.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinono.jmt.R;

public class JmtHotAppItemView extends FrameLayout {

	public TextView titleView;
	public ImageView iconView;
	
	public JmtHotAppItemView(Context context) {
		super(context);
		initViews();
	}
	
	private void initViews() {
		// This needs an Activity context, because the inflater is taken from it.
		Activity activity = (Activity) getContext();
		LayoutInflater layoutInflater = activity.getLayoutInflater();
		layoutInflater.inflate(R.layout.jmt_index_app_item, this);
		titleView = (TextView) this.findViewById(R.id.title_item);
		iconView = (ImageView) this.findViewById(R.id.image_item);
	}
	
	/**
	 * res is a drawable resource id and is set directly on the icon.
	 */
	public void setValue(String title,int res){
		titleView.setText(title);
		iconView.setImageResource(res);
	}

}
