/*
 * Rebuilds the activity's screenshot strip from the query results. Each result's imagePath becomes
 * an ImageView loaded through the image loader, and a tap hands that exact view to the activity's
 * image browser.
 */
package com.prinono.jmt;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinono.app.HttpExecutor.HttpMethod;
import com.quaviro.sled.activity.AppDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the app's screenshots into the capture strip; a tap shows one large.
 */
public class LoadAppImagesTask extends ServerQueryTask<AppDetailActivity> {
	public LoadAppImagesTask(AppDetailActivity activity, String url, HttpMethod method, Object params) {
		super(activity, url);
	}

	@Override
	protected void onResults(JSONObject data, JSONArray results) throws Exception {
		// Cleared first, so a repeated load replaces the earlier screenshots instead of appending
		// to them.
		activity.captureView.removeAllViews();
		// A positive fixed height becomes each image's height: with 300, each image is 300 high
		// and its width follows the picture through adjustViewBounds. Zero or a special negative
		// value such as WRAP_CONTENT falls back to MATCH_PARENT.
		int height = activity.captureScrollView.getLayoutParams().height;
		for (int i = 0; i < results.length(); i++) {
			final ImageView image = new ImageView(activity);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setAdjustViewBounds(true);
			ImageLoader.getInstance().displayImage(ServerApi.getImageUrl(results.getJSONObject(i).optString("imagePath")), image);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.imageBroswer.showFromTargetView(image);
				}
			});
			activity.captureView.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height > 0 ? height : LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}
}
