/*
 * Contract for loading hot or normal news pages into a caller-owned list, given a refresh flag,
 * news type, user and page size.
 */
package com.prinono.app;

import com.quaviro.sled.model.NewsModel;

import java.util.List;

public interface NewsListener {

	void deliverHotNews(List<NewsModel> news, boolean isRefresh, String newsType2, String userId, String pageSize);

	void deliverNormalNews(List<NewsModel> news, boolean isRefresh, String newsType2, String userId, String pageSize);	

}
