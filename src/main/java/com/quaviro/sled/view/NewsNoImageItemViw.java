/*
 * Text-only news row. getOrCreateView builds a new row and binds it, and setModel shows the title
 * and publish time and then sets the click listener.
 */
package com.quaviro.sled.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaviro.sled.model.NewsModel;
import com.prinono.jmt.NewsNoImageClickListener;
import com.prinono.jmt.R;

public class NewsNoImageItemViw extends FrameLayout {

	protected TextView titleView;
	protected TextView dateView;
	public NewsModel news;
	protected View itemView;

	public NewsNoImageItemViw(Context context) {
		super(context);
		initViews();
	}

	public static View getOrCreateView(Context context, View convertView,NewsModel news) {
		NewsNoImageItemViw newsView;
		newsView = new NewsNoImageItemViw(context);
		newsView.setModel(news);
		return newsView;
	}

	protected void initViews() {
		// This needs an Activity context, because the inflater is taken from it.
		Activity activity = (Activity) getContext();
		LayoutInflater layoutInflater = activity.getLayoutInflater();
		layoutInflater.inflate(R.layout.news_no_image_item_view, this);
		// The click target is this inner item view, not the frame itself, so taps outside it do
		// not reach NewsNoImageClickListener.
		itemView = this.findViewById(R.id.item_id);
		titleView = (TextView) this.findViewById(R.id.title_no_image_view);
		dateView = (TextView) this.findViewById(R.id.news_date_no_image_view);
		
	}

	public void setModel(NewsModel news) {
		this.news = news;
		titleView.setText(news.getTitle());
		// The publish time is shown exactly as the model's text, without formatting.
		dateView.setText(news.getPub_time());
		initClickListener();
	}
	
	private void initClickListener() {
		itemView.setOnClickListener(new NewsNoImageClickListener(this));
	}

}
