/*
 * Tile for a hot app. It shows the app name and small icon loaded from the server. On each
 * setValue it marks the app with flag MKT and attaches a click listener built from this view.
 */
package com.quaviro.sled.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.sled.model.AppModel;
import com.prinono.jmt.HotAppClickListener;
import com.prinono.jmt.ImageFetcher;
import com.prinono.jmt.R;
import com.prinono.jmt.ServerApi;

public class IndexMoreHotAppItemView extends FrameLayout {
	public AppModel appModel;
	protected View itemView;
	protected ImageView iconView;
	protected TextView titleView;
	public Context context;

	public IndexMoreHotAppItemView(Context context) {
		super(context);
		this.context = context;
		this.initView();
	}

	/**
	 * Requires an Activity context for the cast; the layout is attached into this frame so the ids
	 * below resolve.
	 */
	private void initView() {
		((Activity) getContext()).getLayoutInflater().inflate(
				R.layout.jmt_index_more_app_item, this);
		itemView = this.findViewById(R.id.item_id);
		titleView = (TextView) this.findViewById(R.id.title_item);
		iconView = (ImageView) this.findViewById(R.id.image_item);

	}

	private void bindClickListener() {
		// The flag is written onto the bound model itself, so the caller's AppModel is changed as
		// well.
		appModel.setAppFlag("MKT");
		itemView.setOnClickListener(new HotAppClickListener(this));
	}

	public void setValue(AppModel appModel) {

		// Stored before the listener is bound, since the listener is handed this view whose
		// appModel is set here.
		this.appModel = appModel;
		titleView.setText(appModel.getAppName());
		ImageFetcher.getInstance().display(ServerApi.getFileUrl(
				appModel.getSmallIcon()), iconView);
		bindClickListener();
	}

}
