/*
 * Stores one favourited app per row of the MyFavouriteApp table, keeping a copy of the app's
 * catalogue details (version, icons, size, download path and so on) next to the owning user's id.
 * The static helpers run queries on that table through the persistence layer. getList and
 * getMyFavouriteAppModel limit reads to the signed-in user through LoginManager, but clear and
 * deleteMyFavouriteAppModel do not filter by user. The instance accessors only read and write
 * fields and check nothing. Rows whose userId does not match the signed-in user never appear in
 * the scoped reads.
 */
package com.quaviro.sled.model;

import com.prinono.app.BaseEntity;
import com.prinono.app.Column;
import com.prinono.app.DeleteQuery;
import com.prinono.app.EntityMarker;
import com.prinono.app.LoginManager;
import com.prinono.app.SelectQuery;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * @ClassName: MyFavouriteAppModel
 * @Description: 我的收藏应用Model
 */
@EntityMarker(table = "MyFavouriteApp")
public class MyFavouriteAppModel extends BaseEntity implements Serializable {
    /**
     * NATIVE_APP 原生应用
     */
    public static final int NATIVE_APP = 1;
    /**
     * BINGO_TOUCH bingo touch应用
     */
    public static final int BINGO_TOUCH = 2;
    /**
     * WEB 网站应用
     */
    public static final int WEB = 3;
    /**
     * Pinned so Java serialization does not derive an ID from the class shape; changing it makes
     * earlier serialized instances unreadable.
     */
    private static final long serialVersionUID = -8149889886552340092L;
    /**
     * 应用编号
     */
    @Column(name = "appId")
    protected String appId;
    /**
     * 用户编号
     */
    @Column(name = "userId")
    protected String userId;
    /**
     * 本地应用编号
     */
    @Column(name = "appCode")
    protected String appCode;
    /**
     * 应用类型 1原生应用 2bingo touch应用
     */
    @Column(name = "appType", defaultValue = "0")
    protected int appType;

    /**
     * 应用名
     */
    @Column(name = "appName")
    protected String appName;

    /**
     * 所属类别
     */
    @Column(name = "appCategoryId")
    protected String appCategoryId;

    /**
     * 版本
     */
    @Column(name = "currentVersionId")
    protected String currentVersionId;

    /**
     * 版本名
     */
    @Column(name = "versionName")
    protected String versionName;

    /**
     * 版本别名
     */
    @Column(name = "versionAlias")
    protected String versionAlias;

    /**
     * 版本编码
     */
    @Column(name = "versionCode")
    protected String versionCode;

    /**
     * 版本描述
     */
    @Column(name = "versionDescription")
    protected String versionDescription;

    /**
     * 版本级别
     */
    @Column(name = "versionLevel", defaultValue = "0")
    protected int versionLevel;

    /**
     * 发布日期
     */
    @Column(name = "publishDate")
    protected Date publishDate;

    /**
     * 应用简介
     */
    @Column(name = "appDescription")
    protected String appDescription;

    /**
     * 应用等级
     */
    @Column(name = "appLevel", defaultValue = "0")
    protected int appLevel;

    /**
     * 支持的平台
     */
    @Column(name = "supportPlat", defaultValue = "0")
    protected int supportPlat;

    /**
     * 开发者
     */
    @Column(name = "developer")
    protected String developer;

    /**
     * 下载次数
     */
    @Column(name = "downloadNum", defaultValue = "0")
    protected int downloadNum;

    /**
     * 适用地区
     */
    @Column(name = "areaType")
    protected String areaType;
    /**
     * 是否隐藏
     */
    @Column(name = "isHidden", defaultValue = "0")
    protected boolean isHidden;

    /**
     * _order(排序)
     */
    @Column(name = "_order")
    protected int order = 99;


    /**
     * 授权类型
     */
    @Column(name = "authType", defaultValue = "0")
    protected int authType;
    /**
     * 支持屏幕分辨率
     */
    @Column(name = "supportResolution")
    protected String supportResolution;

    /**
     * 应用动作
     */
    @Column(name = "appAction")
    protected String appAction;

    /**
     * 应用地址
     */
    @Column(name = "appUrl")
    protected String appUrl;
    /**
     * 大图标
     */
    @Column(name = "bigIcon")
    protected String bigIcon;
    /**
     * 小图标
     */
    @Column(name = "smallIcon")
    protected String smallIcon;

    /**
     * 大小
     */
    @Column(name = "size", defaultValue = "0")
    protected int size;

    /**
     * 应用下载路径
     */
    @Column(name = "downloadPath")
    protected String downloadPath;

    /**
     * No where clause is applied, so every row in the table is deleted for all users, not only the
     * signed-in one.
     */
    public static void clear() {
        new DeleteQuery().from(MyFavouriteAppModel.class).execute();
    }

    /**
     * Matches on appId alone, so the app is removed from the favourites of every user stored
     * locally; getMyFavouriteAppModel, by contrast, also filters by the current user.
     */
    public static void deleteMyFavouriteAppModel(String appId) {
        new DeleteQuery().from(MyFavouriteAppModel.class).where("appId=?", appId).execute();
    }

    /**
     * Reads the current user's id from LoginManager at call time, so the result follows whoever is
     * signed in then, and rows saved under another userId are left out. No ordering is applied, so
     * the order field plays no part here.
     */
    public static List<MyFavouriteAppModel> getList() {
        return new SelectQuery().from(MyFavouriteAppModel.class).where("userId=?", LoginManager.getCurrentUser().getUserId()).list();
    }

    /**
     * Both appId and the current user's id must match; only the first such row is returned, so if
     * one user has duplicates only one is seen.
     */
    public static MyFavouriteAppModel getMyFavouriteAppModel(String appId) {
        return new SelectQuery().from(MyFavouriteAppModel.class).where("appId=? and userId=?", appId, LoginManager.getCurrentUser().getUserId()).first();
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

    public String getAppDescription() {
        return appDescription;
    }


    /**
     * appId
     *
     * @return appId
     */

    public String getAppId() {
        // The key that both the delete helper and the lookup helper match on.
        return appId;
    }

    /**
     * appLevel
     *
     * @return appLevel
     */

    public int getAppLevel() {
        return appLevel;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * appType
     *
     * @return appType
     */

    public int getAppType() {
        // Holds NATIVE_APP (1), BINGO_TOUCH (2) or WEB (3) when callers set it; the column default
        // of 0 matches none of them, so code that branches on this value has to allow an
        // unrecognised type.
        return appType;
    }

    public String getAppUrl() {
        return appUrl;
    }


    public String getAreaType() {
        return areaType;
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

    /**
     * A new instance starts at 99 from the field initializer; the _order column itself declares no
     * default value.
     */
    public int getOrder() {
        return order;
    }

    /**
     * Returns the stored Date object itself, so changing it through the returned reference also
     * changes this model.
     */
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

    /**
     * userId
     *
     * @return userId
     */

    public String getUserId() {
        return userId;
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

    /**
     * isHidden
     *
     * @return isHidden
     */

    public boolean isHidden() {
        // Backed by the isHidden column, whose declared default is 0.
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


    /**
     * @param appId 要设置的 appId
     */

    public void setAppId(String appId) {
        this.appId = appId;
    }


    /**
     * @param appLevel 要设置的 appLevel
     */

    public void setAppLevel(int appLevel) {
        this.appLevel = appLevel;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }


    /**
     * @param appType 要设置的 appType
     */

    public void setAppType(int appType) {
        // No range check is made: any int is stored, including values outside the three type
        // constants.
        this.appType = appType;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }


    public void setAreaType(String areaType) {
        this.areaType = areaType;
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
     * @param isHidden 要设置的 isHidden
     */

    public void setHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    /**
     * Writes the field mapped to the _order column and replaces the initial 99.
     */
    public void setOrder(int order) {
        this.order = order;
    }

    public void setPublishDate(Date publishDate) {
        // Keeps the caller's Date reference, so later changes to that object are seen through this
        // model.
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


    /**
     * @param userId 要设置的 userId
     */

    public void setUserId(String userId) {
        // This is the value compared with the signed-in user's id by getList and
        // getMyFavouriteAppModel; a row with a different userId is invisible to them.
        this.userId = userId;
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
