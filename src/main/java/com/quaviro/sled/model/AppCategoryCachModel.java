/*
 * Caches app categories in the AppCategoryCach table, keyed by area id and top category id
 * together. A refresh clears the rows for one area and top category with
 * clearByAreaidAndTopAppCategoryId, and getList reads back that same pair ordered by orderNo; rows
 * for other pairs are untouched. Neither static method catches database exceptions, so those reach
 * the caller.
 */
package com.quaviro.sled.model;

import com.prinono.app.BaseEntity;
import com.prinono.app.Column;
import com.prinono.app.DeleteBuilder;
import com.prinono.app.EntityMarker;
import com.prinono.app.QueryBuilder;

import java.io.Serializable;
import java.util.List;

@EntityMarker(name = "AppCategoryCach")
public class AppCategoryCachModel extends BaseEntity implements Serializable {
    @Column(name = "appCategoryId")
    private String appCategoryId;
    @Column(name = "areaId")
    private String areaId;
    @Column(name = "categoryIcon")
    private String categoryIcon;
    @Column(name = "categoryName")
    private String categoryName;
    @Column(name = "orderNo")
    private String orderNo;
    @Column(name = "topAppCategoryId")
    private String topAppCategoryId;

    /**
     * Deletes only rows where both areaId and topAppCategoryId match, so categories of other areas
     * or other top categories remain.
     */
    public static void clearByAreaidAndTopAppCategoryId(String areaId, String topAppCategoryId){
        new DeleteBuilder()
                .from(AppCategoryCachModel.class)
                .where("areaId=? and topAppCategoryId=?", areaId, topAppCategoryId).execute();
    }

    /**
     * Reads the same pair that clearByAreaidAndTopAppCategoryId removes, so reading after a clear
     * and before new rows are saved returns no rows.
     */
    public static List<AppCategoryCachModel> getList(String areaId, String topAppCategoryId){
        List<AppCategoryCachModel> appCategoryModels = new QueryBuilder()
                .from(AppCategoryCachModel.class)
                .where("areaId=? and topAppCategoryId=?", areaId, topAppCategoryId)
                .orderBy("orderNo")
                .execute();
        return appCategoryModels;
    }

    public String getAppCategoryId() {
        return appCategoryId;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getCategoryIcon() {
        return categoryIcon;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getTopAppCategoryId() {
        return topAppCategoryId;
    }

    public void setAppCategoryId(String appCategoryId) {
        this.appCategoryId = appCategoryId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setCategoryIcon(String categoryIcon) {
        this.categoryIcon = categoryIcon;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setTopAppCategoryId(String topAppCategoryId) {
        this.topAppCategoryId = topAppCategoryId;
    }
}
