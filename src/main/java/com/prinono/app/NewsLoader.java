/*
 * Fetches a page of normal or hot news for a city, saves each item as a NewsModel and returns
 * them. Each loader clears that city's stored list of its kind before parseNews builds a fresh
 * list from the response's result_set array.
 */
package com.prinono.app;

import android.text.TextUtils;

import com.quaviro.sled.model.NewsModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsLoader {
	/**
	 * Both templates are filled with city id, page and page size; the hot one also adds ncy=1.
	 */
	private static final String normalNewsUrl = ApiClient.normalTopicUrl+"?cityid=%s&page=%s&size=%s";
	private static final String hotNewsUrl = ApiClient.hotTopicUrl +"?cityid=%s&page=%s&size=%s&ncy=1";

	public static List<NewsModel> loadNormalNews(String cityid, String pageno, String pagecount) throws Exception{
		String urlString = ApiClient.requestText(String.format(normalNewsUrl, cityid, pageno, pagecount), HttpExecutor.HttpMethod.GET, null);
		List<NewsModel> newslist = new ArrayList<NewsModel>();
		NewsModel.clearNormalList(cityid);
		parseNews(NewsModel.NORMAL_TOPIC, newslist, urlString, cityid, 1);
		return newslist;
	}
	
	private static void parseNews(String flag, List<NewsModel> newsModelList, String urlString,String cityidtemp, int type) throws JSONException{
		JSONObject jsonObject = new JSONObject(urlString);
		JSONArray arr = jsonObject.getJSONArray("result_set");
		int len = arr.length();
		List<NewsModel> newslist = new ArrayList<NewsModel>();
		// An empty result_set changes nothing here, though the caller has already cleared the
		// stored rows.
		if (len > 0){
			newsModelList.clear();
			for (int i = 0; i < len; i++) {
				JSONObject tmpJson = arr.getJSONObject(i);
				NewsModel newModel = new NewsModel();
				newModel.loadFromJSONObject(tmpJson);
				// pub_time has its hyphens removed and the rest is parsed as an int, so any other
				// non-digit throws NumberFormatException.
				newModel.setTime(Integer.valueOf(newModel.getPub_time().replace("-", "")));
				newModel.setFlag(flag);
				if(TextUtils.isEmpty(cityidtemp))
					newModel.setCityid(NewsModel.PROVINCE_ID);// 城市 id 为空时使用省级默认值
				else
					newModel.setCityid(cityidtemp);
				newModel.save();
				newslist.add(newModel);
			}
			newsModelList.addAll(newslist);
		}
	}
	
	public static List<NewsModel> loadHotNews(String cityid, String pageno, String pagecount) throws Exception{
		String urlString = ApiClient.requestText(String.format(hotNewsUrl, cityid, pageno, pagecount), HttpExecutor.HttpMethod.GET, null);
		List<NewsModel> newslist = new ArrayList<NewsModel>();
		NewsModel.clearHotList(cityid);
		parseNews(NewsModel.HOT_TOPIC, newslist, urlString, cityid, 2);
		return newslist;
	}
}
