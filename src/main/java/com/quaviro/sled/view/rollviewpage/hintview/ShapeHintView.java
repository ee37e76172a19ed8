/*
 * A horizontal row of ImageViews, one per page, that acts as a page indicator. onScroll tears down
 * and rebuilds the row for a given page count and alignment, then asks the subclass for one
 * selected and one normal drawable. Those two Drawable instances are shared by every indicator.
 * setCurrent then moves the selected drawable from currentIndex to the new index. Before the first
 * onScroll, count is 0, so setCurrent returns at its bounds check without touching the null array.
 */
package com.quaviro.sled.view.rollviewpage.hintview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinono.app.PageScrollListener;

public abstract class ShapeHintView extends LinearLayout implements PageScrollListener{

    private ImageView[] indicators;
    private Drawable selectedDrawable;
    private Drawable normalDrawable;
    private int count = 0;
    private int currentIndex = 0;

    public abstract Drawable createSelectedDrawable();

    public abstract Drawable createNormalDrawable();

    public ShapeHintView(Context context)
    {
        super(context);
    }

    public ShapeHintView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void onScroll(int count, int alignment)
    {
        // Old views are cleared and currentIndex is reset, so a rebuild with fewer pages cannot
        // leave currentIndex past the end of the new array.
        removeAllViews();
        currentIndex = 0;
        // Padding and margins are raw pixels, not dp, so the 10 px values look smaller on denser
        // screens.
        setPadding(0, 10, 0, 10);
        setOrientation(HORIZONTAL);
        // alignment: 0 = left, 1 = center, 2 = right
        switch(alignment){
        // An alignment other than 0, 1 or 2 matches no case and keeps whatever gravity was set
        // before.
        case 0:
            setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            break;
        case 1:
            setGravity(Gravity.CENTER);
            break;
        case 2:
            setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            break;
        }

        this.count = count;
        indicators = new ImageView[count];
        selectedDrawable = createSelectedDrawable();
        normalDrawable = createNormalDrawable();

        for(int i=0;i<count;i++){
            indicators[i] = new ImageView(getContext());
            LayoutParams params = new LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // 10 px on both sides puts 20 px between neighbouring indicators.
            params.setMargins(10, 0, 10, 0);
            indicators[i].setLayoutParams(params);
            indicators[i].setBackgroundDrawable(normalDrawable);

            addView(indicators[i]);
        }

        // Marks the first page; with count 0 the bounds check makes this a no-op.
        setCurrent(0);
    }

    @Override
    public void setCurrent(int index)
    {
        // Out-of-range indexes are ignored, e.g. with count 3 only 0, 1 and 2 act.
        if(index < 0 || index > count -1){
            return;
        }

        // The old indicator is reset before the new one is set, so when index equals currentIndex
        // the second call wins and the dot stays selected.
        indicators[currentIndex].setBackgroundDrawable(normalDrawable);
        indicators[index].setBackgroundDrawable(selectedDrawable);
        currentIndex = index;
    }
}
