/*
 * A LinearLayout with pull-to-refresh: it adds a header as its first child, hidden by a negative
 * top margin, and expects the scrolling content as its second child. onInterceptTouchEvent takes
 * over a gesture once the finger moves down by more than 5px while the content is at its top.
 * onTouchEvent then drags the header by 30% of the finger's movement. On release, a header pulled
 * past margin 0 enters REFRESHING, settles at margin 0 and calls the listener; otherwise it
 * animates back to hidden. A Scroller drives both animations through computeScroll, and touches
 * are ignored until onRefreshComplete ends a refresh.
 */
package com.quaviro.sled.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.prinono.app.R;

public class JmtScrollView extends LinearLayout {

    /**
     * NORMAL means idle; DRAGGING is set on every drag step; REFRESHING makes onTouchEvent refuse
     * touches.
     */
    public enum JmtScrollState {
        NORMAL,DRAGGING,REFRESHING
    }

    public interface JmtScrollRefreshListener{
        void onRefresh(JmtScrollView JmtScrollView);
    }

    private Context context;

    private View headerView;

    private ImageView indicatorView;

    private TextView refreshHintView;

    private TextView refreshTimeView;

    private ProgressBar progressBar;

    private JmtScrollState state = JmtScrollState.NORMAL;

    /**
     * Starts in dp, and initView converts it once to pixels; at density 2.0, -50 * 2 + 0.5 =
     * -99.5, which truncates to -99.
     */
    private int hiddenMargin = -50;

    private Scroller scroller ;

    /**
     * This is the raw screen Y of the previous event, shared by the intercept and touch handlers
     * so a taken-over gesture continues from the same point.
     */
    private int lastY;

    private JmtScrollRefreshListener refreshListener;

    private String lastRefreshTime;

    public JmtScrollView(Context context) {
        super(context);
        this.context=context;
        initView();
    }

    /**
     * Adding 0.5 before truncating rounds positive results to the nearest pixel; 50dp at density
     * 1.5 gives 75.5, which truncates to 75.
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public JmtScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }

    private void initView()
    {
        hiddenMargin = dpToPx(context,hiddenMargin);

        scroller = new Scroller(context);

        // With a null root, the header's own root layout params are dropped and the params built
        // below apply instead.
        headerView = LayoutInflater.from(context).inflate(R.layout.scroll_top,null);

        indicatorView = (ImageView) headerView.findViewById(R.id.indicator);
        progressBar = (ProgressBar)headerView.findViewById(R.id.progress);
        refreshHintView = (TextView)headerView.findViewById(R.id.refresh_hint);
        refreshTimeView = (TextView)headerView.findViewById(R.id.refresh_time);

        // The height equals -hiddenMargin and the top margin equals hiddenMargin, so the header
        // sits exactly above the top edge; with -99 that is height 99 and margin -99.
        LayoutParams layoutParams =new LayoutParams(LayoutParams.MATCH_PARENT, -hiddenMargin);
        layoutParams.topMargin = hiddenMargin;
        layoutParams.gravity = Gravity.CENTER;

        // The header is added here, so it is child 0 and content added later is child 1, which
        // onInterceptTouchEvent checks.
        addView(headerView, layoutParams);

        lastRefreshTime = "2015-11-11 11:11:11";

        if(lastRefreshTime != null)
        {
            setRefreshTime(lastRefreshTime);
        }
    }

    private void dragHeader(int deltaY)
    {
        state=JmtScrollState.DRAGGING;
        LinearLayout.LayoutParams layoutParams = (LayoutParams)headerView.getLayoutParams();

        // A 30% damping factor applies: with topMargin -99 and deltaY 100, the new margin is -99 +
        // 30 = -69.
        layoutParams.topMargin = (int) (layoutParams.topMargin +  deltaY * 0.3f);

        headerView.setLayoutParams(layoutParams);
        headerView.invalidate();
        invalidate();

        refreshTimeView.setVisibility(VISIBLE);
        refreshHintView.setVisibility(VISIBLE);
        indicatorView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);

        // A margin above 0 means the whole header is showing plus extra space, so lifting the
        // finger now would refresh.
        if(layoutParams.topMargin>0)
        {
            refreshHintView.setText(getResources().getText(R.string.jmt_refresh_release_text));

            indicatorView.setImageResource(R.drawable.jmt_refresh_up);
        }
        else
        {
            refreshHintView.setText(getResources().getText(R.string.jmt_refresh_down_text));

            indicatorView.setImageResource(R.drawable.jmt_refresh_down);
        }
    }

    private void onFingerUp()
    {
        LayoutParams layoutParams = (LayoutParams)headerView.getLayoutParams();

        int topMargin = layoutParams.topMargin;

        // This uses the same threshold as the hint in dragHeader, so the release text and the
        // outcome agree.
        if(topMargin>0)
        {
            state=JmtScrollState.REFRESHING;
            startRefreshing();
        }
        else
        {
            state=JmtScrollState.NORMAL;
            resetHeader();
        }
    }

    private void resetHeader()
    {
        LayoutParams layoutParams = (LayoutParams)headerView.getLayoutParams();

        int topMargin = layoutParams.topMargin;

        // The header moves from where it is to its hidden position, also from a shown header
        // when a refresh ends.
        scroller.startScroll(0, topMargin, 0, hiddenMargin - topMargin);

        invalidate();

    }

    private void startRefreshing()
    {
        LayoutParams layoutParams = (LayoutParams)headerView.getLayoutParams();

        int topMargin = layoutParams.topMargin;

        indicatorView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        refreshHintView.setVisibility(GONE);

        // Animates from the current margin to 0, so the header stays fully shown while refreshing.
        scroller.startScroll(0,topMargin,0,0 - topMargin);

        invalidate();

        if(refreshListener != null)
        {
            // The listener is called right after the animation starts, on the thread delivering
            // the touch; the refresh ends only when onRefreshComplete is called.
            refreshListener.onRefresh(this);
        }
    }

    private void setRefreshText(String text)
    {
        refreshTimeView.setText(text);
    }

    private void setRefreshTime(String refreshTime)
    {
        refreshTimeView.setText(refreshTime);
    }

    @Override
    public void computeScroll() {
        // This is true while an animation runs; each frame copies the current Y into the margin,
        // and postInvalidate schedules the next frame.
        if(scroller.computeScrollOffset())
        {
            int y = scroller.getCurrY();

            LayoutParams layoutParams = (LayoutParams)headerView.getLayoutParams();

            // Clamping to hiddenMargin keeps the header from moving above its hidden position.
            layoutParams.topMargin = Math.max(y,hiddenMargin);

            headerView.setLayoutParams(layoutParams);

            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        int action = ev.getAction();
        // Raw screen Y is used, so moving the header does not shift the reference point the way a
        // view-relative Y would.
        int tmpY = (int)ev.getRawY();

        switch(action){
            case MotionEvent.ACTION_DOWN:
                lastY = tmpY;
                break;
            case MotionEvent.ACTION_MOVE:

                float difY = (tmpY - lastY);
                lastY = tmpY;

                // Only a downward step of more than 5px between two events, with the content
                // (the child after the header) scrolled to its top, is taken from the children.
                if(difY>5 && !getChildAt(1).canScrollVertically(-1))
                {
                    // Returning true routes the rest of the gesture to onTouchEvent; lastY is
                    // already updated, so the next move is measured from here.
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if(state==JmtScrollState.REFRESHING)
        {
            return false;
        }
        int Y = (int)event.getRawY();

        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                lastY = Y;
                break;

            case MotionEvent.ACTION_MOVE:
                // The delta is taken from the previous event, so dragHeader accumulates small
                // steps rather than the total distance.
                dragHeader(Y - lastY);
                lastY = Y;
                break;

            case MotionEvent.ACTION_UP:
                onFingerUp();
                break;
        }

        // Returning true claims the whole gesture, so later move and up events come here.
        return true;
    }

    /** Ends the refresh that onRefresh began: the header hides and touches pull again. */
    public void onRefreshComplete()
    {
        state=JmtScrollState.NORMAL;
        resetHeader();
    }

    public void setRefreshListener(JmtScrollRefreshListener refreshListener)
    {
        this.refreshListener = refreshListener;
    }
}
