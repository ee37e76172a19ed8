/*
 * Gives the rest of the app one database API over either a platform SQLite handle or a SQLCipher
 * handle, picked by the DbMode passed at construction. Each operation switches on mode and
 * forwards to the single handle that mode filled; the other field stays null. Transactions run as
 * beginTransaction, then setTransactionSuccessful, then endTransaction, and inTransaction records
 * whether one is open. The static block tries once, at class load, to load the SQLCipher native
 * libraries.
 */
package com.prinono.app;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Build;

import com.quaviro.BingoApplication;

public class DatabaseWrapper{
	

	protected android.database.sqlite.SQLiteDatabase platformDb;
	protected net.sqlcipher.database.SQLiteDatabase cipherDb;
	/**
	 * Password the default BaseDatabaseHelper constructor passes to SQLCipher, decoded through
	 * FieldCipher when the class loads.
	 */
	public final static String dbPassword = new String(FieldCipher.decodeToBytes("nZaRmJA="));
	

	protected DbMode mode;
	/**
	 * Mode used by helpers that are not given one; the static block below decides its final value.
	 */
	public static DbMode defaultMode = DbMode.BUILDIN;
	
	static {
		try {
			net.sqlcipher.database.SQLiteDatabase.loadLibs(BingoApplication.getInstance());
			defaultMode = DbMode.CIPHER; 
		} catch (Throwable e) {
			e.printStackTrace(); 
		}
		// The built-in database is always used, even when the cipher libraries load.
		defaultMode = DbMode.BUILDIN;
	}

	/**
	 * In CIPHER mode the name gets a -jm suffix, so user becomes user-jm; in BUILDIN mode it is
	 * returned as is.
	 */
	public static String cipherTableName(String tableName) {
		return defaultMode==DbMode.CIPHER?tableName+"-jm":tableName;
	}

	/**
	 * platformDb must be the handle type that matches mode, or the cast throws ClassCastException.
	 */
	public DatabaseWrapper(Object platformDb, DbMode mode) {
		this.mode = mode;
		if(mode==DbMode.BUILDIN){ 
			this.platformDb = (android.database.sqlite.SQLiteDatabase) platformDb;
			 // Write-ahead logging needs API level 11; if enabling fails, the error is printed and
			 // walEnabled stays false.
			 try {
				if(Build.VERSION.SDK_INT >= 11)
					walEnabled = this.platformDb.enableWriteAheadLogging();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			cipherDb = (net.sqlcipher.database.SQLiteDatabase) platformDb;
			// Turns off SQLCipher's own locking on this handle.
			cipherDb.setLockingEnabled(false);
		}
	}
 
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		switch (mode) { 
            case BUILDIN: 
            	return this.platformDb.update(table, values, whereClause, whereArgs);
            case CIPHER: 
            	return this.cipherDb.update(table, values, whereClause, whereArgs);
		}
		return 0;
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		switch (mode) { 
            case BUILDIN: 
            	return this.platformDb.delete(table, whereClause, whereArgs);
            case CIPHER: 
            	return this.cipherDb.delete(table, whereClause, whereArgs);
		}
		return 0;
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		switch (mode) { 
            case BUILDIN: 
            	return this.platformDb.insert(table,nullColumnHack,values);
            case CIPHER: 
            	return this.cipherDb.insert(table, nullColumnHack, values);
		}
		return 0;
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		switch (mode) { 
            case BUILDIN: 
            	return this.platformDb.rawQuery(sql, selectionArgs);
            case CIPHER: 
            	return this.cipherDb.rawQuery(sql, selectionArgs);
		}
		return null;
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		switch (mode) { 
            case BUILDIN: 
            	return this.platformDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
            case CIPHER: 
            	return this.cipherDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		}
		return null;
	}
	
	/**
	 * With WAL enabled, a non-exclusive transaction lets readers go on while this one writes;
	 * without it, an exclusive transaction is used.
	 */
	public void beginTransaction() {
		switch (mode) { 
            case BUILDIN: 
            	if (walEnabled) {
					this.platformDb.beginTransactionNonExclusive();
				} else {
					this.platformDb.beginTransaction();
				}
				break;
            case CIPHER: 
            	this.cipherDb.beginTransaction(); 
				break;
		} 
		// Set only after the begin call returns, so a begin that throws leaves the flag false.
		this.inTransaction=true;
	}

	public void execSql(String sql, Object[] bindArgs) {
		switch (mode) { 
            case BUILDIN: 
            	this.platformDb.execSQL(sql, bindArgs);
            	return ;
            case CIPHER: 
            	this.cipherDb.execSQL(sql, bindArgs);
            	return ;
		}
	}
	
	public void execRawSql(String sql) {
		switch (mode) { 
            case BUILDIN: 
            	this.platformDb.execSQL(sql);
            	return ;
            case CIPHER: 
            	this.cipherDb.execSQL(sql);
            	return ;
		}
	}
	
	public void close() {
		// Closing is done by the owning open helper.
	}

	public void setTransactionSuccessful() {
		switch (mode) { 
            case BUILDIN: 
            	this.platformDb.setTransactionSuccessful();
            	return ;
            case CIPHER: 
            	this.cipherDb.setTransactionSuccessful();
            	return ;
		}
	}
	
	/**
	 * Not a counter: nested begins set it once, and the first endTransaction clears it.
	 */
	protected boolean inTransaction = false;

	public void endTransaction() {
		switch (mode) { 
            case BUILDIN: 
            	this.platformDb.endTransaction();
            	break;
            case CIPHER: 
            	this.cipherDb.endTransaction();
            	break;
		}
		this.inTransaction=false;
	}

	/**
	 * True only when the constructor enabled WAL on a platform handle; beginTransaction reads it
	 * to pick the transaction kind.
	 */
	public boolean walEnabled=false;
	
}
