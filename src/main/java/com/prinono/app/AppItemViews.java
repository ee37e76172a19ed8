/*
 * Builds one row view for an app list from an AppModel. An app code of "tag" yields a plain
 * separator layout with no click handling. Any other code yields a row with the app's name and its
 * small icon, which ImageLoader draws as a circle and caches in memory and on disk. A tap on that
 * row passes the activity and the model to AppOpener.launchApp.
 */
package com.prinono.app;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.quaviro.activity.BaseActivity;
import com.quaviro.sled.model.AppModel;

public class AppItemViews {
	public static View createView(final BaseActivity activity, LayoutInflater inflater, View container, AppModel appModel){
		return createView(activity, inflater, container, appModel, 0);
	}
	
	public static View createView(final BaseActivity activity, LayoutInflater inflater, View container, final AppModel appModel, int action){
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new CircleBitmapDisplayer()).build();
		
		View convertView;
		// getAppCode() must not be null, because equals is called on it. The test is
		// case-sensitive, so a code of "Tag" gets a normal clickable row.
		if (!appModel.getAppCode().equals("tag")) {
			convertView = inflater.inflate(R.layout.jmt_app_list_item, null);
			ImageView leftLogoView = (ImageView) convertView.findViewById(R.id.left_logo);
			TextView stateView = (TextView) convertView.findViewById(R.id.middle_title);
			
			ImageLoader.getInstance().displayImage(ApiClient.buildFileUrl(appModel.getSmallIcon()), leftLogoView, options);
			stateView.setText(appModel.getAppName());
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AppOpener.launchApp(activity, null, appModel);
				}
			});
		} else {
			convertView = inflater.inflate(R.layout.jmt_app_list_tag, null);
		}
		return convertView;
	}
}
