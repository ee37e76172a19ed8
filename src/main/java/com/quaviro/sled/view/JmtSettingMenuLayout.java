/*
 * A GridView that reports the full height of all its rows, so it can sit inside a scrolling parent
 * without showing just one row.
 */
package com.quaviro.sled.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class JmtSettingMenuLayout extends GridView {

    public JmtSettingMenuLayout(Context context) {
        super(context);
    }

    public JmtSettingMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JmtSettingMenuLayout(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 重写该方法，达到使GridView适应ScrollView的效果
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's size bits. With
        // AT_MOST, the grid measures to the total height of its rows rather than the one-row
        // height it gives when the height is unspecified.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
