/*
 * Infers whether the soft keyboard is showing from the layout passes of a FrameLayout. onLayout
 * keeps the largest bottom edge seen so far as a reference height. It reports INIT on the first
 * pass, SHOW whenever the bottom edge is below the reference, and HIDE when the bottom edge
 * returns to the reference after a SHOW. Each state goes to the single listener set through
 * setOnKeyboardStateChangedListener, and can also be polled through hasKeyboard and getRawHeight.
 */
package com.quaviro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class KeyboardListenFrameLayout extends FrameLayout {

    /**
     * State codes are negative bytes, passed to the listener widened to int.
     */
    public static final byte KEYBOARD_STATE_INIT = -1;
    public static final byte KEYBOARD_STATE_HIDE = -2;
    public static final byte KEYBOARD_STATE_SHOW = -3;
    private static final String TAG = KeyboardListenFrameLayout.class.getSimpleName();
    /**
     * 标记是否初始化了布局
     */
    private boolean mHasInit;

    /**
     * 标记键盘是否已呼出
     */
    private boolean mHasKeyboard;

    /**
     * 原始布局高度
     */
    private int rawHeight;

    /**
     * 高度变化的监听
     */
    private IOnKeyboardStateChangedListener onKeyboardStateChangedListener;

    public KeyboardListenFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public KeyboardListenFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardListenFrameLayout(Context context) {
        super(context);
    }

    /**
     * 获取原始布局高度
     * 
     * @return 如果没有初始化则返回0
     */
    public int getRawHeight() {
        return rawHeight;
    }

    /**
     * 是否呼出键盘
     */
    public boolean hasKeyboard() {
        return mHasKeyboard;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The first pass stores its bottom edge as the reference, so a listener registered after
        // that pass never receives INIT.
        if (!mHasInit) {
            mHasInit = true;
            rawHeight = b;
            if (onKeyboardStateChangedListener != null) {
                onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_INIT);
            }
        } else {
            // Keeps the maximum, so a later layout that is taller than the first one raises the
            // reference.
            rawHeight = rawHeight < b ? b : rawHeight;
        }

        // Fires on every pass while the bottom edge is lower, e.g. reference 1920 and bottom 1100
        // report SHOW each time. The first pass cannot fire here because rawHeight was just set
        // equal to b.
        if (mHasInit && rawHeight > b) {
            mHasKeyboard = true;
            if (onKeyboardStateChangedListener != null) {
                onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
            }
        }

        // HIDE needs an earlier SHOW, so a layout at full height with no keyboard reports nothing.
        if (mHasInit && mHasKeyboard && rawHeight == b) {
            mHasKeyboard = false;
            if (onKeyboardStateChangedListener != null) {
                onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
            }
        }
    }

    /**
     * 设置高度变化的监听
     */
    public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
        onKeyboardStateChangedListener = listener;
    }

    public interface IOnKeyboardStateChangedListener {

        public void onKeyboardStateChanged(int state);
    }
}
