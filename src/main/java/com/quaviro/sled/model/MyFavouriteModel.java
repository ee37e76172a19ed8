/*
 * Records which app a user has favourited as a bare appId/userId pair in the MyFavourite table,
 * and turns those pairs back into full AppModel rows by joining on appId. The deletes and the
 * one-argument lookup ignore userId; only the two-argument lookup and the joined list filter by
 * user.
 */
package com.quaviro.sled.model;

import com.prinono.app.BaseEntity;
import com.prinono.app.Column;
import com.prinono.app.DeleteQuery;
import com.prinono.app.EntityMarker;
import com.prinono.app.LoginManager;
import com.prinono.app.SelectQuery;

import java.io.Serializable;
import java.util.List;

@EntityMarker(table = "MyFavourite")
public class MyFavouriteModel extends BaseEntity implements Serializable {

    @Column(name = "appId")
    private String appId;
    @Column(name = "userId")
    private String userId;

    public static void clear() {
        new DeleteQuery().from(MyFavouriteModel.class).execute();
    }

    public static void delete(String appId) {
        new DeleteQuery().from(MyFavouriteModel.class).where("appId=?", appId).execute();
    }

    /**
     * Ignores userId, so it may return another user's row for the same app.
     */
    public static MyFavouriteModel getMyFavouriteId(String appId) {
        return new SelectQuery().from(MyFavouriteModel.class).where("appId=?", appId).first();
    }

    public static MyFavouriteModel getMyFavouriteId(String appId, String userId) {
        return new SelectQuery().from(MyFavouriteModel.class).where("appId=?", appId).and("userId=?", userId).first();
    }

    /**
     * Joins AppModel (alias a) with this table (alias m) on appId, keeps rows whose m.userId is
     * the signed-in user's, and returns AppModel objects rather than MyFavouriteModel.
     */
    public static List<AppModel> getMyFavouriteModelList() {
        return new SelectQuery().from(AppModel.class)
                .alias("a")
                .from(MyFavouriteModel.class)
                .alias("m")
                .on("a.appId=m.appId")
                .where("m.userId=?", LoginManager.getCurrentUser().getUserId()).list();
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


}
