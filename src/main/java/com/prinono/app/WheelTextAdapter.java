/*
 * Subclasses supply the item count and the text for each index. getItem reuses a cached row or
 * inflates itemResource, finds itemTextResource in it, sets the text and lets configureTextView
 * style it.
 */
package com.prinono.app;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Gives a WheelView its rows: each row is the item layout with the item's text in its text view. */
public abstract class WheelTextAdapter {
    protected final Context context;
    private final int itemResource;
    private final int itemTextResource;

    protected WheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public View getItem(int index, View cachedView, ViewGroup parent) {
        // Inflating with attachToRoot false returns the row unattached, using the parent only for
        // layout params; a cached view must contain itemTextResource for the text lookup to find
        // it.
        View view = cachedView != null ? cachedView : LayoutInflater.from(context).inflate(itemResource, parent, false);
        TextView text = (TextView) view.findViewById(itemTextResource);
        text.setText(getItemText(index));
        configureTextView(text);
        return view;
    }

    /**
     * Runs after setText on every row, reused or new, so an override must set each property it
     * changes every time.
     */
    protected void configureTextView(TextView textView) {
        textView.setTextColor(Color.DKGRAY);
    }
}
