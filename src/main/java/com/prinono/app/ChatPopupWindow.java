/*
 * Builds the menu's views in code on each show. They form a vertical list on a dark grey
 * background, with an optional light grey title row and one white row per item, shown as a
 * focusable dropdown under the anchor.
 */
package com.prinono.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The long-press menu of a chat bubble: a title and the item labels under the bubble; tapping an
 * item closes the menu and reports the item's position.
 */
public class ChatPopupWindow {
    public interface ItemClickListener {
        void itemClick(int position);
    }

    private final Context context;
    private PopupWindow popup;

    public ChatPopupWindow(Context context) {
        this.context = context;
    }

    public void show(View anchor, String title, String[] items, final ItemClickListener listener) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.rgb(0x44, 0x44, 0x44));
        // An empty or null title adds no row, and item positions count from 0 either way.
        if (title != null && title.length() > 0) {
            TextView titleView = line(title);
            titleView.setTextColor(Color.LTGRAY);
            list.addView(titleView);
        }
        for (int i = 0; i < items.length; i++) {
            final int position = i;
            TextView item = line(items[i]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // popup is read from the field at click time, so it holds the window of the
                    // latest show.
                    popup.dismiss();
                    // With a null listener, a tap still closes the menu.
                    if (listener != null) {
                        listener.itemClick(position);
                    }
                }
            });
            list.addView(item);
        }
        popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable, together with outside touch, lets a tap outside close the popup.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
    }

    private TextView line(String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        // Padding is in raw pixels, not dp.
        view.setPadding(24, 16, 24, 16);
        return view;
    }
}
