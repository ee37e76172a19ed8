/*
 * Caches app rows in the AppCach table by inheriting AppModel's annotated fields and adding
 * queries bound to this table. Its static delete and getById hide the AppModel methods of the same
 * name, so AppModelCach.getById reads the cache while AppModel.getById reads App. The deletes
 * clear the cache by app, by category and area, by top category and area, or by category alone,
 * and getList returns one category's apps in one area.
 */
package com.quaviro.sled.model;

import com.prinono.app.DeleteQuery;
import com.prinono.app.EntityMarker;
import com.prinono.app.SelectQuery;

import java.io.Serializable;
import java.util.List;

/**
 * 应用缓存表
 */
@EntityMarker(name = "AppCach")
public class AppModelCach extends AppModel implements Serializable {

	private static final long serialVersionUID = -8149889886552340092L;

	public static void delete(String appId) {
		new DeleteQuery().from(AppModelCach.class)
				.where("appId=?", appId)
				.delete();
	}
	/**
	 * The parameters come category first, but the SQL binds areaId first; each value still reaches
	 * its matching placeholder.
	 */
	public static void deleteData(String appCategoryId,String areaId) {
		new DeleteQuery().from(AppModelCach.class)
				.where("areaId=? and appCategoryId=?",areaId,appCategoryId)
				.delete();
	}
	public static void deleteDataByAreaIdAndTopCategoryId(String topCategoryId,String areaId) {
		new DeleteQuery().from(AppModelCach.class)
				.where("areaId=? and topCategoryId=?",areaId,topCategoryId)
				.delete();
	}
	public static void deleteDataByCategoryId(String appCategoryId) {
		new DeleteQuery().from(AppModelCach.class)
				.where("appCategoryId=?",appCategoryId)
				.delete();
	}
	public static AppModelCach getById(String appId) {
		return new SelectQuery().from(AppModelCach.class)
				.where("appId=?", appId)
				.first();
	}

	/**
	 * Sorted by areaType ascending, then newest publishDate first within each areaType.
	 */
	public static List<AppModelCach> getList(String appCategoryId,String areaId){
		return new SelectQuery().from(AppModelCach.class)
				.where("appCategoryId=?", appCategoryId)
				.and("areaId=?",areaId)
				.orderBy("areaType asc,publishDate desc")
				.list();
	}
}
