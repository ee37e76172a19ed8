/*
 * Turns the results into AppModel objects and gives the hot pager a PagerAdapter that builds one
 * centre-cropped big-icon image per app. The hot indicator gets an adapter of the same count,
 * drawing small translucent square dots and an opaque white marker for the current page. Both
 * adapters read the same final list, so pages and dots match by position.
 */
package com.prinono.jmt;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaviro.sled.activity.AppDetailActivity;
import com.quaviro.sled.model.AppModel;

import java.util.List;
import com.prinono.app.HttpExecutor.HttpMethod;
import com.quaviro.sled.activity.AppMarketActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills the hot page's pager with the recommended apps (a tap opens one's details) and its indicator.
 */
public class LoadRecommendsTask extends ServerQueryTask<AppMarketActivity> {
	public LoadRecommendsTask(AppMarketActivity activity, String url, HttpMethod method, Object params) {
		super(activity, url);
	}

	@Override
	protected void onResults(JSONObject data, JSONArray results) throws Exception {
		final List<AppModel> apps = models(results, AppModel.class);
		activity.hotViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return apps.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				final AppModel app = apps.get(position);
				ImageView image = new ImageView(activity);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Each page loads the app's big icon through the server's image url, and the app
				// name becomes the image's content description for accessibility.
				ImageLoader.getInstance().displayImage(ServerApi.getImageUrl(app.getBigIcon()), image);
				image.setContentDescription(app.getAppName());
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The whole model goes under the extra "model". putExtra compiles for an
						// object only if AppModel is Serializable or Parcelable.
						activity.startActivity(new Intent(activity, AppDetailActivity.class).putExtra("model", app));
					}
				});
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		activity.hotIndicator.setAdapter(activity.hotIndicator.new Adapter() {
			@Override
			public View getIndicatorView() {
				View selected = new View(activity);
				// 0xffffffff is opaque white, the marker for the current page.
				selected.setBackgroundColor(0xffffffff);
				return selected;
			}

			@Override
			public int getCount() {
				return apps.size();
			}

			@Override
			public Object getItem(int position) {
				return apps.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View dot = new View(activity);
				// 0x80ffffff is white with alpha 0x80 (128 of 255), so idle dots look dimmer than
				// the marker.
				dot.setBackgroundColor(0x80ffffff);
				// Converts 8dp to pixels. At density 2.0 a dot is 16px square with 8px margins on
				// each side, leaving 16px between neighbouring dots.
				int size = (int) (8 * activity.getResources().getDisplayMetrics().density);
				android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(size, size);
				lp.setMargins(size / 2, 0, size / 2, 0);
				dot.setLayoutParams(lp);
				return dot;
			}
		});
	}
}
