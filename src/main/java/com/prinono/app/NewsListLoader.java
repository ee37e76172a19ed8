/*
 * Worker thread that fetches news through NewsLoader.loadNormalNews, with the author id, type and
 * extra param given to the constructor. The list goes to onNewsListLoaded on the worker thread,
 * and errors are printed and then ignored.
 */
package com.prinono.app;

import com.quaviro.sled.model.NewsModel;

import java.util.List;

public class NewsListLoader extends BackgroundWorker<List<NewsModel>> {

	private String userId;
	private String newsType;
	private String keyword;

	public NewsListLoader(String authorId, String type, String param) {
		this.userId = authorId;
		this.newsType = type;
		this.keyword = param;
	}

	public List<NewsModel> loadNewsList() throws Exception {
		return NewsLoader.loadNormalNews(userId, newsType, keyword);
	}

	@Override
	public void onError(Exception error) {
	}

	@Override
	public void onResult(List<NewsModel> result) {
		this.onNewsListLoaded(result);
	}

	public void onNewsListLoaded(List<NewsModel> news) {
	}

	@Override
	public List<NewsModel> compute() throws Exception {
		return this.loadNewsList();
	}

}
