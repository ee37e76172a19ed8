// Stand-in for Apache Cordova 2.x's org.apache.cordova.IceCreamCordovaWebViewClient (not served by Maven
// Central): the page client for API 11 and later; same behaviour as CordovaWebViewClient here.
package org.apache.cordova;

import org.apache.cordova.api.CordovaInterface;

public class IceCreamCordovaWebViewClient extends CordovaWebViewClient {
    public IceCreamCordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
        super(cordova, view);
    }
}
