/*
 * Opens a SQLite database through either the platform SQLiteOpenHelper or the SQLCipher open
 * helper, as chosen by a DbMode, and exposes it to subclasses as one DatabaseWrapper. The
 * constructor opens the database at once. Each create, upgrade and open callback first wraps the
 * raw handle through initDatabase, then forwards it to the matching abstract hook: onCreate2,
 * onUpgrade2 or onOpen2. Because initDatabase wraps only the first handle it sees, the database
 * field keeps one wrapper for the helper's life. Releasing the connection goes through close here,
 * since the wrapper's own close does nothing.
 */
package com.prinono.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class BaseDatabaseHelper {
  
	public abstract void onOpen2(DatabaseWrapper db);

	public abstract void onUpgrade2(DatabaseWrapper db, int oldVersion,int newVersion);

	public abstract void onCreate2(DatabaseWrapper db);
	
	protected DatabaseWrapper database;  
	protected SQLiteOpenHelper openHelper;
	protected CipherOpenHelper cipherHelper;
	protected DbMode mode;
	
	/**
	 * Wraps a handle only while no wrapper exists, so a later call (for example onOpen after
	 * onCreate) keeps the first wrapper and every hook receives the same object.
	 */
	public void initDatabase(Object platformDatabase,DbMode m){ 
		if(this.database==null){
			this.database=new DatabaseWrapper(platformDatabase,m);
		}
	}

	public BaseDatabaseHelper(Context context, String name,int version) {
		this(context, DatabaseWrapper.defaultMode,name,version,DatabaseWrapper.dbPassword);
	}
	
	/**
	 * Only BUILDIN takes the platform branch; any other mode goes to the cipher branch, which is
	 * the only place password is used.
	 */
	public BaseDatabaseHelper(Context context,DbMode m, String name, int version,final String password) { 
		this.mode=m; 
		if(m==DbMode.BUILDIN){ 
			// Local copy so the anonymous helper can capture it; it shadows the mode field.
			final DbMode mode=m;
			this.openHelper=new SQLiteOpenHelper(context, name, null, version) {
				
				@Override
				public void onCreate(SQLiteDatabase db) { 
					initDatabase(db,mode);
					onCreate2(database);
				}
				
				@Override
				public void onOpen(SQLiteDatabase db) {
					super.onOpen(db);
					initDatabase(db,mode); 
					onOpen2(database);
				}
				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion,int newVersion) { 
					initDatabase(db,mode);
					onUpgrade2(database, oldVersion, newVersion);
				}
			};
			// getWritableDatabase runs onCreate, onUpgrade and onOpen as needed, so the wrapper is
			// normally set inside those callbacks and this call leaves it unchanged.
			this.initDatabase(this.openHelper.getWritableDatabase(),m);
		} else {
			final DbMode mode=m;
			this.cipherHelper=new CipherOpenHelper(context, name, null,version, new DatabaseHook() {
				@Override
				public void preKey(net.sqlcipher.database.SQLiteDatabase database) {
				}
				@Override
				public void postKey(net.sqlcipher.database.SQLiteDatabase database) {
					database.rawExecSQL("PRAGMA journal_mode = WAL;");
				}
			}){
				@Override
				public void onCreate(net.sqlcipher.database.SQLiteDatabase db) { 
					initDatabase(db,mode);
					onCreate2(database); 
				}
				@Override
				public void onUpgrade(net.sqlcipher.database.SQLiteDatabase db, int oldVersion,int newVersion) {
					initDatabase(db,mode);
					onUpgrade2(database, oldVersion, newVersion);
				}
				@Override
				public void onOpen(net.sqlcipher.database.SQLiteDatabase db) {
					super.onOpen(db);
					initDatabase(db,mode); 
					onOpen2(database);
				}
			};
			this.initDatabase(this.cipherHelper.getWritableDatabase(password),m); 
		}
	}
 
	public DatabaseWrapper getDatabase() {
		return database;
	}
	
	/**
	 * The mode set in the constructor tells which helper field was filled, so only that helper is
	 * closed.
	 */
	public void close(){
		switch (this.mode) {
		case BUILDIN:
			this.openHelper.close();
			return;
		case CIPHER:
			this.cipherHelper.close();
			return;
		}
	}
	
	 
}
