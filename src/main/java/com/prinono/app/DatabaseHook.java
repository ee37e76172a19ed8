package com.prinono.app;

/**
 * Called around keying a SQLCipher database.
 */
public interface DatabaseHook {
	void preKey(net.sqlcipher.database.SQLiteDatabase database);

	void postKey(net.sqlcipher.database.SQLiteDatabase database);
}
