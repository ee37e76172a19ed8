/*
 * Formats dates as relative display labels. formatRelative measures the distance from today's
 * local midnight and picks a today, yesterday, this-week weekday or plain-date form, using
 * getDayPeriod, isThisWeek, getWeekday and trimToMinute. The methods shown build their own
 * SimpleDateFormat in the default time zone and locale.
 */
package com.prinono.app;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@SuppressLint("SimpleDateFormat")
public class DateUtils {
	static SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
	public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	public static String formatTimestamp(long timestamp) throws ParseException {
		// timestamp is milliseconds since the epoch; without showTime only the today form carries
		// a clock time.
		return formatTimestamp(timestamp, false);
	}
	
	public static String formatTimestamp(long timestamp, boolean showTime) throws ParseException {
		return formatRelative(new Date(timestamp), showTime);
	}

	/**
	 * 获得字符串日期的星期
	 */
	public static String getWeekday(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf1 = new SimpleDateFormat("E");
		String weekDay = "";
		try {
			// A parse failure leaves the empty string, which normalizeWeekday returns unchanged.
			weekDay = sdf1.format(sdf.parse(date));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return normalizeWeekday(weekDay);
	}
	
	public static String formatDateTime(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(date);
	}
	
	public static String formatRelative(Date date, boolean showTime) throws ParseException {
		Date now = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Formatting and re-parsing through yyyy-MM-dd drops the clock time, leaving today's
		// midnight; t is positive for dates before it. For example, yesterday at 20:00 gives t = 4
		// h and takes the yesterday branch.
		long t = sdf.parse(sdf.format(now)).getTime() - date.getTime();
		String ret;
		// The date is more than 24 hours after today's midnight.
		if (t < -86400000L) { // 未来
			ret = "未来";
		} else if (t >= -86400000L && t <= 0) { // 今天
			// The today form returns at once with period and hours:minutes, ignoring showTime.
			return getDayPeriod(date) + " " + trimToMinute(formatDateTime(date).split(" ")[1]);
		} else if (t > 0 && t <= 86400000L) { // 昨天
			ret = "昨天" + "  " + getDayPeriod(date);
		} else if (isThisWeek(date)) {
			ret = getWeekday(formatDate(date));
		} else {
			ret = formatDateTime(date).split(" ")[0];
		} 
		
		if (showTime) {
			ret = ret + " " + trimToMinute(formatDateTime(date).split(" ")[1]);
		}
		return ret;
	}
	
	public static String trimToMinute(String time) {
		// For example, "08:30:15" becomes "08:30".
		return time.substring(0, time.lastIndexOf(":"));
	}
	
	public static String formatDate(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}
	
	public static String normalizeWeekday(String day) {
		// Maps the short weekday names that pattern "E" yields to the long form; any other text,
		// such as names from another locale, comes back trimmed only.
		day = day.trim();
		if(day.equals("周一")) {
			day = "星期一";
		} else if (day.equals("周二")) {
			day = "星期二";
		} else if (day.equals("周三")) {
			day = "星期三";
		} else if (day.equals("周四")) {
			day = "星期四";
		} else if (day.equals("周五")) {
			day = "星期五";
		} else if (day.equals("周六")) {
			day = "星期六";
		} else if (day.equals("周日")) {
			day = "星期天";
		}
		return day;
	}
	
	public static boolean isThisWeek(Date date) {
		GregorianCalendar calendar = new GregorianCalendar();
		// With Monday first, setting DAY_OF_WEEK moves to Monday of the current week. Seconds are
		// zeroed, but milliseconds keep their current value.
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		Date weekBegin = (Date)calendar.getTime().clone();
		calendar = new GregorianCalendar();
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		// Sunday at the end of the same Monday-first week, at 23:59:59.
		calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		Date weekEnd = (Date)calendar.getTime().clone();
		return date.getTime() >= weekBegin.getTime() && date.getTime() <= weekEnd.getTime();
	}
		
	private static String getDayPeriod(Date date) {
		int hour = date.getHours();
		String p;
		// Uses the local hour: 0–6, 7–8, 9–11, 12–13 and 14–18 each get their own period, and
		// 19–23 fall to the last one.
		if (hour >= 0 && hour <= 6) {
			p = "凌晨";
		} else if (hour > 6 && hour <= 8) {
			p = "早上";
		} else if (hour > 8 && hour < 12) {
			p = "上午";
		} else if (hour >= 12 && hour < 14) {
			p = "中午";
		} else if (hour >= 14 && hour <= 18) {
			p = "下午";
		} else {
			p = "晚上";
		}
		return p;

	}
	
}
