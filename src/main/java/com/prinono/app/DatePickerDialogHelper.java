/*
 * Shows an AlertDialog holding a DatePicker and reports the chosen day to a callback as a Date.
 * The picker starts from a "year-month-day" string, or from today's date when none is given, and
 * registers this object as its change listener. Every date change, plus one forced call right
 * after the dialog is shown, stores the picker's date as a "yyyy-MM-dd" string. The confirm button
 * parses that string.
 */
package com.prinono.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickerDialogHelper implements DatePicker.OnDateChangedListener {

	private DatePicker datePicker;
	private Activity activity;
	private AlertDialog dialog;
	private String formattedDate;
	private String initialDate;
	
	public DatePickerDialogHelper(Activity activity, String currentDate){
		this.activity = activity;
		initialDate = currentDate;
	}
	
	/**
	 * Takes the first three dash-separated parts as year, month and day, and ignores any further
	 * parts. Fewer than three parts, or a part that is not a number, makes Integer.valueOf throw
	 * NumberFormatException. The month is reduced by one because Calendar months start at zero, so
	 * a month part of 3 becomes index 2. Hour, minute and second keep the current time of day.
	 */
	private Calendar parseCalendar(String dateStr){
		Calendar result =  Calendar.getInstance();
		
		String[] dataList = dateStr.split("-");
		String day = "";
		String year = "";
		String month = "";
		for (int i = 0; i < dataList.length; i++) {
			switch (i) {
			case 0:{
				year = dataList[i];
				break;}
			case 1:{
				month = dataList[i];
				break;}
			case 2:{
				day = dataList[i];
				break;}
			default:
				break;
			}
		}
		result.set(Integer.valueOf(year.trim()), (Integer.valueOf(month.trim()) - 1), Integer.valueOf(day.trim()));
		
		return result;
	}
	
	public AlertDialog showDialog(String title, final Callbacks.Consumer<Date> callback){
		LinearLayout timeLl = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.data_picker_view, null);
		datePicker = (DatePicker) timeLl.findViewById(R.id.date_picker);
		
		initPicker(datePicker);
		
		dialog = new AlertDialog.Builder(activity).setTitle(title).setView(timeLl).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Date result;
				try {
					result = AppConfig.dateFormat.parse(formattedDate);
				} catch (ParseException e) {
					e.printStackTrace();
					result = new Date(formattedDate);
				}
				callback.invoke(result);
			}
		}).setNeutralButton("清除", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callback.invoke(null);
			}
		}).setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				}).show();
		
		// DatePicker.init does not call the listener, so this call fills formattedDate from the
		// picker's current values. Without it, confirming an unchanged date would parse null.
		// onDateChanged ignores these arguments and reads the picker directly.
		onDateChanged(null, 0, 0, 0);
		
		return dialog;
	}

	public void initPicker(DatePicker datePicker) {
		/*处理日期*/
		Calendar calendar = Calendar.getInstance();
		
		if (initialDate!=null && !"".equals(initialDate)) {
			calendar = parseCalendar(initialDate);
		}else {
			initialDate = String.format("%s-%s-%s", calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH) + 1,calendar.get(Calendar.DAY_OF_MONTH));
		}
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), this);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		/*处理日期*/
		Calendar calendar = Calendar.getInstance();
				
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		formattedDate = dateFormat.format(calendar.getTime());
	}
	
}
