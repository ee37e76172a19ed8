/*
 * Extends LoopData with one public, mutable list of news models.
 */
package com.prinono.app;

import com.quaviro.sled.model.NewsModel;

import java.util.List;

public class NewsListHolder extends LoopData {
	public List<NewsModel> newsList;
}
