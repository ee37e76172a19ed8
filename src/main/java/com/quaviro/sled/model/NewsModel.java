/*
 * Caches news items per city in the news table, each tagged with a flag such as NORMAL_TOPIC or
 * HOT_TOPIC. Every static helper first replaces a null or empty city id with PROVINCE_ID, so
 * province-level items are stored and read under that literal key. getList orders by the pub_time
 * text and can be capped. getNormalList orders by the numeric time field and pages backwards from
 * a given time.
 */
package com.quaviro.sled.model;

import android.text.TextUtils;

import com.prinono.app.BaseEntity;
import com.prinono.app.Column;
import com.prinono.app.DeleteQuery;
import com.prinono.app.EntityMarker;
import com.prinono.app.From;
import com.prinono.app.SelectQuery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@EntityMarker(table = "news")
public class NewsModel extends BaseEntity implements Serializable{

	/**
	 * Used as the city key whenever a helper gets a null or empty cityid; TextUtils.isEmpty treats
	 * both cases alike.
	 */
	public static String PROVINCE_ID = "provinceId";
	public static String NORMAL_TOPIC = "NORMAL_TOPIC";
	public static String HOT_TOPIC = "HOT_TOPIC";
	/**
	 * The column is named abstract, which is a Java keyword, so the field is abstractText and the
	 * accessors are getAbstract/setAbstract.
	 */
	@Column(name = "abstract")
	protected String abstractText;
	
	@Column(name = "cityid")
	protected String cityid;
	
	@Column(name = "flag")
	protected String flag;
	
	@Column(name = "id")
	protected String id;
	
	@Column(name = "pic")
	protected String pic;
	
	/**
	 * Kept as text; getList sorts on it as a string, so that order follows time order only if
	 * every value uses the same fixed-width format.
	 */
	@Column(name = "pub_time")
	protected String pub_time;
	
	@Column(name = "time")
	protected long time;
	
	@Column(name = "title")
	protected String title;
	
	@Column(name = "url")
	protected String url;
	
	/**
	 * Deletes every flag for the city, hot and normal alike.
	 */
	public static void clear(String cityid) {
		cityid = TextUtils.isEmpty(cityid) ? PROVINCE_ID : cityid;
		new DeleteQuery().from(NewsModel.class).where("cityid = ?", cityid).execute();
	}
	
	public static void clearHotList(String cityid) {
		cityid = TextUtils.isEmpty(cityid) ? PROVINCE_ID : cityid;
		new DeleteQuery().from(NewsModel.class).where("cityid = ?", cityid).and("flag = ?", HOT_TOPIC).execute();
	}

	
	public static void clearNewsList(String cityid, String flag) {
		cityid = TextUtils.isEmpty(cityid) ? PROVINCE_ID : cityid;
		new DeleteQuery().from(NewsModel.class).where("cityid = ?", cityid).and("flag = ?", flag).execute();
	}
	
	public static void clearNormalList(String cityid) {
		cityid = TextUtils.isEmpty(cityid) ? PROVINCE_ID : cityid;
		new DeleteQuery().from(NewsModel.class).where("cityid = ?", cityid).and("flag = ?", NORMAL_TOPIC).execute();
	}
	
	/**
	 * Any exception from the query is printed and replaced by an empty list; limit caps how many
	 * rows come back.
	 */
	public static List<NewsModel> getList(String cityid, String flag, int limit) {
		List<NewsModel> list;
		try {
			cityid = TextUtils.isEmpty(cityid) ? PROVINCE_ID : cityid;
			list = new SelectQuery().from(NewsModel.class)
					.where("cityid = ?", cityid)
					.and("flag = ?", flag)
					.orderBy("pub_time desc")
					.limit(limit)
					.list();
		} catch (Exception e) {
			e.printStackTrace();
			list = new ArrayList<NewsModel>();
		}
		
		return list;
	}

	/**
	 * The city's cached normal news older than lastTime (all of them for 0), newest first.
	 */
	public static List<NewsModel> getNormalList(String cityid, long lastTime) {
		cityid = TextUtils.isEmpty(cityid) ? PROVINCE_ID : cityid;
		From<NewsModel> query = new SelectQuery().from(NewsModel.class)
				.where("cityid = ?", cityid)
				.and("flag = ?", NORMAL_TOPIC);
		// The comparison is strictly less-than: passing the oldest shown item's time fetches the
		// next older page, but items that share exactly that time are skipped.
		if (lastTime > 0) {
			query.and("time < ?", lastTime);
		}
		return query.orderBy("time desc").list();
	}

	public String getAbstract() {
		return abstractText;
	}

	public String getCityid() {
		return cityid;
	}

	public String getFlag() {
		return flag;
	}

	public String getId() {
		return id;
	}

	public String getPic() {
		return pic;
	}

	public String getPub_time() {
		return pub_time;
	}

	public long getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public void setAbstract(String abstract1) {
		this.abstractText = abstract1;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setPub_time(String pub_time) {
		this.pub_time = pub_time;
	}

	public void setTime(long time) {
		this.time = time;
	}


	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	
}
