/*
 * An ImageView that passes every onSizeChanged call to one optional listener with the new and
 * previous width and height. setListener replaces that listener, and null stops the notifications.
 */
package com.quaviro.sled.pushmsg.chatview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SizeChangeImageView extends ImageView {
    
    public interface SizeChangeListener {
        void sizeChanged(int w, int h, int oldw, int oldh);
    }
    
    protected SizeChangeListener listener;

    public SizeChangeImageView(Context context) {
        super(context);
    }

    public SizeChangeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeChangeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The parent runs first, so the view already reports its new size when the listener is
        // called.
        super.onSizeChanged(w, h, oldw, oldh);
        if(listener != null) {
            listener.sizeChanged(w, h, oldw, oldh);
        }
    }
    
    public void setListener(SizeChangeListener listener) {
        this.listener = listener;
    }
    
}
