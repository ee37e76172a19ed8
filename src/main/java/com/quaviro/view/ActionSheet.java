/*
 * Builds a vertical column of buttons, one per item plus a last cancel button, and shows itself as
 * the content of a title-less Dialog pinned to the bottom of the window at full width. show
 * rebuilds the buttons on every call and first dismisses any dialog still open. Each button click
 * goes through hide, and an item button then passes its index to onChoose. hide also clears the
 * dialog reference, so a later show always creates a new Dialog.
 */
package com.quaviro.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.prinono.app.Callbacks.Consumer;

/** A sheet of choices shown at the bottom of the screen, with a cancel button; tells the chosen index. */
public class ActionSheet extends LinearLayout {
    /**
     * The dialog now hosting this view, or null once hidden; only show assigns it.
     */
    private Dialog dialog;

    public ActionSheet(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ActionSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public ActionSheet(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    public void show(String[] items, final Consumer<Integer> onChoose) {
        hide();
        removeAllViews();
        for (int i = 0; i < items.length; i++) {
            // A per-iteration copy of the loop index, so the third button reports 2 rather than
            // the loop's final value.
            final int which = i;
            addButton(items[i]).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                    // hide runs before the callback, so onChoose can call show again without the
                    // new dialog being dismissed straight after.
                    onChoose.invoke(which);
                }
            });
        }
        addButton("取消").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        // A view can have only one parent; the previous dialog's content frame may still hold this
        // view, and setContentView would throw without this removal.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(this);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Applied after setContentView on the dialog's window, so the sheet spans the full width
        // and is only as tall as its buttons.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    public void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private Button addButton(String text) {
        Button button = new Button(getContext());
        button.setText(text);
        addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return button;
    }
}
