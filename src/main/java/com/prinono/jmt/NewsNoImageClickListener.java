package com.prinono.jmt;

import android.view.View;

import com.quaviro.sled.view.NewsNoImageItemViw;

/**
 * A tap on a news row: opens the news page in the in-app web screen, titled with the news title.
 */
public class NewsNoImageClickListener implements View.OnClickListener {

	private final NewsNoImageItemViw view;

	public NewsNoImageClickListener(NewsNoImageItemViw view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		NewsItemClickListener.openNews(view.news);
	}
}
