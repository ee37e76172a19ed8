/*
 * News row with an optional picture. getOrCreateView builds a new row and binds it. setModel shows
 * the title and publish time, shows the picture only when one is set, and attaches a click
 * listener that receives this view and can read the public news field.
 */
package com.quaviro.sled.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.sled.model.NewsModel;
import com.prinono.jmt.HttpUtil;
import com.prinono.jmt.NewsItemClickListener;
import com.prinono.jmt.R;
import com.prinono.jmt.ImageFetcher;

public class NewsItemView extends FrameLayout {

	protected TextView titleView;
	protected ImageView iconView;
	protected TextView dateView;
	public NewsModel news;

	public NewsItemView(Context context) {
		super(context);
		initViews();
	}

	public static View getOrCreateView(Context context, View convertView,NewsModel news) {
		NewsItemView newsView;
		newsView = new NewsItemView(context);
		newsView.setModel(news);
		return newsView;
	}

	protected void initViews() {
		// This requires an Activity context; any other Context type makes the cast throw.
		Activity activity = (Activity) getContext();
		LayoutInflater layoutInflater = activity.getLayoutInflater();
		layoutInflater.inflate(R.layout.news_item_view, this);
		titleView = (TextView) this.findViewById(R.id.title_view);
		dateView = (TextView) this.findViewById(R.id.news_date_view);
		iconView = (ImageView) this.findViewById(R.id.icon_view);
		
	}

	public void setModel(NewsModel news) {
		this.news = news;
		titleView.setText(news.getTitle());
		dateView.setText(news.getPub_time());
		// A null or empty picture leaves iconView's visibility untouched. Otherwise the icon is
		// made visible and the file URL built by HttpUtil is fetched into it.
		if(news.getPic()!= null) {
			if (!TextUtils.isEmpty(news.getPic())) {
				iconView.setVisibility(VISIBLE);
				ImageFetcher.getInstance().display(HttpUtil.getFileUrl(news.getPic()), iconView);
			}
		}
		initClickListener();
	}
	
	private void initClickListener() {
		setOnClickListener(new NewsItemClickListener(this));
	}

}
