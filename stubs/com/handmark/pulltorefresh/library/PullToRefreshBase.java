/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase (Android-PullToRefresh, not served):
 * a vertical layout of a text header, the refreshable view and a text footer. Pulling the view down from
 * its top (or, in mode BOTH, up from its end) past a line and releasing starts a refresh: the listener is
 * told, and the screen ends it with onRefreshComplete().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only two modes exist here. The library also has DISABLED, PULL_FROM_END and
     * MANUAL_REFRESH_ONLY, so in this stub a pull up from the end works only in BOTH.
     */
    public enum Mode { PULL_FROM_START, BOTH }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final Label header, footer;
    private final FrameLayout frame;
    private final T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean scrollingWhileRefreshing;
    private boolean refreshing;
    private Label pulling;
    private float downY;
    private final int touchSlop;
    private boolean built;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new Label(context, "下拉刷新", "松开刷新", "正在刷新...");
        footer = new Label(context, "上拉加载更多", "松开加载", "正在加载...");
        frame = new FrameLayout(context);
        refreshableView = createRefreshableView(context, attrs);
        frame.addView(refreshableView, new FrameLayout.LayoutParams(-1, -1));
        addView(header, new LayoutParams(-1, 0));
        addView(frame, new LayoutParams(-1, 0, 1f));
        addView(footer, new LayoutParams(-1, 0));
        built = true;
    }

    /** Children given in a layout go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (built && refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            // When the refreshable view is not a ViewGroup, the child goes beside the header and
            // footer here. The library throws UnsupportedOperationException in that case instead.
            super.addView(child, index, params);
        }
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.onRefreshListener2 = listener;
    }

    public void setScrollingWhileRefreshingEnabled(boolean enabled) {
        this.scrollingWhileRefreshing = enabled;
    }

    /** The texts of the header (includeStart) and/or the footer (includeEnd). */
    public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            public void setLastUpdatedLabel(CharSequence label) {
                if (includeStart) header.updated = label;
                if (includeEnd) footer.updated = label;
            }

            public void setPullLabel(CharSequence label) {
                if (includeStart) header.pull = label;
                if (includeEnd) footer.pull = label;
            }

            public void setRefreshingLabel(CharSequence label) {
                if (includeStart) header.refreshingText = label;
                if (includeEnd) footer.refreshingText = label;
            }

            public void setReleaseLabel(CharSequence label) {
                if (includeStart) header.release = label;
                if (includeEnd) footer.release = label;
            }
        };
    }

    /** Shown in the view's place while an adapter view has no items. */
    public void setEmptyView(View emptyView) {
        if (emptyView.getParent() instanceof ViewGroup) ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        frame.addView(emptyView, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
        if (refreshableView instanceof AdapterView) ((AdapterView<?>) refreshableView).setEmptyView(emptyView);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void onRefreshComplete() {
        // The header and footer drop to zero height at once, whereas the library scrolls them back
        // with an animation.
        refreshing = false;
        header.show(0, null);
        footer.show(0, null);
    }

    private boolean atStart() {
        return !refreshableView.canScrollVertically(-1);
    }

    private boolean atEnd() {
        return !refreshableView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (refreshing) return !scrollingWhileRefreshing;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                pulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getY() - downY;
                if (dy > touchSlop && atStart()) pulling = header;
                else if (dy < -touchSlop && mode == Mode.BOTH && atEnd()) pulling = footer;
                return pulling != null;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (pulling == null || refreshing) return refreshing;
        int distance = (int) Math.abs(e.getY() - downY) / 2;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                pulling.show(distance, distance >= pulling.line() ? pulling.release : pulling.pull);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (e.getActionMasked() == MotionEvent.ACTION_UP && distance >= pulling.line()) {
                    refreshing = true;
                    pulling.show(pulling.line(), pulling.refreshingText);
                    notifyRefresh(pulling == header);
                } else {
                    pulling.show(0, null);
                }
                pulling = null;
                return true;
        }
        return true;
    }

    private void notifyRefresh(boolean fromStart) {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null && fromStart) {
            onRefreshListener2.onPullDownToRefresh(this);
        } else if (onRefreshListener2 != null) {
            onRefreshListener2.onPullUpToRefresh(this);
        }
    }

    /** A header or footer: its height follows the pull, its text tells what a release does. */
    private static class Label extends TextView {
        CharSequence pull, release, refreshingText, updated;

        Label(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
            super(context);
            this.pull = pull;
            this.release = release;
            this.refreshingText = refreshing;
            setGravity(Gravity.CENTER);
        }

        int line() {
            // The release line is a fixed 50 dp, whereas the library uses the height of its
            // loading header.
            return (int) (50 * getResources().getDisplayMetrics().density);
        }

        void show(int height, CharSequence text) {
            setText(updated == null || text == null ? text : text + "\n" + updated);
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = height;
            setLayoutParams(params);
        }
    }
}
