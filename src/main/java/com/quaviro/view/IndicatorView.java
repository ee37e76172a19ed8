/*
 * Draws a row of dots from an Adapter, plus a separate indicator view kept exactly over the dot at
 * currentIndex. setAdapter builds the dots and the indicator. onMeasure sizes the indicator to the
 * current dot and onLayout places it there. setIndex moves it to another dot, sliding it when
 * animEnabled is set. The indicator is placed by calling layout directly, so setAdapter must run
 * before setIndex, and the index must name an existing dot.
 */
package com.quaviro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prinono.app.FloatAnimator;

public class IndicatorView extends RelativeLayout {
    protected Adapter adapter;
    /**
     * When false, setIndex jumps the indicator to the new dot without animating.
     */
    protected boolean animEnabled=true;
    /**
     * Dot the indicator covers. setAdapter resets it to 0, and nothing checks it against
     * itemCount.
     */
    protected int currentIndex;
    protected LinearLayout dotsLinearLayout;
    protected int itemCount;
    protected View indicatorView;


    public IndicatorView(Context context) {
        super(context);
        initialize();
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public Adapter getAdapter(){
        return adapter;
    }

    /**
     * The dot row spans the full width and is centred vertically; its gravity centres the dots
     * within that width.
     */
    protected void initialize() {
        dotsLinearLayout = new LinearLayout(getContext());
        addView(dotsLinearLayout);
        LayoutParams lp = new LayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT, TRUE);
        dotsLinearLayout.setLayoutParams(lp);
        dotsLinearLayout.setGravity(Gravity.CENTER);

    }

    /**
     * Lays the indicator over the current dot. Dot positions are relative to the row, so the row's
     * left and top are added. Needs a dot at currentIndex.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (indicatorView != null) {
            View view = dotsLinearLayout.getChildAt(currentIndex);
            indicatorView.layout(view.getLeft() + dotsLinearLayout.getLeft(), view.getTop() + dotsLinearLayout.getTop(), view.getRight() + dotsLinearLayout.getLeft(), view.getBottom() + dotsLinearLayout.getTop());

        }
    }

    /**
     * Forces the indicator to the current dot's exact measured size. It reads sizes that super has
     * just measured, so the super call must come first, and at least one dot must exist.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (indicatorView != null) {
            View view = dotsLinearLayout.getChildAt(currentIndex);
            indicatorView.measure(MeasureSpec.makeMeasureSpec(view.getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    /**
     * Rebuilds the dots from scratch, asking the adapter for each one without a convert view, then
     * swaps in the adapter's indicator. The count is read once, so later changes in the adapter
     * show only after another setAdapter call.
     */
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        itemCount = adapter.getCount();
        dotsLinearLayout.removeAllViews();
        removeView(indicatorView);
        for (int i = 0; i < itemCount; i++) {
            View dotView = adapter.getView(i, null, dotsLinearLayout);
            dotsLinearLayout.addView(dotView);
        }
        indicatorView = adapter.getIndicatorView();
        addView(indicatorView);
        // Keeps the indicator drawn on top of the dot row.
        indicatorView.bringToFront();
        currentIndex = 0;
    }

    public void setAnimEnabled(boolean animEnabled) {
        this.animEnabled = animEnabled;
    }

    /**
     * Records the new index first, so any layout pass during or after the slide puts the indicator
     * on the new dot. Only left moves between frames, while top and bottom come from the target
     * dot. For example, sliding from left 40 to 100 puts left at 70 halfway through.
     */
    public void setIndex(int index) {
        currentIndex = index;
        final View targetView = dotsLinearLayout.getChildAt(currentIndex);
        final int toLeft = targetView.getLeft() + dotsLinearLayout.getLeft();
        if(animEnabled) {
            final int fromLeft = indicatorView.getLeft();
            FloatAnimator valueAnimator = FloatAnimator.ofFloat(0.0F, 1.0F).setDuration(200L);
            valueAnimator.addUpdateListener(new FloatAnimator.UpdateListener() {
                @Override
                public void onAnimationUpdate(FloatAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    int left = (int) (fromLeft + (toLeft - fromLeft) * value);
                    indicatorView.layout(left, targetView.getTop() + dotsLinearLayout.getTop(), left + targetView.getWidth(), targetView.getBottom() + dotsLinearLayout.getTop());
                }
            });
            valueAnimator.start();
        } else{
            indicatorView.layout(toLeft, targetView.getTop() + dotsLinearLayout.getTop(), toLeft+targetView.getWidth(), targetView.getBottom() + dotsLinearLayout.getTop());

        }
    }

    /**
     * Besides the BaseAdapter methods that supply the dots, it must supply the indicator view. As
     * a non-static inner class, each instance needs an enclosing IndicatorView.
     */
    public abstract class Adapter extends BaseAdapter {
        public abstract View getIndicatorView();
    }
}
