package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * Stand-in for SQLCipher's database class (a native library that can't be had here). Only the
 * members the project calls; loadLibs fails as a missing native library does, so the project
 * stays on the platform SQLite path, and every other member refuses.
 */
public class SQLiteDatabase {

	public static void loadLibs(Context context) {
		throw new UnsatisfiedLinkError("SQLCipher native libraries are not available");
	}

	public void setLockingEnabled(boolean enabled) {
		throw new UnsupportedOperationException();
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	public void execSQL(String sql, Object[] bindArgs) {
		throw new UnsupportedOperationException();
	}

	public void execSQL(String sql) {
		throw new UnsupportedOperationException();
	}

	public void rawExecSQL(String sql) {
		throw new UnsupportedOperationException();
	}

	public void beginTransaction() {
		throw new UnsupportedOperationException();
	}

	public void endTransaction() {
		throw new UnsupportedOperationException();
	}

	public void setTransactionSuccessful() {
		throw new UnsupportedOperationException();
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		throw new UnsupportedOperationException();
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		throw new UnsupportedOperationException();
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		throw new UnsupportedOperationException();
	}
}
