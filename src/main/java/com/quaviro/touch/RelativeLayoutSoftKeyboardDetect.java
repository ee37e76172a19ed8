package com.quaviro.touch;

import android.content.Context;
import android.widget.RelativeLayout;

import com.prinono.app.HostActivity;

import org.apache.cordova.api.LOG;

public class RelativeLayoutSoftKeyboardDetect extends RelativeLayout
{
    private int oldHeight = 0;  // Need to save off the old height
    private int oldWidth = 0;
    private int alternateWidth = 0;
    private int expectedWidth = 0;
    private HostActivity host = null;  // This is a reference back to the host

    public RelativeLayoutSoftKeyboardDetect(Context context, int width,
            int height)
    {
        super(context);
        alternateWidth = width;
        expectedWidth = height;
        host = (HostActivity) context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        LOG.v("SoftKeyboardDetect", "We are in our onMeasure method");

        // Get the current height of the View
        int newHeight = MeasureSpec.getSize(heightMeasureSpec);
        int newWidth = MeasureSpec.getSize(widthMeasureSpec);

        LOG.v("SoftKeyboardDetect", "Old Height = %d", oldHeight);
        LOG.v("SoftKeyboardDetect", "Height = %d", newHeight);
        LOG.v("SoftKeyboardDetect", "Old Width = %d", oldWidth);
        LOG.v("SoftKeyboardDetect", "Width = %d", newWidth);

        // If the oldHeight = 0 then this is the first time through and we don't
        // want to send an event
        // or if old height and new height are equal we will ignore the event
        if ((oldHeight == 0) || (oldHeight == newHeight))
        {
            LOG.d("SoftKeyboardDetect", "Ignore this event");
        }
        else
        {
            // If the new width matches what we think the portrait width of the
            // app should be then we are in portrait.
            // Swap the alternate width and the expected width

            if (expectedWidth == newWidth)
            {
                int tmp = expectedWidth;
                expectedWidth = alternateWidth;
                alternateWidth = tmp;
                LOG.v("SoftKeyboardDetect", "Orientation Change");
            }

            // If the new height is greater than the old height that means the
            // keyboard has gone away,
            // if its smaller os it has come up

            else if (newHeight > oldHeight)
            {
                if (host != null)
                    host.webView
                            .sendJavascript("cordova.fireDocumentEvent('hidekeyboard');");
            }
            else if (newHeight < oldHeight)
            {
                if (host != null)
                    host.webView
                            .sendJavascript("cordova.fireDocumentEvent('showkeyboard');");
            }
        }

        oldHeight = newHeight;
        oldWidth = newWidth;
    }
}
