/*
 * Sets up the process when it starts: onCreate stores the singleton, compares the MD5 of the first
 * signing certificate with a fixed hex value and exits on a mismatch, then initialises AppConfig,
 * a main-thread Handler and the shared image loader. Static fields give the rest of the app the
 * instance, the current Activity, the Handler and the loader's memory cache. A static database
 * callback adds tables and columns step by step when an older schema version is opened. Instance
 * helpers show one shared progress dialog, post toasts to the main thread from any thread, send
 * the user home and finish every tracked Activity before exiting.
 */
package com.quaviro;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.prinono.app.ActivityStack;
import com.prinono.app.AppConfig;
import com.prinono.app.DatabaseWrapper;
import com.prinono.app.InitResult;
import com.prinono.app.SdkEntry;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.security.MessageDigest;

public class BingoApplication extends Application {

	/**
	 * Written by BaseActivity.setTopActivity on each create and resume, so it names the most
	 * recently created or resumed screen and keeps a strong reference to it.
	 */
	public static Activity currentActivity;
	private ProgressDialog progressDialog;

	/**
	 * Null until onCreate runs; getSignatureMd5 and the runnable posted by showToast both read it.
	 */
	public static BingoApplication instance;

	public static BingoApplication getInstance() {
		return instance;
	}

	/**
	 * Created in onCreate on the main thread, so it posts to the main looper; it is null before
	 * then.
	 */
	public static Handler mainHandler;
	/**
	 * Despite the name, this holds the memory cache built in initImageLoader.
	 */
	public static MemoryCache diskCache;

	/**
	 * Each block in onUpgrade runs when oldVersion is below its threshold, so upgrading from 2
	 * runs the <3, <4 and <5 blocks and upgrading from 1 runs all four; newVersion is not read.
	 * Columns are probed with a "1=0" query, which returns no rows but still exposes the column
	 * names, so each ALTER runs only when the column is missing and a repeated step does nothing.
	 */
	public static SdkEntry.Callback dbUpgradeListener = new SdkEntry.Callback() {

		@Override
		public void onInit(InitResult initResult) {
		}

		@Override
		public void onUpgrade(DatabaseWrapper db, int oldVersion, int newVersion) {
			if (oldVersion < 2) {
				db.execRawSql("create table if not exists AppConfig (code varchar(50), value varchar(500));");
			}

			if (oldVersion < 3) {
				Cursor cursor = db.query("PlatLog", null, "1=0", null, null, null, null);

				if (cursor.getColumnIndex("userLatitude") == -1) {
					db.execRawSql("alter table PlatLog add column userLatitude text");
				}

				if (cursor.getColumnIndex("userLongitude") == -1) {
					db.execRawSql("alter table PlatLog add column userLongitude text");
				}

				if (cursor.getColumnIndex("clientId") == -1) {
					db.execRawSql("alter table PlatLog add column clientId text");
				}

				if (cursor.getColumnIndex("deviceId") == -1) {
					db.execRawSql("alter table PlatLog add column deviceId text");
				}

				if (cursor.getColumnIndex("ADMINISTRATIVE_RAGION") == -1) {
					db.execRawSql("alter table City add column ADMINISTRATIVE_RAGION text");
				}
				cursor.close();
			}

			if (oldVersion < 4) {
				// App and AppCach receive the same columns in the same steps, which keeps their
				// schemas matched.
				Cursor cursor = db.query("App", null, "1=0", null, null, null, null);
				if (cursor.getColumnIndex("topCategoryId") == -1) {
					db.execRawSql("alter table App add column topCategoryId text");
				}
				if (cursor.getColumnIndex("areaId") == -1) {
					db.execRawSql("alter table App add column areaId text");
				}
				if (cursor.getColumnIndex("isGroup") == -1) {
					db.execRawSql("alter table App add column isGroup text");
				}
				if (cursor.getColumnIndex("isCollect") == -1) {
					db.execRawSql("alter table App add column isCollect text");
				}
				cursor.close();

				Cursor cursor2 = db.query("AppCach", null, "1=0", null, null, null, null);
				if (cursor2.getColumnIndex("topCategoryId") == -1) {
					db.execRawSql("alter table AppCach add column topCategoryId text");
				}
				if (cursor2.getColumnIndex("areaId") == -1) {
					db.execRawSql("alter table AppCach add column areaId text");
				}
				if (cursor2.getColumnIndex("isGroup") == -1) {
					db.execRawSql("alter table AppCach add column isGroup text");
				}
				if (cursor2.getColumnIndex("isCollect") == -1) {
					db.execRawSql("alter table AppCach add column isCollect text");
				}
				cursor2.close();

			}

			if (oldVersion < 5) {
				Cursor cursor = db.query("App", null, "1=0", null, null, null, null);
				if (cursor.getColumnIndex("userId") == -1) {
					db.execRawSql("alter table App add column userId text");
				}
				cursor.close();

				Cursor cursor2 = db.query("AppCach", null, "1=0", null, null, null, null);
				if (cursor2.getColumnIndex("userId") == -1) {
					db.execRawSql("alter table AppCach add column userId text");
				}
				cursor2.close();
			}

		}
	};

	public static ImageLoaderConfiguration loaderConfig;

	/**
	 * AppConfig.imagesPath is read here, so this must run after AppConfig.init. Five download
	 * threads work LIFO, so the most recently requested image loads first. Only one size per image
	 * is kept in memory, and by default images are cached both in memory and on disk. The disk
	 * cache has no size limit and names files by MD5. A size of 0 lets the factory choose the
	 * memory cache size.
	 */
	public static void initImageLoader(Context context) {
		loaderConfig = new ImageLoaderConfiguration.Builder(context).threadPoolSize(5).denyCacheImageMultipleSizesInMemory().defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build()).diskCache(new UnlimitedDiskCache(new File(AppConfig.imagesPath), null, new Md5FileNameGenerator()))
				.tasksProcessingOrder(QueueProcessingType.LIFO).memoryCache((diskCache = DefaultConfigurationFactory.createMemoryCache(context, 0))).imageDecoder(new BaseImageDecoder(false)).imageDownloader(new BaseImageDownloader(context)).build();
		ImageLoader.getInstance().init(loaderConfig);
	}

	/**
	 * getSignatureMd5 yields "" when the package lookup fails and null when hashing fails; neither
	 * equals the expected value, so both cases end the process.
	 */
	private void checkSignature() {
		String receivedSignatureMD5 = getSignatureMd5();

		// compare the signatures
		if (!"997ef66192d74a1c8596ada6dbb59587".equals(receivedSignatureMD5)) {
			// kill myself if the signatures aren't equal
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

	/**
	 * Only signatures[0] is hashed. The method needs instance to be set already.
	 */
	public static String getSignatureMd5() {
		String md5 = "";
		try {
			PackageInfo packageInfo = instance.getPackageManager().getPackageInfo(instance.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signatures = packageInfo.signatures;
			byte[] cert = signatures[0].toByteArray();
			md5 = toMd5Hex(cert);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return md5;
	}

	/**
	 * The 16-byte MD5 digest becomes 32 lowercase hex characters, high nibble first. The byte is
	 * sign-extended to an int before the shift, so the & 0xF is what keeps the nibble right. For
	 * example, 0xA7 (-89) becomes 0xFFFFFFA7, which shifts to 0x0FFFFFFA and masks to 0xA, giving
	 * 'a' followed by '7'. Any exception leaves the result null.
	 */
	private static String toMd5Hex(byte[] bytes) {
		String signatureMd5 = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(bytes);
			byte[] digest = md.digest();
			char[] chars = new char[digest.length * 2];
			int k = 0;
			for (byte b : digest) {
				chars[k++] = HEX_DIGITS[b >>> 4 & 0xF];
				chars[k++] = HEX_DIGITS[b & 0xF];
			}

			signatureMd5 = new String(chars);
		} catch (Exception e) {
		}
		return signatureMd5;
	}

	private final static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * The dialog cannot be dismissed by touching outside it. An exception from creating or showing
	 * it is printed, and the field is returned as it stands.
	 */
	public ProgressDialog showProgressDialog(Activity context, int resId) {
		try {
			// Whenever no dialog is showing, a new one is bound to the Activity passed. While a
			// dialog is showing, resId is ignored.
			if (progressDialog == null || !progressDialog.isShowing()) {
				progressDialog = new ProgressDialog(context);
				progressDialog.setMessage(getString(resId));
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
			}
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.setMessage(getString(resId));
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return progressDialog;
	}

	/**
	 * On the main thread the toast shows at once; otherwise it is posted through mainHandler,
	 * which must already have been created by onCreate.
	 */
	public void showToast(final String msg, final int duration) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// if it is running in main thread.
			Toast.makeText(this, msg, duration).show();
		} else {
			// if it is running in sub thread.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getInstance(), msg, duration).show();
				}
			});
		}
	}

	/**
	 * Notifications are cancelled, APP_EXIT_ACTION is broadcast to any listening receivers, and
	 * each Activity in ActivityStack is finished before the stack is cleared. System.exit then
	 * runs on a separate thread after 10 ms, so this method returns first.
	 */
	public void exitApp() { // 加个线程延缓下杀进程
		Intent intent = new Intent("APP_EXIT_ACTION");// 定义一个Action
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
		sendBroadcast(intent);
		for (Activity activity : ActivityStack.getActivities()) {
			activity.finish();
		}
		ActivityStack.clearActivities();
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(10L);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
				System.exit(0);
			}
		}).start();
	}

	/**
	 * Launches the home screen in a new task; the app's own activities are not finished.
	 */
	public void goHome() {
		Intent localIntent = new Intent("android.intent.action.MAIN");
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		localIntent.addCategory("android.intent.category.HOME");
		startActivity(localIntent);
	}

	/**
	 * The reference is kept after dismissal, and because isShowing is then false, the next
	 * showProgressDialog call creates a fresh dialog.
	 */
	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onCreate() {
		// instance is set first, because getSignatureMd5 reads it. If the first signing
		// certificate's digest differs from this lowercase hex value, the process exits before
		// AppConfig or the image loader are initialised.
		instance = this;
		checkSignature();
		AppConfig.init(BingoApplication.this);
		mainHandler = new Handler();
		initImageLoader(this);
		super.onCreate();
	}
}
