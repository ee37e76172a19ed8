/*
 * Builds one IndexHeadImageItemView per banner page from the banner's newsList and adds it to the
 * pager's container. The page is removed again when the pager discards it, and the view itself is
 * the key the pager tracks.
 */
package com.prinono.jmt;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.prinono.app.AppLauncher;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.NewsModel;
import com.quaviro.sled.view.IndexHeadImageItemView;
import com.quaviro.sled.view.IndexHeadItemView;

/**
 * The home banner's pages: the first hot news (at most the banner's visible count), each its picture
 * and title; a tap opens the news page.
 */
public class IndexHeadPagerAdapter extends PagerAdapter {

	private final IndexHeadItemView view;

	public IndexHeadPagerAdapter(IndexHeadItemView view) {
		this.view = view;
	}

	@Override
	public int getCount() {
		// With 7 news items and a visible count of 4 the pager shows 4 pages, and with 2 items it
		// shows 2. This keeps newsList.get(position) in instantiateItem within the list.
		return Math.min(view.newsList.size(), IndexHeadItemView.getVisibleCount(view));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final NewsModel news = view.newsList.get(position);
		IndexHeadImageItemView page = new IndexHeadImageItemView(IndexHeadItemView.getHostContext(view));
		page.setModel(news);
		page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap wraps the news item in an AppModel carrying its url and title, so
				// AppLauncher opens it the way it opens an app.
				AppModel app = new AppModel();
				app.setAppUrl(news.getUrl());
				app.setAppName(news.getTitle());
				app.setAppType(3);
				new AppLauncher(app).launch();
			}
		});
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
