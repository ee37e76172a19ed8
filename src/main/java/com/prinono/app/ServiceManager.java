/*
 * Keeps one process-wide database helper and the set of model classes whose tables have been
 * created. initialize builds the helper once; its create and upgrade hooks run the create
 * statement for every class in ENTITIES and record each class in created. ensureTable covers a
 * class first used later, and UpdateBuilder gets its table name from it. pause, resume and
 * stopService begin, mark successful and end a transaction on the same database, in that order.
 * shutdown closes the helper and clears created, so a later initialize starts over.
 */
package com.prinono.app;

import android.app.Application;

import com.quaviro.sled.model.AffairAccountModel;
import com.quaviro.sled.model.AppCategoryCachModel;
import com.quaviro.sled.model.AppCategoryModel;
import com.quaviro.sled.model.AppConfigModel;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.AppModelCach;
import com.quaviro.sled.model.BaseMessageModel;
import com.quaviro.sled.model.BindCarModel;
import com.quaviro.sled.model.BusLogModel;
import com.quaviro.sled.model.CardTypeModel;
import com.quaviro.sled.model.CityModel;
import com.quaviro.sled.model.DictionaryModel;
import com.quaviro.sled.model.MyAffairModel;
import com.quaviro.sled.model.MyFavouriteAppModel;

import com.quaviro.sled.model.MyFavouriteModel;
import com.quaviro.sled.model.NewsModel;
import com.quaviro.sled.model.PlatLogModel;
import com.quaviro.sled.model.PushContentModel;
import com.quaviro.sled.model.ServiceNoModel;
import com.quaviro.sled.model.UserAccountPartyModel;
import com.quaviro.sled.model.UserCardModel;
import com.quaviro.sled.model.UserModel;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds the open database behind SdkEntry: opens it at DATABASE_VERSION, creates every entity
 * table, hands upgrades to the callback, and runs the transaction triple.
 */
public final class ServiceManager {

	/**
	 * Given to BaseDatabaseHelper as the schema version; onUpgrade2 receives the stored and new
	 * numbers and forwards both to the callback after recreating the tables.
	 */
	public static final int DATABASE_VERSION = 5;

	/** Nothing scans the package for models, so the entity classes are listed here. */
	static final Class<?>[] ENTITIES = { AffairAccountModel.class, AppCategoryCachModel.class,
			AppCategoryModel.class, AppConfigModel.class, AppModel.class, AppModelCach.class,
			BaseMessageModel.class, BindCarModel.class, BusLogModel.class, CardTypeModel.class,
			CityModel.class, DictionaryModel.class, MyAffairModel.class, MyFavouriteAppModel.class,
			MyFavouriteModel.class, NewsModel.class, PlatLogModel.class, PushContentModel.class,
			ServiceNoModel.class, UserAccountPartyModel.class, UserCardModel.class, UserModel.class };

	private static final ServiceManager SERVICE = new ServiceManager();
	/**
	 * Classes whose create statement already ran for the current helper; ensureTable skips these,
	 * and shutdown empties the set so the next helper starts from none.
	 */
	private static final Set<Class<?>> created = new HashSet<Class<?>>();
	private static BaseDatabaseHelper helper;

	/**
	 * Opens the database once; a second call while it is open does nothing.
	 */
	public static synchronized void initialize(Application application, String databaseName,
			int cacheSize, final SdkEntry.Callback callback) {
		// Checked under the class lock, so racing calls build only one helper; a repeat call
		// returns without invoking its callback.
		if (helper != null) {
			LogConfig.log("ServiceManager already initialized.");
			return;
		}
		helper = new BaseDatabaseHelper(application, databaseName, DATABASE_VERSION) {
			@Override
			public void onCreate2(DatabaseWrapper db) {
				createTables(db);
			}

			@Override
			public void onUpgrade2(DatabaseWrapper db, int oldVersion, int newVersion) {
				createTables(db);
				if (callback != null) {
					callback.onUpgrade(db, oldVersion, newVersion);
				}
			}

			@Override
			public void onOpen2(DatabaseWrapper db) {
			}
		};
		LogConfig.log("ServiceManager initialized.");
		if (callback != null) {
			callback.onInit(new InitResult());
		}
	}

	private static void createTables(DatabaseWrapper db) {
		for (Class<?> type : ENTITIES) {
			db.execRawSql(BaseEntity.createSql(type));
			created.add(type);
		}
	}

	/**
	 * Creates the table of a model class on its first use, and gives its name.
	 */
	static synchronized String ensureTable(Class<?> type) {
		// Runs the create statement at most once per class per helper; initialize must have run,
		// since getDatabase gives null before it.
		if (!created.contains(type)) {
			getDatabase().execRawSql(BaseEntity.createSql(type));
			created.add(type);
		}
		return BaseEntity.tableName(type);
	}

	public static synchronized DatabaseWrapper getDatabase() {
		return helper == null ? null : helper.getDatabase();
	}

	public static ServiceManager getService() {
		return SERVICE;
	}

	public static void pause() {
		getDatabase().beginTransaction();
	}

	public void resume() {
		getDatabase().setTransactionSuccessful();
	}

	public void stopService() {
		getDatabase().endTransaction();
	}

	public static boolean isRunning() {
		DatabaseWrapper db = getDatabase();
		// False before initialize or after shutdown, when there is no database.
		return db != null && db.inTransaction;
	}

	public static synchronized void shutdown() {
		if (helper != null) {
			helper.close();
			helper = null;
			created.clear();
		}
	}
}
