/*
 * Backs a grid of app categories whose list, activity and selection store come from subclasses.
 * Each cell shows the category's name and remark, and its icon loaded by ImageLoader from
 * ServerApi's image URL. A tap first records the category through select, then starts
 * JmtAppListActivity with the category under the "model" extra.
 */
package com.prinono.jmt;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaviro.sled.activity.JmtAppListActivity;
import com.quaviro.sled.model.AppCategoryModel;

import java.util.List;

/**
 * The category cells of an older desktop tab (icon, name, remark); a tap opens the category's
 * apps.
 */
public abstract class CategoryGridAdapter extends BaseAdapter {
	protected abstract List<AppCategoryModel> categories();

	protected abstract Activity activity();

	/** Remembers the tapped category on its fragment. */
	protected abstract void select(AppCategoryModel category);

	@Override
	public int getCount() {
		List<AppCategoryModel> categories = categories();
		// A null list counts as empty, so the grid can be shown before categories arrive. getItem
		// and getView still expect a non-null list.
		return categories == null ? 0 : categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused. Each bind resets text, icon and click listener, so nothing
		// from the earlier category stays.
		if (convertView == null)
			convertView = activity().getLayoutInflater().inflate(R.layout.jmt_guide_item_layout, null);
		final AppCategoryModel category = categories().get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(category.getCategoryName());
		((TextView) convertView.findViewById(R.id.des)).setText(category.getRemark());
		ImageLoader.getInstance().displayImage(ServerApi.getImageUrl(category.getCategoryIcon()), (ImageView) convertView.findViewById(R.id.logo));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select(category);
				activity().startActivity(new Intent(activity(), JmtAppListActivity.class).putExtra("model", category));
			}
		});
		return convertView;
	}
}
