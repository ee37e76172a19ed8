/*
 * Lazily creates one shared helper for the "history" database, bound to the application context,
 * whose table keeps one row per address with its last-used time.
 */
package com.prinono.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quaviro.BingoApplication;

/*
 * 历史地址数据库帮助类（单例）。
 */
public class HistoryDatabase extends DatabaseHelper
{
    static protected HistoryDatabase instance = null;

    // 单例，首次调用时创建
    static public HistoryDatabase getInstance()
    {
        if(instance == null)
        {
            instance = new HistoryDatabase(BingoApplication.getInstance(), "history");
        }
        return instance;
    }

    private HistoryDatabase(Context context, String dbPath)
    {
        super(context, dbPath);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        StringBuilder sql = new StringBuilder();
        // The "if not exists" clause keeps this from failing when the table is already present.
        sql.append("create table if not exists ").append("history").append("(");
        // Address is the primary key, so each address appears at most once.
        sql.append("address").append(" text primary key,");
        sql.append("lastUsedDate").append(" integer");
        sql.append(")");
        db.execSQL(sql.toString());
    }
}
