/*
 * Checks the app database's schema after SdkEntry.initialize. A fresh start must create each
 * listed table at user_version 5. A file left at version 2 by a plain SQLiteOpenHelper must be
 * brought up to date through BingoApplication.dbUpgradeListener, gaining columns and tables while
 * keeping its rows. hasColumn tests for a column with a query that returns no rows.
 */
package com.prinono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quaviro.BingoApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseStartJobTest {

	/**
	 * Shut down after each test so the next initialize opens the database anew.
	 */
	@After
	public void closeDatabase() {
		SdkEntry.shutdown();
	}

	private static boolean hasColumn(String table, String column) {
		// WHERE 1=0 yields no rows, but the cursor still lists the table's columns, so
		// getColumnIndex is -1 only for a missing column. The table name is concatenated into the
		// SQL, so only fixed names are passed.
		Cursor cursor = ServiceManager.getDatabase().rawQuery("SELECT * FROM " + table + " WHERE 1=0", null);
		try {
			return cursor.getColumnIndex(column) >= 0;
		} finally {
			cursor.close();
		}
	}

	@Test
	public void startCreatesTheTablesAtVersionFive() {
		SdkEntry.initialize(RuntimeEnvironment.getApplication(), DatabaseWrapper.cipherTableName("Jmt_Link"),
				1024, true, BingoApplication.dbUpgradeListener);

		Cursor version = ServiceManager.getDatabase().rawQuery("PRAGMA user_version", null);
		version.moveToFirst();
		assertEquals(ServiceManager.DATABASE_VERSION, version.getInt(0));
		assertEquals(5, version.getInt(0));
		version.close();
		for (String table : new String[] { "App", "AppCach", "City", "PlatLog", "User", "Dictionary", "new_message",
				"push_content" }) {
			// The table name is the failure message, so a failure names the missing table.
			assertTrue(table, hasColumn(table, "mId"));
		}
		assertTrue(hasColumn("City", "ADMINISTRATIVE_RAGION"));
	}

	@Test
	public void upgradeFromAnOlderVersionAddsTheColumns() {
		Application app = RuntimeEnvironment.getApplication();
		// the tables of version 2, before the columns the upgrade adds
		SQLiteOpenHelper old = new SQLiteOpenHelper(app, "Jmt_Link", null, 2) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE PlatLog (mId INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT)");
				// One row, so the test can check later that the upgrade keeps existing data.
				db.execSQL("INSERT INTO PlatLog (userId) VALUES ('u1')");
				db.execSQL("CREATE TABLE City (mId INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT)");
				db.execSQL("CREATE TABLE App (mId INTEGER PRIMARY KEY AUTOINCREMENT, appId TEXT)");
				db.execSQL("CREATE TABLE AppCach (mId INTEGER PRIMARY KEY AUTOINCREMENT, appId TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		// Creates the file at version 2, then closes it before SdkEntry opens the same name.
		old.getWritableDatabase();
		old.close();

		// Opening under the same name must bring the version-2 file up to date; the assertions
		// below list what it adds.
		SdkEntry.initialize(app, "Jmt_Link", 1024, true, BingoApplication.dbUpgradeListener);

		for (String column : new String[] { "userLatitude", "userLongitude", "clientId", "deviceId" }) {
			assertTrue(column, hasColumn("PlatLog", column));
		}
		assertTrue(hasColumn("City", "ADMINISTRATIVE_RAGION"));
		// AppConfig and Dictionary did not exist at version 2, so the upgrade must also create
		// them.
		assertTrue(hasColumn("AppConfig", "code"));
		for (String column : new String[] { "topCategoryId", "areaId", "isGroup", "isCollect", "userId" }) {
			assertTrue(column, hasColumn("App", column));
			assertTrue(column, hasColumn("AppCach", column));
		}
		assertTrue(hasColumn("Dictionary", "code"));
		// The row inserted at version 2 is still found after the upgrade.
		assertEquals(1, new SelectQuery().from(com.quaviro.sled.model.PlatLogModel.class)
				.where("userId=?", "u1").count());
	}
}
