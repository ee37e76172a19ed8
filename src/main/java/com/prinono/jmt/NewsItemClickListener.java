package com.prinono.jmt;

import android.view.View;

import com.prinono.app.AppLauncher;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.NewsModel;
import com.quaviro.sled.view.NewsItemView;

/**
 * A tap on a news row: opens the news page in the in-app web screen, titled with the news title.
 */
public class NewsItemClickListener implements View.OnClickListener {

	private final NewsItemView view;

	public NewsItemClickListener(NewsItemView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		openNews(view.news);
	}

	/** Opens a news page (the rows with and without a picture). */
	static void openNews(NewsModel news) {
		AppModel app = new AppModel();
		app.setAppUrl(news.getUrl());
		app.setAppName(news.getTitle());
		app.setAppType(3);
		new AppLauncher(app).launch();
	}
}
