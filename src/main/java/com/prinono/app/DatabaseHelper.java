/*
 * SQLiteOpenHelper with empty create and upgrade hooks, plus a static row-count helper; subclasses
 * supply the schema by overriding onCreate.
 */
package com.prinono.app;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Fixes the schema version at 3 and leaves dbPath unset.
	 */
	public DatabaseHelper(Context context,String name) {
		super(context, name, null, 3);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	public DatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		// Records the expected database file path, AppConfig.dataPath plus databases/ plus the
		// name.
		this.dbPath=AppConfig.dataPath+"databases/"+name;
	}

	public String dbPath;

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Appends " where " and the clause only when one is given, and whereArgs bind its ? marks; for
	 * example, table cr with clause url=? gives select count(*) from cr where url=?.
	 */
	public static int countRows(SQLiteDatabase db,String tableName,String whereClause,String[] whereArgs){
		String sql=String.format("select count(*) from %s", tableName);
		if(!TextUtils.isEmpty(whereClause))
			sql+=" where "+whereClause;
		Cursor cursor=db.rawQuery(sql, whereArgs);
		cursor.moveToFirst();
		int count=cursor.getInt(0);
		cursor.close();
		return count;
	}
}
