/*
 * A FrameLayout that fills itself with the ui_refreshview_header layout when constructed. Both
 * constructors end in inflateView, which inflates that layout straight into this frame and does
 * not use the attributes.
 */
package com.quaviro.sled.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.prinono.app.R;

public class LoadingLayout extends FrameLayout {
    public LoadingLayout(Context context) {
        super(context);
        init(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context, attrs);
    }

    private void init(Context context){
        inflateView(context, null);
    }

    private void inflateView(Context context, AttributeSet attrs){
        LayoutInflater.from(context).inflate(R.layout.ui_refreshview_header, this);
    }
}
