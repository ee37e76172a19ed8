/*
 * Base class for Cordova plugins that keeps the CordovaInterface as a HostActivity when it is one;
 * otherwise cordovaInterface stays null.
 */
package com.quaviro.touch;

import com.prinono.app.HostActivity;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;

public class BTPlugin extends CordovaPlugin
{
    public HostActivity cordovaInterface;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView)
    {
        super.initialize(cordova, webView);
        if(cordova instanceof HostActivity)
            cordovaInterface = (HostActivity)cordova;
    }
}
