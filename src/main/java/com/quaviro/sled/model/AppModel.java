/*
 * Maps one row of the App table to a Java object and offers static queries over it through the
 * DeleteQuery, SelectQuery and UpdateQuery builders. Each annotated field names its table column,
 * and the order field is stored as _order. The favourite-related queries read the current user
 * from LoginManager and add a userId filter only while someone is logged in, so the same call can
 * return different rows before and after login. transferAppModel turns a cached AppModelCach row
 * into a plain AppModel and keeps its mId.
 */
package com.quaviro.sled.model;

import com.prinono.app.BaseEntity;
import com.prinono.app.Column;
import com.prinono.app.DeleteQuery;
import com.prinono.app.EntityMarker;
import com.prinono.app.LoginManager;
import com.prinono.app.SelectQuery;
import com.prinono.app.UpdateQuery;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 应用表
 */
@EntityMarker(name = "App")
public class AppModel extends BaseEntity implements Serializable {

	/**
	 * A fixed serialVersionUID keeps Java serialization from rejecting stored or sent instances
	 * when the class is recompiled with compatible changes.
	 */
	private static final long serialVersionUID = -8149889886552340092L;

	/**
	 * Key for getById, delete, isExistAppTopCategoryId and the favourite update, all of which
	 * match it exactly.
	 */
	@Column(name = "appId")
	protected String appId;
	/**
	 * Looked up by getByCode and deleteByCode, separately from appId.
	 */
	@Column(name = "appCode")
	protected String appCode;
	@Column(name = "appName")
	protected String appName;
	/**
	 * AppModelCach filters its cache on this column together with areaId.
	 */
	@Column(name = "appCategoryId")
	protected String appCategoryId;
	@Column(name = "downloadNum", defaultValue = "0")
	protected int downloadNum;
	@Column(name = "appAction")
	protected String appAction;
	@Column(name = "currentVersionId")
	protected String currentVersionId;
	@Column(name = "appLevel", defaultValue = "0")
	protected int appLevel;
	@Column(name = "versionName")
	protected String versionName;
	@Column(name = "versionCode")
	protected String versionCode;
	@Column(name = "smallIcon")
	protected String smallIcon;
	@Column(name = "size", defaultValue = "0")
	protected int size;
	@Column(name = "downloadPath")
	protected String downloadPath;
	/**
	 * AppModelCach.getList sorts on this column newest first, after areaType.
	 */
	@Column(name = "publishDate")
	protected Date publishDate;
	/**
	 * The column is named _order rather than order because ORDER is an SQL keyword; getList and
	 * getAddFavouriteListByTopCategoryId sort on "_order asc".
	 */
	@Column(name = "_order", defaultValue = "0")
	protected int order;

	/**
	 * Grouping key for the favourite queries and for deleteByTopCategoryId.
	 */
	@Column(name = "topCategoryId")
	protected String topCategoryId;
	/**
	 * Kept as a String; getMyFavouriteByTopCategoryId treats the value "1" as collected.
	 */
	@Column(name = "isCollect")
	protected String isCollect;
	/**
	 * Owner of the row. The logged-in branches add userId=?, so a row with no userId never matches
	 * them and is reached only through the logged-out branches or the unfiltered lookups.
	 */
	@Column(name = "userId")
	protected String userId;


	/**
	 * AppModelCach scopes its lists and deletes by this column.
	 */
	@Column(name = "areaId")
	protected String areaId;
	/**
	 * AppModelCach.getList sorts its cache ascending on this column before it sorts on
	 * publishDate.
	 */
	@Column(name = "areaType")
	protected String areaType;

	@Column(name = "appType", defaultValue = "0")
	protected int appType;
	@Column(name = "platformId")
	protected String platformId;
	@Column(name = "appUrl")
	protected String appUrl;

	@Column(name = "categoryStyle")
	protected String categoryStyle;
	@Column(name = "categoryName")
	protected String categoryName;
	@Column(name = "categoryIcon")
	protected String categoryIcon;
	/**
	 * A String column, yet it is given the default "0" like the int columns.
	 */
	@Column(name = "isLimitProperty", defaultValue = "0")
	protected String isLimitProperty;
	@Column(name = "isConvertAddr")
	protected String isConvertAddr;
	@Column(name = "rank", defaultValue = "0")
	protected int rank;
	@Column(name = "isGroup", defaultValue = "0")
	protected int isGroup;
	@Column(name = "appDescription")
	protected String appDescription;
	@Column(name = "authType", defaultValue = "0")
	protected int authType;
	@Column(name = "bigIcon")
	protected String bigIcon;
	@Column(name = "developer")
	protected String developer;
	/**
	 * A boolean whose accessors are isHidden and setHidden rather than a get/set pair;
	 * transferAppModel copies it through them.
	 */
	@Column(name = "isHidden", defaultValue = "0")
	protected boolean isHidden;
	@Column(name = "versionAlias")
	protected String versionAlias;
	@Column(name = "versionDescription")
	protected String versionDescription;
	@Column(name = "versionLevel", defaultValue = "0")
	protected int versionLevel;
	/** Where the app is opened from: "MKT" (market) or "DEV" (desktop); not stored. */
	protected String appFlag;

	/**
	 * An App row made from a cached row, its mId included, so saving it replaces the row with
	 * that mId.
	 */
	public static AppModel transferAppModel(AppModelCach appModelCach) {
		// A new instance is filled field by field. appFlag is not copied and stays null, so a
		// caller that needs it must set it after the transfer.
		AppModel appModelReturn = new AppModel();
		appModelReturn.setAppId(appModelCach.getAppId());
		appModelReturn.setAppAction(appModelCach.getAppAction());
		appModelReturn.setAppCategoryId(appModelCach.getAppCategoryId());
		appModelReturn.setCategoryName(appModelCach.getCategoryName());
		appModelReturn.setCategoryIcon(appModelCach.getCategoryIcon());
		appModelReturn.setAppCode(appModelCach.getAppCode());
		appModelReturn.setAppDescription(appModelCach.getAppDescription());
		appModelReturn.setAppLevel(appModelCach.getAppLevel());
		appModelReturn.setAppName(appModelCach.getAppName());
		appModelReturn.setAppType(appModelCach.getAppType());
		appModelReturn.setAppUrl(appModelCach.getAppUrl());
		appModelReturn.setAuthType(appModelCach.getAuthType());
		appModelReturn.setBigIcon(appModelCach.getBigIcon());
		appModelReturn.setCurrentVersionId(appModelCach.getCurrentVersionId());
		appModelReturn.setDeveloper(appModelCach.getDeveloper());
		appModelReturn.setDownloadNum(appModelCach.getDownloadNum());
		appModelReturn.setDownloadPath(appModelCach.getDownloadPath());
		appModelReturn.setHidden(appModelCach.isHidden());
		appModelReturn.setOrder(appModelCach.getOrder());
		appModelReturn.setSize(appModelCach.getSize());
		appModelReturn.setSmallIcon(appModelCach.getSmallIcon());
		appModelReturn.setVersionAlias(appModelCach.getVersionAlias());
		appModelReturn.setVersionCode(appModelCach.getVersionCode());
		appModelReturn.setVersionDescription(appModelCach.getVersionDescription());
		appModelReturn.setVersionLevel(appModelCach.getVersionLevel());
		appModelReturn.setVersionName(appModelCach.getVersionName());
		appModelReturn.setPublishDate(appModelCach.getPublishDate());
		appModelReturn.setTopCategoryId(appModelCach.getTopCategoryId());
		appModelReturn.setIsCollect(appModelCach.getIsCollect());
		appModelReturn.setUserId(appModelCach.getUserId());
		appModelReturn.setAreaId(appModelCach.getAreaId());
		appModelReturn.setAreaType(appModelCach.getAreaType());
		appModelReturn.setPlatformId(appModelCach.getPlatformId());
		appModelReturn.setCategoryStyle(appModelCach.getCategoryStyle());
		appModelReturn.setIsLimitProperty(appModelCach.getIsLimitProperty());
		appModelReturn.setIsConvertAddr(appModelCach.getIsConvertAddr());
		appModelReturn.setRank(appModelCach.getRank());
		appModelReturn.setIsGroup(appModelCach.getIsGroup());
		appModelReturn.setMId(appModelCach.getMId());
		return appModelReturn;
	}

	/**
	 * Removes every App row with this appId, whichever user it belongs to.
	 */
	public static void delete(String appId) {
		new DeleteQuery().from(AppModel.class)
				.where("appId=?", appId)
				.delete();
	}
	/**
	 * Removes every row with this appCode, so rows that share an appCode under different appIds
	 * all go.
	 */
	public static void deleteByCode(String appCode) {
		new DeleteQuery().from(AppModel.class)
				.where("appCode=?", appCode)
				.delete();
	}
	/**
	 * There is no userId filter, so this clears the top category for all users at once.
	 */
	public static void deleteByTopCategoryId(String topCategoryId) {

		new DeleteQuery().from(AppModel.class)
				.where("topCategoryId=?", topCategoryId)
				.delete();
	}
	/**
	 * Logged in, this returns the current user's rows in the top category, ordered by _order.
	 * Logged out, it returns every row in that category whatever its userId, in the same order.
	 * For example, with rows for users A and B, user A sees only A's rows, while a logged-out
	 * caller sees both.
	 */
	public static List<AppModel> getAddFavouriteListByTopCategoryId(String topCategoryId){
		if (LoginManager.isLoggedIn()) {
			String userId = LoginManager.getCurrentUser().getUserId();
			return new SelectQuery().from(AppModel.class)
					.where("topCategoryId=? and userId=?", topCategoryId, userId)
					.orderBy("_order asc")
					.list();
		}
		return new SelectQuery().from(AppModel.class)
				.where("topCategoryId=?", topCategoryId)
				.orderBy("_order asc")
				.list();
	}
	/**
	 * first() yields the first matching row. isExistAppTopCategoryId treats a null from first() as
	 * no match, so callers here should expect null too.
	 */
	public static AppModel getByCode(String appCode) {
		return new SelectQuery().from(AppModel.class)
				.where("appCode=?", appCode)
				.first();
	}
	public static AppModel getById(String appId) {
		return new SelectQuery().from(AppModel.class)
				.where("appId=?", appId)
				.first();
	}

	/**
	 * Returns every App row for all users, sorted by _order.
	 */
	public static List<AppModel> getList(){
		return new SelectQuery().from(AppModel.class)
				.orderBy("_order asc")
				.list();
	}

	/**
	 * Logged in, this returns the rows in the top category that the current user marked with
	 * isCollect "1". Logged out, the isCollect and userId tests are dropped, so every row in the
	 * category comes back, collected or not. Neither branch sets an order, unlike
	 * getAddFavouriteListByTopCategoryId.
	 */
	public static List<AppModel> getMyFavouriteByTopCategoryId(String topCategoryId){
		if (LoginManager.isLoggedIn()) {
			String userId = LoginManager.getCurrentUser().getUserId();
			return new SelectQuery().from(AppModel.class)
					.where("topCategoryId=? and isCollect=? and userId=?", topCategoryId,"1",userId)
					.list();
		}
		return new SelectQuery().from(AppModel.class)
				.where("topCategoryId=?", topCategoryId)
				.list();
	}

	/**
	 * True only when a user is logged in and that user has a row for this app in this top
	 * category; a logged-out call returns false without querying.
	 */
	public static boolean isExistAppTopCategoryId(String topCategoryId,String appId){
		if (LoginManager.isLoggedIn()) {
			String userId = LoginManager.getCurrentUser().getUserId();
			AppModel cach = new SelectQuery().from(AppModel.class)
					.where("topCategoryId=? and appId=? and userId=?", topCategoryId,appId,userId)
					.limit(1)
					.first();
			if (cach == null) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Logged in, the row filter includes the current userId. Logged out, it is only topCategoryId
	 * and appId, so rows of every user with that pair are covered.
	 */
	public static void updateByTopCategoryIdAndAppId(String topCategoryId, String isCollect, String appId) {
		if (LoginManager.isLoggedIn()) {
			String userId = LoginManager.getCurrentUser().getUserId();
			new UpdateQuery(AppModel.class)
					.where("isCollect=?", isCollect)
					.where("topCategoryId=? and appId=? and userId=?", topCategoryId,appId,userId)
					.update();
		} else {
			new UpdateQuery(AppModel.class)
					.where("isCollect=?", isCollect)
					.where("topCategoryId=? and appId=?", topCategoryId,appId)
					.update();
		}
	}

	public String getAppAction() {
		return appAction;
	}

	public String getAppCategoryId() {
		return appCategoryId;
	}

	public String getAppCode() {
		return appCode;
	}

	public String getAppId() {
		return appId;
	}

	public int getAppLevel() {
		return appLevel;
	}

	public String getAppName() {
		return appName;
	}

	public int getAppType() {
		return appType;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public String getAreaId() {
		return areaId;
	}

	public String getAreaType() {
		return areaType;
	}

	/**
	 * 分类icon
	 * @return
	 */
	public String getCategoryIcon() {
		return categoryIcon;
	}

	/**
	 * 分类名称
	 * @return
	 */
	public String getCategoryName() {
		return categoryName;
	}

	/**
	 * 样式
	 * @return
	 */
	public String getCategoryStyle() {
		return categoryStyle;
	}

	public String getCurrentVersionId() {
		return currentVersionId;
	}

	public int getDownloadNum() {
		return downloadNum;
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public String getIsConvertAddr() {
		return isConvertAddr;
	}

	public int getIsGroup() {
		return isGroup;
	}

	/**
	 * 是否进行属性过滤
	 * @return
	 */
	public String getIsLimitProperty() {
		return isLimitProperty;
	}

	public int getOrder() {
		return order;
	}

	public String getPlatformId() {
		return platformId;
	}

	public Date getPublishDate() {
		return publishDate;
	}

	public int getRank() {
		return rank;
	}

	public int getSize() {
		return size;
	}

	public String getSmallIcon() {
		return smallIcon;
	}

	public String getTopCategoryId() {
		return topCategoryId;
	}

	public String getUserId() {
		return userId;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setAppAction(String appAction) {
		this.appAction = appAction;
	}

	public void setAppCategoryId(String appCategoryId) {
		this.appCategoryId = appCategoryId;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppLevel(int appLevel) {
		this.appLevel = appLevel;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public void setAreaType(String areaType) {
		this.areaType = areaType;
	}

	public void setCategoryIcon(String categoryIcon) {
		this.categoryIcon = categoryIcon;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setCategoryStyle(String categoryStyle) {
		this.categoryStyle = categoryStyle;
	}

	public void setCurrentVersionId(String currentVersionId) {
		this.currentVersionId = currentVersionId;
	}


	public void setDownloadNum(int downloadNum) {
		this.downloadNum = downloadNum;
	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	public void setIsConvertAddr(String isConvertAddr) {
		this.isConvertAddr = isConvertAddr;
	}


	public void setIsGroup(int isGroup) {
		this.isGroup = isGroup;
	}

	public void setIsLimitProperty(String isLimitProperty) {
		this.isLimitProperty = isLimitProperty;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setPlatformId(String platformId) {
		this.platformId = platformId;
	}

	public void setPublishDate(Date publishDate) {
		this.publishDate = publishDate;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setSmallIcon(String smallIcon) {
		this.smallIcon = smallIcon;
	}

	public void setTopCategoryId(String topCategoryId) {
		this.topCategoryId = topCategoryId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public static final int NATIVE_APP = 1;
	public static final int BINGO_TOUCH = 2;
	public static final int WEB = 3;

	public String getAppDescription() {
		return appDescription;
	}

	public void setAppDescription(String appDescription) {
		this.appDescription = appDescription;
	}

	public int getAuthType() {
		return authType;
	}

	public void setAuthType(int authType) {
		this.authType = authType;
	}

	public String getBigIcon() {
		return bigIcon;
	}

	public void setBigIcon(String bigIcon) {
		this.bigIcon = bigIcon;
	}

	public String getDeveloper() {
		return developer;
	}

	public void setDeveloper(String developer) {
		this.developer = developer;
	}

	public String getVersionAlias() {
		return versionAlias;
	}

	public void setVersionAlias(String versionAlias) {
		this.versionAlias = versionAlias;
	}

	public String getVersionDescription() {
		return versionDescription;
	}

	public void setVersionDescription(String versionDescription) {
		this.versionDescription = versionDescription;
	}

	public int getVersionLevel() {
		return versionLevel;
	}

	public void setVersionLevel(int versionLevel) {
		this.versionLevel = versionLevel;
	}

	public String getAppFlag() {
		return appFlag;
	}

	public void setAppFlag(String appFlag) {
		this.appFlag = appFlag;
	}

	public boolean isHidden() {
		return isHidden;
	}

	public void setHidden(boolean isHidden) {
		this.isHidden = isHidden;
	}
}
