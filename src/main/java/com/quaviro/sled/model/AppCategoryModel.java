/*
 * Stored app market category, mapped by the annotations to AppCategory columns. Its static queries
 * list or delete every category under one parent id through SelectQuery and DeleteQuery.
 */
package com.quaviro.sled.model;

import com.prinono.app.BaseEntity;
import com.prinono.app.Column;
import com.prinono.app.DeleteQuery;
import com.prinono.app.EntityMarker;
import com.prinono.app.SelectQuery;

import java.io.Serializable;
import java.util.List;

/**
 * A category of the app market.
 */
@EntityMarker(name = "AppCategory")
public class AppCategoryModel extends BaseEntity implements Serializable {

	@Column(name = "appCategoryId")
	private String appCategoryId;
	@Column(name = "categoryName")
	private String categoryName;
	@Column(name = "categoryIcon")
	private String categoryIcon;
	@Column(name = "remark")
	private String remark;
	@Column(name = "parentId")
	private String parentId;
	/**
	 * A defaultValue of 0 matches the Java default of an unset int field.
	 */
	@Column(name = "num", defaultValue = "0")
	private int num;

	/**
	 * Returns the rows whose parentId equals the argument, which is passed as a bound parameter
	 * rather than spliced into the where text.
	 */
	public static List<AppCategoryModel> getAppCategoryModelList(String parentId) {
		return new SelectQuery().from(AppCategoryModel.class).where("parentId=?", parentId).list();
	}

	/**
	 * Deletes with the same parentId filter that getAppCategoryModelList reads, so a later list
	 * for that parent comes back empty.
	 */
	public static void delete(String parentId) {
		new DeleteQuery().from(AppCategoryModel.class).where("parentId=?", parentId).delete();
	}

	public String getAppCategoryId() {
		return appCategoryId;
	}

	public void setAppCategoryId(String appCategoryId) {
		this.appCategoryId = appCategoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryIcon() {
		return categoryIcon;
	}

	public void setCategoryIcon(String categoryIcon) {
		this.categoryIcon = categoryIcon;
	}

	public String getRemark() {
		return remark;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
