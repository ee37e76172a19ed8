package com.prinono.app;

import android.content.Context;
import android.os.Handler;

import com.quaviro.sled.model.NewsModel;

import java.util.List;

public class NewsPresenter extends ContextHandler implements NewsListener {
	public NewsPresenter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public void deliverHotNews(List<NewsModel> news, boolean isRefresh, String newsType2, String userId, String pageSize) {
		// A pageSize that is not an integer throws NumberFormatException here, before any message
		// is sent.
		List<NewsModel> tnews = NewsModel.getList(newsType2, NewsModel.HOT_TOPIC, Integer.valueOf(pageSize));
		// Cached hot news is used unless a refresh is requested or the cache is empty. Codes are
		// 1108 for cache, 1101 for network, 1008 for error.
		if(!isRefresh&&tnews.size()!=0){
			news.clear();
			news.addAll(tnews);
			sendWhat(1108);
			return;
		}
		new NewsByTypeLoader(newsType2, userId, pageSize) {
			@Override
			public void onError(Exception e) {
				super.onError(e);
				sendWhat(1008);
			}

			@Override
			public void onNewsLoaded(List<NewsModel> news2) {
				super.onNewsLoaded(news2);

				// the list is the screen's adapter data: it changes on the UI thread, and the screen hears of it in the same task
				getHandler().post(new Runnable() {
					@Override
					public void run() {
						news.clear();
						news.addAll(news2);
						getHandler().dispatchMessage(getHandler().obtainMessage(1101));
					}
				});
			}
		}.start();
	}

	@Override
	public void deliverNormalNews(List<NewsModel> news, boolean isRefresh, String newsType2, String userId, String pageSize) {
		List<NewsModel> tnews = NewsModel.getList(newsType2,
				NewsModel.NORMAL_TOPIC, Integer.valueOf(pageSize));
		// Normal news follows the same rule with codes 1109 for cache, 1102 for network and 1009
		// for error.
		if(!isRefresh&&tnews.size()!=0){
			news.clear();
			news.addAll(tnews);
			sendWhat(1109);
			return;
		}
		new NewsListLoader(newsType2, userId, pageSize) {
			@Override
			public void onError(Exception e) {
				super.onError(e);
				sendWhat(1009);
			}

			@Override
			public void onNewsListLoaded(List<NewsModel> news2) {
				super.onNewsListLoaded(news2);
				// the list is the screen's adapter data: it changes on the UI thread, and the screen hears of it in the same task
				getHandler().post(new Runnable() {
					@Override
					public void run() {
						news.clear();
						news.addAll(news2);
						getHandler().dispatchMessage(getHandler().obtainMessage(1102));
					}
				});
			}
		}.start();
	}

}
