/*
 * Persists per-user counters as rows of the MyAffairAccount table, each with a top category id, a
 * count that defaults to 0, and a status. Reading is limited to the logged-in user and the
 * MY_AFFAIR_COUNT_ID category, while clearing removes every row for every user.
 */
package com.quaviro.sled.model;

import com.prinono.app.BaseEntity;
import com.prinono.app.Column;
import com.prinono.app.DeleteBuilder;
import com.prinono.app.EntityMarker;
import com.prinono.app.QueryBuilder;
import com.prinono.app.LoginManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@EntityMarker(name = "MyAffairAccount")
public class AffairAccountModel extends BaseEntity implements Serializable {
    /**
     * Used as the topCategoryId filter in getAffairAccountModel, so rows saved under any other
     * category id are never returned by it.
     */
    public static String MY_AFFAIR_COUNT_ID = "my.affair.count.id";

    @Column(name = "topCategoryId")
    protected String topCategoryId;
    @Column(name = "num", defaultValue = "0")
    protected int num;
    @Column(name = "userId")
    protected String userId;
    @Column(name = "status")
    protected String status;

    /**
     * Database errors are printed and swallowed, so callers cannot tell whether the rows were
     * removed.
     */
    public static void clear(){
        try {
            new DeleteBuilder().from(AffairAccountModel.class).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When no one is logged in, or when the query throws, the empty list created first is
     * returned.
     */
    public static List<AffairAccountModel> getAffairAccountModel(){
        List<AffairAccountModel> models = new ArrayList<>();
        if(LoginManager.isLoggedIn()) {
            try {
                models = new QueryBuilder().from(AffairAccountModel.class)
                        .where("topCategoryId=? and userId=?", MY_AFFAIR_COUNT_ID, LoginManager.getCurrentUser().getUserId())
                        .execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return models;
    }

    public int getNum() {
        return num;
    }

    public String getStatus() {
        return status;
    }

    public String getTopCategoryId() {
        return topCategoryId;
    }

    public String getUserId() {
        return userId;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTopCategoryId(String topCategoryId) {
        this.topCategoryId = topCategoryId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
