/*
 * Installs itself as the process-wide handler for uncaught exceptions and turns each crash into a
 * log file plus a stored copy of the report. init must run first so that the context and the
 * previous default handler are captured. On a crash, uncaughtException calls handleException. That
 * method gathers package and Build fields into deviceInfo, shows a toast on a fresh looper thread,
 * and writes the report through saveCrashInfo. After a handled crash the thread waits three
 * seconds, then kills the process.
 */
package com.prinono.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.quaviro.BingoApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;
	private Map<String, String> deviceInfo = new HashMap<String, String>();
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	private CrashHandler() {
	}

	/**
	 * Lazy singleton without synchronization; the first caller creates the instance.
	 */
	public static CrashHandler getInstance() {
		if (instance == null)
			instance = new CrashHandler();
		return instance;
	}
 

	// Called after a crash log file has been written; does nothing.
	private void onLogFileWritten(String logFilePath) {
		
	}



	/**
	 * Returns false only for a null throwable, which lets uncaughtException pass it on to the
	 * previous handler; any other throwable is reported and yields true.
	 */
	private boolean handleException(Throwable th) {
		if(th==null){
			return false;
		}
		collectDeviceInfo(context); 
		// The crashing thread may have no looper, so the toast is shown from a new thread that
		// prepares and runs its own.
		Thread t=new Thread(){
			@Override
			public void run() { 
				Looper.prepare();
				Toast.makeText(context, "很抱歉,程序出现异常,请稍后再试！", Toast.LENGTH_SHORT).show();
				Looper.loop();
			}
		};
		t.start(); 
		saveCrashInfo(th);
		return true;
	}
	
	/**
	 * Uses a crashlog folder on external storage when storage is mounted and its root exists,
	 * otherwise one in the application's internal files directory; the path ends with a slash so a
	 * file name can be appended directly.
	 */
	private String getCrashLogDir() {
		boolean externalStorage = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        boolean externalStorageExist = Environment.getExternalStorageDirectory().exists();
        if (externalStorage & externalStorageExist) {
        	return Environment.getExternalStorageDirectory().getAbsolutePath() + "/crashlog/";
        } else { 
        	return BingoApplication.getInstance().getFilesDir().getAbsolutePath() + "/crashlog/";
        } 
	}


	/**
	 * Builds the report as key=value device lines followed by stack traces. It returns the file
	 * name, or null if any step of writing fails.
	 */
	private String saveCrashInfo(Throwable th) {
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : deviceInfo.entrySet())
			sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer); 
		th.printStackTrace(printWriter);
		Throwable cause = th.getCause();
		// Each cause in the chain is printed as its own full trace after the top-level trace.
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		sb.append(writer.toString());
		try {
			long timestamp = System.currentTimeMillis();
			// Gives names of the form crash-yyyy-MM-dd-HH-mm-ss-millis.log; the millisecond part
			// keeps two crashes within one second apart.
			String fileName = "crash-" + dateFormat.format(new Date()) + "-" + timestamp + ".log";
			String logDir = getCrashLogDir();
			File dir=new File(logDir);
			if(!dir.exists()){
				dir.mkdirs();
			}
			File file = new File(logDir + fileName); 
			if(!file.exists())
				file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			try {
				// The report goes to AccountStore before the file write; if either throws, the
				// finally still closes the stream and the catch below logs the error.
				AccountStore.getInstance(context).setCrashLog(sb.toString());
				fos.write(sb.toString().getBytes()); 
				onLogFileWritten(logDir + fileName);
			} finally {
				fos.close();
			}
			
			return fileName;
		} catch (Exception ex) {
			Log.e("CrashHandler", "an error occured while writing file...", ex);
		}
		return null;
	}

	/**
	 * Remembers the previous default handler so a crash that handleException declines can still be
	 * passed on.
	 */
	public void init(Context ctx) {
		context = ctx;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler(); 
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * Adds versionName and versionCode from the package info, then each declared field of Build by
	 * reflection; a field whose read or toString throws is logged and skipped.
	 */
	public void collectDeviceInfo(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName == null ? "null": pi.versionName;
				String versionCode = pi.versionCode + "";
				this.deviceInfo.put("versionName", versionName);
				this.deviceInfo.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("CrashHandler","an error occured when collect package info", e);
		}
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				this.deviceInfo.put(field.getName(), field.get(null).toString());
				Log.d("CrashHandler", field.getName() + " : "+ field.get(null));
			} catch (Exception e) {
				Log.e("CrashHandler","an error occured when collect crash info",e);
			}
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Delegates only when handleException declines and a previous handler exists; every other
		// case ends the process here.
		if (!handleException(ex) && defaultHandler != null)
			defaultHandler.uncaughtException(thread, ex);
		else {
			try {
				// The pause gives the toast thread time to show its message before the process is
				// killed.
				Thread.sleep(3000L);
			} catch (InterruptedException e) {
				Log.e("CrashHandler", "error : ", e);
			}
			// 退出程序
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}
}
