/*
 * Shows each array item as the text of one wheel row on the onewheel layout; the row count is the
 * array's length.
 */
package com.prinono.app;

import android.content.Context;

/** Wheel rows showing an array's items. */
public class ArrayWheelTextAdapter<T> extends WheelTextAdapter {
    private final T[] items;

    public ArrayWheelTextAdapter(Context context, T[] items) {
        super(context, R.layout.onewheel, R.id.oneWheelText);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // String.valueOf turns a null item into the text "null".
        return String.valueOf(items[index]);
    }
}
