/*
 * Writes and reads App and AppCategory rows directly through Android's SQLiteDatabase, apart from
 * the entity queries of the model classes. One database handle is fetched from DbManager when the
 * class loads, and all methods share it. saveApp and saveAppCategory create their table when
 * DbManager reports it missing, then insert one row per list item. getAppCursor and
 * getCategoryCursor return an open Cursor, or null when the table is absent or nothing matches.
 */
package com.quaviro.sled.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prinono.app.DbManager;

import java.util.List;

public class JmtAppUtil {
    /**
     * Set during class loading: getDB sees db still null, fetches a handle from DbManager, and the
     * result is assigned here. DbManager must therefore be able to supply a database before this
     * class is first used.
     */
    private static  SQLiteDatabase db=JmtAppUtil.getDB();
    /**
     * Holds only the last table check, which each method sets and reads at once; concurrent calls
     * overwrite one another's value.
     */
    private static boolean flag=false;

    /**
     * appId is the primary key, so inserting an App whose appId is already stored fails and leaves
     * the earlier row in place. The order column is bracket-quoted because ORDER is an SQL
     * keyword.
     */
    private static void createAppTable(){
        db.execSQL("create table App("+
                "appId varchar(50) primary key,"+//应用id,主键 String
                "appCode varchar(30),"+//应用代码 String
                "appName varchar(30)," + //应用名称 String
                "appCategoryId varchar(50)," + //应用分类id String
                "downloadNum integer," + //下载量 int
                "developer varchar(50)," + //开发者 String
                "supportPlat integer," + //操作系统要求 int
                "appDescription varchar(500)," + //应用描述 String
                "appUrl varchar(200)," + //应用程序路径 String
                "authType integer," + //授权类型 int
                "appType integer," + //应用类型 int
                "appAction varchar(100)," + //启动页 String
                "currentVersionId varchar(50)," + //当前版本id String
                "appLevel integer," + //应用级别 int
                "versionName varchar(50)," + //版本名称 String
                "versionAlias varchar(50)," + //版本别名 String
                "versionCode varchar(20)," + //版本号 String
                "smallIcon varchar(200)," + //小图标 String
                "bigIcon varchar(200)," + //大图标 String
                "versionDescription varchar(500)," + //描述 String
                "size integer," + //大小 int
                "downloadPath varchar(200)," + //下载路径 String
                "publishDate datetime," +//发布时间 DateTime->java.util.Date
                "versionLevel integer," + //版本级别 int
                "supportResolution varchar(200)," + //支持分辨率 String
                "[order] integer," +//排序字段 int
                "isHidden integer," + //是否隐藏 Boolean->int
                "areaName varchar(10)," + //地区分类 String
                "type integer" + //类型 int
                ")");
    }

    /**
     * appCategoryId is the primary key, so a repeated id is not inserted a second time.
     */
    private static void createAppCategoryTable(){
        db.execSQL("create table AppCategory("+
                "appCategoryId varchar(50) primary key,"+//应用分组id,主键 String
                "categoryName varchar(50)," + //应用分组名称 String
                "categoryIcon varchar(500)," + //应用分组图标 String
                "remark varchar(500)," + //描述 String
                "parentId varchar(500)," + //父应用分组id String
                "num integer" + //排序 int
                ")");
    }

    /**
     * Returns the cached handle and asks DbManager only while no handle is held.
     */
    private static SQLiteDatabase getDB(){
        if (db == null){
            db=DbManager.getDatabase();
        }
        return db;
    }

    /**
     * 根据应用分类id、地区和类型查询应用
     * @param appCategoryId
     * @return
     */
    public static Cursor getAppCursor(String tableeName,String appCategoryId,String areaName,String type){
        // The table name is spliced into the SQL text, so it must be a real table name; the three
        // values are bound as parameters. A returned Cursor is open, and the caller must close it.
        flag = DbManager.tableExists(tableeName);
        if(flag){
            Cursor cursor=db.rawQuery("select * from "+tableeName+" where appCategoryId = ? and areaName = ? and type = ?",new String[]{appCategoryId,areaName,type});
            if(cursor.getCount()>0){
                return cursor;
            }
            // An empty cursor is closed here because null is returned in its place.
            cursor.close();
        }
        return null;
    }

    /**
     * 按指定列的值查找类别
     * @param parentId
     * @return
     */
    public static Cursor getCategoryCursor(String tableeName, String parentId,String columnName){
        flag = DbManager.tableExists(tableeName);
        if(flag){
            // Both the table and column names are spliced into the SQL, and only the value is
            // bound. Passing "parentId" with a category id, for instance, returns that category's
            // child categories.
            Cursor cursor= db.rawQuery("select * from "+tableeName+" where "+columnName+" = ?",new String[]{parentId});
            if(cursor.getCount()>0){
                return cursor;
            }
            cursor.close();
        }
        return null;
    }


    /**
     * Rows are inserted one at a time, with no transaction around them.
     */
    public static void saveApp(List<App> appList){
        flag = DbManager.tableExists("App");
        if(!flag){
            createAppTable();
        }
        saveAppList(appList);
    }

    public static void saveAppCategory(List<AppCategory> categoryList){
        flag = DbManager.tableExists("AppCategory");
        if(!flag){
            createAppCategoryTable();
        }
        saveAppCategoryList(categoryList);
    }

    private static void saveAppCategoryList(List<AppCategory> categoryList){
        for(AppCategory c : categoryList){
            ContentValues cv=new ContentValues();
            cv.put("appCategoryId", c.getAppCategoryId());
            cv.put("categoryName", c.getCategoryName());
            cv.put("categoryIcon", c.getCategoryIcon());
            cv.put("remark", c.getRemark());
            cv.put("num",c.getNum());
            cv.put("parentId",c.getParentId());
            // SQLiteDatabase.insert returns -1 rather than throwing when a row breaks the primary
            // key, and the result is not checked, so a repeated category is silently skipped.
            db.insert("AppCategory", null, cv);
        }
    }


    private static void saveAppList(List<App> appList){
        for(App app : appList){
            ContentValues cv=new ContentValues();
            // type and areaName, together with appCategoryId, are the columns getAppCursor filters
            // on.
            cv.put("type", app.getType());
            cv.put("areaName", app.getAreaName());

            cv.put("appId", app.getAppId());
            cv.put("appCode",app.getAppCode());
            cv.put("appName", app.getAppName());
            cv.put("appCategoryId", app.getAppCategoryId());
            cv.put("downloadNum",app.getDownloadNum());
            cv.put("developer", app.getDeveloper());
            cv.put("supportPlat",app.getSupportPlat());
            cv.put("appDescription", app.getAppDescription());
            cv.put("appUrl", app.getAppUrl());
            cv.put("authType", app.getAuthType());

            cv.put("appType",app.getAppType());
            cv.put("appAction", app.getAppAction());
            cv.put("currentVersionId", app.getCurrentVersionId());
            cv.put("appLevel", app.getAppLevel());
            cv.put("versionName",app.getVersionName());
            cv.put("versionAlias", app.getVersionAlias());
            cv.put("versionCode", app.getVersionCode());
            cv.put("versionDescription", app.getVersionDescription());
            cv.put("smallIcon", app.getSmallIcon());
            cv.put("bigIcon", app.getBigIcon());

            cv.put("size", app.getSize());
            cv.put("downloadPath",app.getDownloadPath());
            // publishDate is stored as the text of Date.toString(), or as an empty string when the
            // date is absent, never as SQL NULL.
            if(app.getPublishDate() == null){
                cv.put("publishDate","");
            }else{
                cv.put("publishDate", app.getPublishDate().toString());
            };
            cv.put("versionLevel",app.getVersionLevel());
            cv.put("supportResolution", app.getSupportResolution());
            // The key carries the brackets so that it matches the quoted [order] column.
            cv.put("[order]", app.getOrder());
            cv.put("isHidden", app.isHidden());
            // As with categories, an App whose appId already exists is not inserted, and the
            // return value is ignored.
            db.insert("App", null, cv);

        }
    }
}
