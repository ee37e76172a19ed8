/*
 * Shows the page position as white text of the form current/total instead of dots. onScroll stores
 * the page count, applies the alignment and shows the first page; setCurrent rewrites the text
 * from the zero-based index.
 */
package com.quaviro.sled.view.rollviewpage.hintview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.prinono.app.PageScrollListener;

public class TextHintView extends TextView implements PageScrollListener
{
    private int count;

    public TextHintView(Context context)
    {
        super(context);
    }

    public TextHintView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    @Override
    public void onScroll(int count, int alignment)
    {
        this.count = count;
        setTextColor(Color.WHITE);
        // alignment: 0 = left, 1 = center, 2 = right
        switch(alignment){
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
        setCurrent(0);
    }


    @Override
    public void setCurrent(int index)
    {
        // The index is zero-based, so index 2 of 5 pages reads "3/5".
        setText((index + 1)+"/"+count);
    }
}
