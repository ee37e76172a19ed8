package com.quaviro.view;

import android.content.Context;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Picks a date and/or a time, starting at the given date (now when null): the date part shows when
 * the format has year, month or day fields, the time part when it has hour or minute fields.
 */
public class DatetimePickerView extends LinearLayout {
    private DatePicker datePicker;
    private TimePicker timePicker;

    public DatetimePickerView(Context context, Date date, SimpleDateFormat format) {
        super(context);
        setOrientation(VERTICAL);
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        String pattern = format.toPattern();
        if (pattern.matches(".*[yMd].*")) {
            datePicker = new DatePicker(context);
            datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
            addView(datePicker);
        }
        if (pattern.matches(".*[Hhm].*")) {
            timePicker = new TimePicker(context);
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
            addView(timePicker);
        }
    }

    public Date getSelectedDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        if (datePicker != null) {
            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        }
        if (timePicker != null) {
            calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
            calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        }
        return calendar.getTime();
    }
}
