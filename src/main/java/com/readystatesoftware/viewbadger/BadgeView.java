/*
 * Wraps the target in a new FrameLayout that takes the target's index and layout params in its
 * parent. The target fills the frame and the badge is added on top of it. applyLayout turns
 * badgePosition and badgeMargin into a wrap-content FrameLayout gravity with equal margins on all
 * sides, and both setters reapply it. With a null target, or one that has no parent, the badge
 * stays detached and the setters only store their values.
 */
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small text badge (an unread count) drawn over a corner of a target view: the target is put in
 * a FrameLayout, in its place in its parent, together with the badge. Hidden until show().
 */
public class BadgeView extends TextView {
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;

    private int badgePosition = POSITION_TOP_RIGHT;
    private int badgeMargin;

    public BadgeView(Context context, View target) {
        super(context);
        setVisibility(GONE);
        // The cast assumes the target's parent is a ViewGroup, as every parent that can hold child
        // views is.
        ViewGroup parent = target == null ? null : (ViewGroup) target.getParent();
        if (parent == null) {
            return;
        }
        FrameLayout frame = new FrameLayout(context);
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        // The target has to leave its parent before it can be added to the frame, since a view can
        // have only one parent.
        parent.removeView(target);
        parent.addView(frame, index, params);
        frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame.addView(this);
        // The badge's layout params only become FrameLayout params here, once the frame holds it,
        // so this is the first applyLayout that takes effect.
        applyLayout();
    }

    public void setBadgePosition(int position) {
        badgePosition = position;
        applyLayout();
    }

    public void setBadgeMargin(int margin) {
        badgeMargin = margin;
        applyLayout();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private void applyLayout() {
        // Skips while the badge is not inside a FrameLayout, so a setter called on a detached
        // badge changes nothing visible.
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        boolean top = badgePosition == POSITION_TOP_LEFT || badgePosition == POSITION_TOP_RIGHT;
        boolean left = badgePosition == POSITION_TOP_LEFT || badgePosition == POSITION_BOTTOM_LEFT;
        // POSITION_BOTTOM_LEFT gives BOTTOM|LEFT. A value outside the four constants counts as
        // neither top nor left, which gives BOTTOM|RIGHT.
        lp.gravity = (top ? Gravity.TOP : Gravity.BOTTOM) | (left ? Gravity.LEFT : Gravity.RIGHT);
        lp.setMargins(badgeMargin, badgeMargin, badgeMargin, badgeMargin);
        setLayoutParams(lp);
    }
}
