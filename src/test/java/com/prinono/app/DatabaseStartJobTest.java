package com.prinono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseStartJobTest {

	/** What the application's callback is handed, in order. */
	private final List<String> calls = new ArrayList<String>();
	private InitResult initResult;

	/** The upgrade the application runs for databases older than version 3. */
	private final SdkEntry.Callback callback = new SdkEntry.Callback() {
		@Override
		public void onInit(InitResult result) {
			initResult = result;
			calls.add("init");
		}

		@Override
		public void onUpgrade(DatabaseWrapper db, int oldVersion, int newVersion) {
			calls.add("upgrade " + oldVersion + "->" + newVersion);
			if (oldVersion < 3) {
				Cursor cursor = db.query("PlatLog", null, "1=0", null, null, null, null);
				if (cursor.getColumnIndex("userLatitude") == -1) {
					db.execRawSql("alter table PlatLog add column userLatitude text");
				}
			}
		}
	};

	@After
	public void closeDatabase() {
		SdkEntry.shutdown();
	}

	private static boolean hasColumn(String table, String column) {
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
				1024, true, callback);

		assertEquals("[init]", calls.toString());
		assertNotNull(initResult);
		Cursor version = ServiceManager.getDatabase().rawQuery("PRAGMA user_version", null);
		version.moveToFirst();
		assertEquals(ServiceManager.DATABASE_VERSION, version.getInt(0));
		assertEquals(5, version.getInt(0));
		version.close();
		for (String table : new String[] { "City", "PlatLog", "User", "Dictionary", "new_message", "CardType" }) {
			assertTrue(table, hasColumn(table, "mId"));
		}
		assertTrue(hasColumn("City", "ADMINISTRATIVE_RAGION"));
	}

	@Test
	public void upgradeFromAnOlderVersionAddsTheColumns() {
		Application app = RuntimeEnvironment.getApplication();
		SQLiteOpenHelper old = new SQLiteOpenHelper(app, "Jmt_Link", null, 2) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE PlatLog (mId INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT)");
				db.execSQL("INSERT INTO PlatLog (userId) VALUES ('u1')");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		old.getWritableDatabase();
		old.close();

		SdkEntry.initialize(app, "Jmt_Link", 1024, true, callback);

		assertEquals("[upgrade 2->5, init]", calls.toString());
		assertTrue(hasColumn("PlatLog", "userLatitude"));
		assertTrue(hasColumn("Dictionary", "code"));
		assertEquals(1, new SelectQuery().from(com.quaviro.sled.model.PlatLogModel.class)
				.where("userId=?", "u1").count());
	}
}
