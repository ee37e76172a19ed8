package com.prinono.app;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The open helper of the CIPHER mode. DatabaseWrapper always selects BUILDIN, and the SQLCipher
 * library in stubs/ is a stand-in, so opening through this helper fails with
 * UnsupportedOperationException.
 */
public abstract class CipherOpenHelper {
	public CipherOpenHelper(Context context, String name,
			android.database.sqlite.SQLiteDatabase.CursorFactory factory, int version,
			DatabaseHook hook) {
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	public void onOpen(SQLiteDatabase db) {
	}

	public synchronized SQLiteDatabase getWritableDatabase(String password) {
		throw new UnsupportedOperationException("SQLCipher is not available");
	}

	public synchronized void close() {
	}
}
