/*
 * A Cordova plugin that opens a native date or time picker dialog at the request of JavaScript.
 * execute reads a value object from args[0] and a format string from args[1], then shows the
 * dialog on the UI thread. When the user confirms, the dialog's listener sends a JSON result back
 * through the stored callbackContext. For dates, findDatePicker walks the dialog's view tree to
 * find the DatePicker so that columns can be hidden according to the format. callbackContext is
 * one shared field that each execute call overwrites, so a dialog's answer goes to whichever call
 * came last.
 */
package com.quaviro.touch.plugins;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.quaviro.touch.BTPlugin;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DateTimePickerPlugin extends BTPlugin
{
    private static String logTag = "DateTimePickerPlugin";
    /**
     * Set on each execute and read later by the dialog listeners and error paths, when the user
     * confirms or parsing fails.
     */
    private CallbackContext callbackContext;

    /**
     * Depth-first search that checks children in order and recurses into each ViewGroup, returning
     * the first DatePicker found. It returns null for a null parent or when none exists; any
     * exception is printed, and whatever was found so far is returned.
     */
    private DatePicker findDatePicker(ViewGroup parent)
    {
        DatePicker targetDatePicker=null;
        try{

            if(parent != null)
            {
                 int count=parent.getChildCount();
                 for(int i=0;i<count;i++)
                 {
                        View objView = parent.getChildAt(i);
                        if(objView instanceof DatePicker)
                        {
                            targetDatePicker = (DatePicker)objView;
                            break;
                        }

                        if(objView instanceof ViewGroup)
                        {
                            DatePicker finder = this.findDatePicker((ViewGroup)objView);
                            if(finder != null)
                            {
                                targetDatePicker = finder;
                                break;
                            }
                        }
                 }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return targetDatePicker;
    }

    private void showDatePicker(JSONObject object, final String format) throws JSONException
    {
        final int year = object.getInt("year");
        // The incoming month is 1-based and the dialog's is 0-based, so 3 becomes 2.
        final int month = object.getInt("month") - 1;
        final int day = object.getInt("day");

        DatePickerDialog dialog = new DatePickerDialog((Context) cordova, new DatePickerDialog.OnDateSetListener()
        {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {
                JSONObject object = new JSONObject();
                // Converts back to 1-based, so monthOfYear 8 becomes 9; "full" joins the numbers
                // without zero padding, e.g. day 5 of month 9 gives Y-9-5.
                int month = monthOfYear+1;
                try
                {
                    object.put("year", year);
                    object.put("month", month);
                    object.put("day", dayOfMonth);
                    object.put("full", year+"-"+month+"-"+dayOfMonth);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // This runs even when a put threw, so JavaScript can receive an object missing the
                // later keys.
                callbackContext.success(object);
            }
        }, year, month, day);
        // The dialog is shown first so that its window's view tree is built before findDatePicker
        // walks it.
        dialog.show();

        DatePicker datePicker = findDatePicker((ViewGroup) dialog.getWindow().getDecorView());
        if (datePicker != null)
        {
            // The format chooses which children of the picker's first nested layout to hide:
            // "yyyy-mm" hides index 2, "yyyy" hides 1 and 2, "mm" hides 0 and 2, "dd" hides 0 and
            // 1, "mm-dd" hides 0, and any other format hides nothing. Hidden columns keep their
            // initial values, and onDateSet still reports all three fields.
            if(format.equalsIgnoreCase("yyyy-mm") || format.equalsIgnoreCase("yyyy:mm")){
                ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).
                         getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
            }
            else if(format.equalsIgnoreCase("yyyy")){
                ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).
                         getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
                ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).
                         getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
            }
            else if(format.equalsIgnoreCase("mm")){
                ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).
                         getChildAt(0)).getChildAt(0).setVisibility(View.GONE);
                ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).
                         getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
            }
            else if(format.equalsIgnoreCase("dd")){
                ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).
                         getChildAt(0)).getChildAt(0).setVisibility(View.GONE);
                ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).
                         getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
            }
            else if(format.equalsIgnoreCase("mm-dd") || format.equalsIgnoreCase("mm:dd")){
                ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).
                        getChildAt(0)).getChildAt(0).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens a time dialog at the requested hour and minute; the chosen time reaches JavaScript
     * through callbackContext when the user confirms.
     */
    private void showTimePicker(JSONObject object, final String format, boolean is24Hour) throws JSONException
    {
        int hour = object.getInt("hour");
        int minute = object.getInt("minute");
        TimePickerDialog timePicker = new TimePickerDialog((Context) cordova, new TimePickerDialog.OnTimeSetListener()
        {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute)
            {
                JSONObject object = new JSONObject();
                try
                {
                    object.put("hour", hourOfDay);
                    object.put("minute", minute);
                    // "full" is added only for "hh:mm" or "hh-mm"; any other format returns just
                    // hour and minute. There is no zero padding, so 9 and 5 give "9:5".
                    if(format.equalsIgnoreCase("hh:mm")){
                        object.put("full", hourOfDay+":"+minute);
                    }
                    else if(format.equalsIgnoreCase("hh-mm")){
                        object.put("full", hourOfDay+"-"+minute);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                callbackContext.success(object);
            }
        }, hour, minute, is24Hour);
        timePicker.show();
    }

    /**
     * Returns true for every action; an unknown action opens nothing and never answers the
     * callback.
     */
    @Override
    public boolean execute(String action, JSONArray args,
            CallbackContext callbackContext) throws JSONException
    {
        this.callbackContext = callbackContext;
        // Both arguments are read before the action is checked, so a missing value object or
        // format makes execute throw JSONException for either action.
        final JSONObject object = args.getJSONObject(0);
        final String format = args.getString(1);
        if(action.equals("date")){
            // The dialogs are created on the UI thread because execute is not called on it.
            cordova.getActivity().runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    try
                    {
                        showDatePicker(object, format);
                    }
                    catch (JSONException e)
                    {
                        Log.e(logTag, e.getMessage());
                        // The error goes through the shared field, which belongs to the most
                        // recent execute call.
                        DateTimePickerPlugin.this.callbackContext.error(e.getMessage());
                    }
                }
            });
        }
        else if(action.equals("time")){
            // Without a third argument the clock defaults to 24-hour mode.
            final boolean is24Hour = args.length() > 2 ? args.getBoolean(2) : true;
            cordova.getActivity().runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    try
                    {
                        showTimePicker(object, format, is24Hour);
                    }
                    catch (JSONException e)
                    {
                        Log.e(logTag, e.getMessage());
                        DateTimePickerPlugin.this.callbackContext.error(e.getMessage());
                    }
                }
            });
        }
        return true;
    }
}
