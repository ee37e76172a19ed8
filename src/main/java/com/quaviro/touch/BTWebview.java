/*
 * A CordovaWebView that intercepts every touch event at its own level. It also remembers the last
 * http or https URL it loaded, so that reloadCurrentUrl can return there after loadErrorPage shows
 * the bundled error page. Both loadUrl overloads pass the URL to the superclass first and then
 * decide whether to record it.
 */
package com.quaviro.touch;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.Map;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.LOG;

public class BTWebview extends CordovaWebView
{
    private String logTag = "BTWebview";
    public String currentUrl;

    public BTWebview(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        LOG.d(logTag, "BTWebview init()");
    }

    /**
     * Returning true sends every touch event to this view's own onTouchEvent, so child views never
     * receive them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        //intercept all the touch event
        return true;
    }

    public void loadErrorPage()
    {
        loadUrl("file:///android_asset/web_error/html/a.html");
    }

    public void reloadCurrentUrl()
    {
        // currentUrl stays null until a web URL is loaded, and in that case nothing is reloaded.
        if(!TextUtils.isEmpty(currentUrl))
        {
            loadUrl(currentUrl);
        }
    }

    @Override
    public void loadUrl(String url)
    {
        super.loadUrl(url);

        if ((url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) &&
            !"file:///android_asset/web_error/html/a.html".equals(url))
        {
            currentUrl = url;
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> headers)
    {
        pluginManager.init();
        super.loadUrl(url, headers);

        if ((url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) &&
            !"file:///android_asset/web_error/html/a.html".equals(url))
        {
            currentUrl = url;
        }
    }
}
