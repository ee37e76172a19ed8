/*
 * Runs a vertical picker wheel built from plain child views: rebuild lays out visibleItems rows
 * from the adapter, centred on currentItem, and gives the current row the wheel_val background. A
 * GestureDetector sums vertical scroll distance in dragged and moves the current item by one for
 * every full row height. A cyclic wheel wraps indexes around the item count, while a non-cyclic
 * one ignores moves past either end. Each actual change rebuilds the rows and tells every changing
 * listener the old and new index.
 */
package com.quaviro.touch.plugins.wheel;

import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.prinono.app.R;
import com.prinono.app.WheelChangedListener;
import com.prinono.app.WheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: shows the visible rows around the current item (the middle row, on the
 * wheel_val band), and a drag moves the current item one row per row height dragged.
 */
public class WheelView extends LinearLayout {
    private WheelTextAdapter adapter;
    /**
     * Rows shown at once. With an odd count the current item sits exactly in the middle.
     */
    private int visibleItems = 5;
    private int currentItem;
    private boolean cyclic;
    private final List<WheelChangedListener> changingListeners = new ArrayList<WheelChangedListener>();
    private final GestureDetector gestures;
    /**
     * Scroll distance not yet turned into whole rows. It carries over between onScroll calls
     * within one gesture.
     */
    private float dragged;

    public WheelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundResource(R.drawable.wheel_bg);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch starts a fresh sum. Returning true makes the detector deliver the
                // scrolls that follow.
                dragged = 0;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                dragged += dy;
                // The height of the first row is used, and at least 1: before layout a height of 0
                // would make the loop below never end.
                int rowHeight = Math.max(1, getChildCount() > 0 ? getChildAt(0).getHeight() : 1);
                while (Math.abs(dragged) >= rowHeight) {
                    int step = dragged > 0 ? 1 : -1;
                    dragged -= step * rowHeight;
                    // A positive dy (finger moving up) selects the next item. For example, with
                    // rows of 40 and scrolls of 25 and 25, dragged reaches 50, one step is taken
                    // and 10 is kept.
                    setCurrentItem(currentItem + step);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public void setViewAdapter(WheelTextAdapter adapter) {
        this.adapter = adapter;
        // Clamps the selection into the new adapter's range, for example from 7 to 4 for 5 items,
        // or to 0 when it has none.
        if (currentItem >= adapter.getItemsCount()) {
            currentItem = Math.max(0, adapter.getItemsCount() - 1);
        }
        rebuild();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    public void setCurrentItem(int index, boolean animated) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            // Wraps negative indexes as well: for -1 with 10 items, (-1 % 10 + 10) % 10 = 9.
            index = ((index % count) + count) % count;
        } else if (index < 0 || index >= count) {
            return;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuild();
            // Iterates over a copy, so a listener may add listeners during the callback without
            // breaking the loop.
            for (WheelChangedListener listener : new ArrayList<WheelChangedListener>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    public void addChangingListener(WheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void rebuild() {
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        int half = visibleItems / 2;
        // Rows run from currentItem - half to currentItem - half + visibleItems - 1. With 5 rows
        // and current item 0, that is -2 to 2.
        for (int row = currentItem - half; row < currentItem - half + visibleItems; row++) {
            int index = cyclic ? ((row % count) + count) % count : row;
            View item;
            if (index < 0 || index >= count) {
                // A row outside a non-cyclic range still gets a view, made invisible, so it keeps
                // its space and the current row stays in the middle.
                item = adapter.getItem(0, null, this);
                item.setVisibility(INVISIBLE);
            } else {
                item = adapter.getItem(index, null, this);
            }
            if (row == currentItem) {
                item.setBackgroundResource(R.drawable.wheel_val);
            }
            addView(item);
        }
    }
}
