/*
 * Supplies a wheel with one text row per integer from min to max inclusive, using the onewheel
 * layout.
 */
package com.prinono.app;

import android.content.Context;

/** Wheel rows showing the numbers min..max, optionally formatted (e.g. "%02d"). */
public class NumericWheelTextAdapter extends WheelTextAdapter {
    private final int min;
    private final int max;
    private final String format;

    public NumericWheelTextAdapter(Context context, int min, int max) {
        this(context, min, max, null);
    }

    public NumericWheelTextAdapter(Context context, int min, int max, String format) {
        super(context, R.layout.onewheel, R.id.oneWheelText);
        this.min = min;
        this.max = max;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // Both ends count: min 5 and max 10 give 6 rows.
        return max - min + 1;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // The row index is an offset from min: with min 0 and "%02d", index 7 shows "07".
        int value = min + index;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }
}
