/*
 * Holds app-wide settings in static fields: shared date and two-digit formats, package version
 * data and storage paths. init must run before these fields are read. It reads the package info,
 * builds the data and external-storage paths, creates the sdcard and temp directories if they are
 * missing, then calls checkUpgrade. Any exception is printed and leaves later fields unset.
 */
package com.prinono.app;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.quaviro.BingoApplication;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class AppConfig {

	public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	public static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");
	/**
	 * Pads to at least two digits, e.g. 5 formats as "05" and 12 as "12".
	 */
	public static DecimalFormat numberFormat = new DecimalFormat("00");

	public static String packageName;
	public static String versionName;
	public static int versionCode;
	public static String dataPath;
	public static String sdcardPath;
	public static String imagesPath;
	public static String tempPath;

	public static String assetsPrefix = "file:///android_asset/";

	public static boolean upgradeRequired = false;

	public static void checkUpgrade() {

		int version = AccountStore.from(BingoApplication.getInstance())
				.getVersion();

		// Marks an upgrade as required when the stored version is 0 or below the installed
		// versionCode, e.g. a stored 3 against an installed 4.
		upgradeRequired = version == 0 || version < versionCode;
	}

	public static void init(Application application) {
		try {
			PackageInfo info = application.getPackageManager().getPackageInfo(
					application.getPackageName(), 0);

			AppConfig.packageName = info.packageName;
			AppConfig.versionName = info.versionName;
			AppConfig.versionCode = info.versionCode;

			AppConfig.dataPath = Environment.getDataDirectory().getPath() + "/"
					+ AppConfig.packageName + "/";
			AppConfig.sdcardPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/";
			AppConfig.imagesPath = AppConfig.sdcardPath + "/images/";
			AppConfig.tempPath = AppConfig.sdcardPath + "/temp/";

			File sdcard = new File(AppConfig.sdcardPath);
			if (!sdcard.exists())
				sdcard.mkdir();

			File temp = new File(AppConfig.tempPath);
			if (!temp.exists())
				temp.mkdir();

			// Runs after versionCode is set, since the comparison depends on it.
			checkUpgrade();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
