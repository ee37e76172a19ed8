/*
 * Plain in-memory holder for an application's description: identity, category, display icons,
 * download details, platform support and version data, each reached through a getter and a setter.
 * It carries no persistence annotations, and its methods do no checking, so every value is stored
 * and returned as given.
 */
package com.quaviro.sled.model;

import java.util.Date;

public class App {

	/**
	 * appAction, appUrl, downloadPath and type are free-form strings with no format enforced here.
	 */
	protected String appAction;
	protected String appCategoryId;
	protected String appCode;
	protected String appDescription;
	protected String appId;
	/**
	 * Numeric fields start at 0, and text and date fields start at null until set.
	 */
	protected int appLevel;
	protected String appName;
	/**
	 * appType, authType and supportPlat are bare ints; this class defines no constants for their
	 * values.
	 */
	protected int appType;
	protected String appUrl;
	protected String areaName;
	protected int authType;
	protected String bigIcon;
	protected String currentVersionId;
	protected String developer;
	protected int downloadNum;
	protected String downloadPath;
    /**
     * isHidden() and setHidden(boolean) read and write this flag, which gives it the bean property
     * name hidden rather than isHidden.
     */
    protected boolean isHidden;
	protected int order;
	/**
	 * Held and returned as the same Date object, so changing the Date obtained from getPublishDate
	 * also changes this App.
	 */
	protected Date publishDate;
	/**
	 * size and downloadNum are int, so they are limited to 2,147,483,647.
	 */
	protected int size;
	protected String smallIcon;
	protected int supportPlat;
	protected String supportResolution;
	protected String type;
	protected String versionAlias;
	/**
	 * versionCode is text while versionLevel is an int. Ordering versions by versionCode compares
	 * characters, so "10" comes before "9".
	 */
	protected String versionCode;
	protected String versionDescription;
	protected int versionLevel;
	protected String versionName;

	public String getAppAction() {
		return appAction;
	}
	public String getAppCategoryId() {
		return appCategoryId;
	}
	public String getAppCode() {
		return appCode;
	}
	public String getAppDescription() {
		return appDescription;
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
	public String getAreaName() {
		return areaName;
	}
	public int getAuthType() {
		return authType;
	}
	public String getBigIcon() {
		return bigIcon;
	}
	public String getCurrentVersionId() {
		return currentVersionId;
	}
	public String getDeveloper() {
		return developer;
	}
	public int getDownloadNum() {
		return downloadNum;
	}
	public String getDownloadPath() {
		return downloadPath;
	}
	public int getOrder() {
		return order;
	}
	public Date getPublishDate() {
		return publishDate;
	}
	public int getSize() {
		return size;
	}
	public String getSmallIcon() {
		return smallIcon;
	}
	public int getSupportPlat() {
		return supportPlat;
	}
	public String getSupportResolution() {
		return supportResolution;
	}
	public String getType() {
		return type;
	}
	public String getVersionAlias() {
		return versionAlias;
	}
	public String getVersionCode() {
		return versionCode;
	}
	public String getVersionDescription() {
		return versionDescription;
	}
	public int getVersionLevel() {
		return versionLevel;
	}
	public String getVersionName() {
		return versionName;
	}
	public boolean isHidden() {
		return isHidden;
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
	public void setAppDescription(String appDescription) {
		this.appDescription = appDescription;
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
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public void setAuthType(int authType) {
		this.authType = authType;
	}
	public void setBigIcon(String bigIcon) {
		this.bigIcon = bigIcon;
	}
	public void setCurrentVersionId(String currentVersionId) {
		this.currentVersionId = currentVersionId;
	}
	public void setDeveloper(String developer) {
		this.developer = developer;
	}
	public void setDownloadNum(int downloadNum) {
		this.downloadNum = downloadNum;
	}
	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}
    /**
     * Unlike the other setters, this one assigns without "this.", which works because the
     * parameter name differs from the field name.
     */
    public void setHidden(boolean hidden) {
        isHidden = hidden;
    }
	public void setOrder(int order) {
		this.order = order;
	}
	public void setPublishDate(Date publishDate) {
		this.publishDate = publishDate;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public void setSmallIcon(String smallIcon) {
		this.smallIcon = smallIcon;
	}
	public void setSupportPlat(int supportPlat) {
		this.supportPlat = supportPlat;
	}
	public void setSupportResolution(String supportResolution) {
		this.supportResolution = supportResolution;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setVersionAlias(String versionAlias) {
		this.versionAlias = versionAlias;
	}
	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
	public void setVersionDescription(String versionDescription) {
		this.versionDescription = versionDescription;
	}
	public void setVersionLevel(int versionLevel) {
		this.versionLevel = versionLevel;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
}
