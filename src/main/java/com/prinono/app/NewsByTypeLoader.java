/*
 * Worker thread that fetches news through NewsLoader.loadHotNews, with the author id, type and
 * extra param given to the constructor. The list goes to onNewsLoaded on the worker thread, and
 * errors are printed and then ignored.
 */
package com.prinono.app;

import com.quaviro.sled.model.NewsModel;

import java.util.List;

public class NewsByTypeLoader extends BackgroundWorker<List<NewsModel>> {

	private String userId;
	private String newsType;
	private String keyword;

	public NewsByTypeLoader(String authorId, String type, String param) {
		this.userId = authorId;
		this.newsType = type;
		this.keyword = param;
	}

	public List<NewsModel> loadNewsByType() throws Exception {
		return NewsLoader.loadHotNews(userId, newsType, keyword);
	}

	@Override
	public void onError(Exception error) {
	}

	@Override
	public void onResult(List<NewsModel> result) {
		this.onNewsLoaded(result);
	}

	public void onNewsLoaded(List<NewsModel> news) {
	}

	@Override
	public List<NewsModel> compute() throws Exception {
		return this.loadNewsByType();
	}

}
