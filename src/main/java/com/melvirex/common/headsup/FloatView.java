/*
 * Shows one HeadsUp in a floating window. setNotification fills rootView with the item's custom
 * RemoteViews or with an icon plus title and text. It also wires a tap to send the item's content
 * intent and then ask the HeadsUpNotifier singleton to slide the window out. The view can be
 * reused for a new item, since each call first clears rootView.
 */
package com.melvirex.common.headsup;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinono.app.HeadsUpNotifier;

/**
 * The floating window HeadsUpNotifier adds for one HeadsUp: its custom layout, or icon, title and
 * text. A tap sends the item's intent and slides the window out.
 */
public class FloatView extends LinearLayout {
    /**
     * One static params object, shared by every FloatView.
     */
    public static WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
    public int originalLeft;
    public LinearLayout rootView;
    private HeadsUp headsUp;

    public FloatView(Context context, int padding) {
        super(context);
        rootView = new LinearLayout(context);
        rootView.setPadding(padding, padding, padding, padding);
        // rootView spans the full width and carries the dark grey background and padding; the
        // outer layout only holds it.
        rootView.setBackgroundColor(Color.rgb(0x33, 0x33, 0x33));
        addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public HeadsUp getHeadsUp() {
        return headsUp;
    }

    public void setNotification(final HeadsUp headsUp) {
        this.headsUp = headsUp;
        rootView.removeAllViews();
        if (headsUp.getContentView() != null) {
            rootView.addView(headsUp.getContentView().apply(getContext(), rootView));
        } else {
            ImageView icon = new ImageView(getContext());
            // The large bitmap wins over the small icon resource when both are set.
            if (headsUp.getLargeIcon() != null) {
                icon.setImageBitmap(headsUp.getLargeIcon());
            } else {
                icon.setImageResource(headsUp.getIcon());
            }
            rootView.addView(icon);
            LinearLayout texts = new LinearLayout(getContext());
            texts.setOrientation(VERTICAL);
            texts.addView(line(headsUp.getTitle()));
            texts.addView(line(headsUp.getText()));
            rootView.addView(texts);
        }
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PendingIntent intent = headsUp.getContentIntent();
                if (intent != null) {
                    try {
                        intent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                }
                // Runs even when there is no intent or sending it fails, so a tap always dismisses
                // the window.
                HeadsUpNotifier.getInstance(getContext()).slideOut();
            }
        });
    }

    private TextView line(CharSequence text) {
        TextView view = new TextView(getContext());
        view.setTextColor(Color.WHITE);
        view.setText(text);
        return view;
    }
}
