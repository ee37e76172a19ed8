/*
 * Stores string cache entries in SharedPreferences next to a timestamp kept under the key type
 * plus "_time". It reports whether that timestamp is more than BOUNDARY minutes old. saveCach
 * writes the value and the timestamp. isOutTime parses the timestamp back using the same
 * "yyyy-MM-dd HH:mm:ss" pattern.
 */
package com.velvivio;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CachManager {
	
	public static  final int BOUNDARY = 30; //缓存过期30分钟
	public static final  String  TIME = "_time";
	
	/**
	 * 查询保存的缓存是否超过了n分钟限制（n为常量）
	 */
 	public static boolean isOutTime(SharedPreferences SP,String type){  
		// This key matches the one saveCashTime writes, so callers must pass the same base key
		// they gave to saveCach.
		String flag = type + TIME;
	    boolean outTime = false;
	 	boolean isCach = isCach(SP,flag);
	 	if(isCach){ //读写作为时间缓存
	 		String cachTime = getCach(SP,flag);
	 		 
	 		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
	 		Date currentTimeDate = new Date();
 
	 		try {
				Date cachTiemDate = dateFormat.parse(cachTime);
				long am  = currentTimeDate.getTime() - cachTiemDate.getTime(); 
				// Integer division truncates the minutes, so an age of 30 min 59 s gives 30 and is
				// not past BOUNDARY, while 31 minutes counts as expired.
				long minutem = am/(1000 * 60);
				if(minutem > BOUNDARY){ //超过了限制的分钟数
					outTime = true;
				}
			} catch (ParseException e) {
				// A timestamp that fails to parse leaves outTime false, so the entry is treated as
				// still fresh.
				e.printStackTrace();
			}
 
	 	}else{ //没有缓存时间，视为过期
	 		// A missing timestamp counts as expired, so a key that was never saved always reads as
	 		// out of time.
	 		outTime = true;
	 	}
	    
		return outTime;
	}
 	
	
	public  static boolean isCach(SharedPreferences SP,String type){
		boolean domiNameJson = false;
		String cachValue = SP.getString(type, null);
		if(cachValue != null){
			domiNameJson = true;
		} 
		return domiNameJson;
	}
	
	 
	public static String getCach(SharedPreferences SP,String type){
		String value = SP.getString(type, null);
		return value;
	}

	 
    //保存缓存时间
	@SuppressLint("SimpleDateFormat")
	public static void saveCashTime(SharedPreferences SP,String type) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");		 
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间		 
		String currentTime = formatter.format(curDate); 
		SharedPreferences.Editor edit = SP.edit();   
	    edit.putString(type+TIME, currentTime);
	    edit.commit();
 	}
	
	
	public static void saveCach(SharedPreferences SP,String type,String value){
		SharedPreferences.Editor edit = SP.edit();
		edit.putString(type, value); 
		// saveCashTime commits its own editor first, so the timestamp is stored before the value
		// commits on the next line.
		saveCashTime(SP,type);
		edit.commit();
	}
	
	

}
