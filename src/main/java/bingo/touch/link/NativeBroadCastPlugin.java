/*
 * A Cordova plugin that dispatches JavaScript actions to same-named methods by reflection. It also
 * listens for "<packageName>.action.BT_BROADCAST" broadcasts on the host activity. A broadcast's
 * "key" extra names a method of this plugin called with (key, intent), but only when the key is in
 * allowedActions. initialize registers the receiver and onDestroy unregisters it, so it lives
 * exactly as long as the plugin.
 */
package bingo.touch.link;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.prinono.app.AppConfig;
import com.prinono.app.ReflectUtils;
import com.prinono.app.SessionExpiredListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class NativeBroadCastPlugin extends CordovaPlugin{

    private CordovaWebView webView;

	/**
	 * Keys that broadcasts are allowed to invoke; the receiver reads the list while holding the
	 * list's own lock.
	 */
	protected List<String> allowedActions = new ArrayList<String>();

    protected BroadcastReceiver receiver;

    /**
     * Builds "class:message", or only the class name when the message is null; sent to JavaScript
     * as the error text.
     */
    protected String describeError(Exception e){
        String name = e.getClass().getName();
        if (e.getMessage() != null)
        {
            return (name + ":" + e.getMessage());
        }
        else
        {
            return name;
        }
    }

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException
    {
    	SessionExpiredListener activity = (SessionExpiredListener) cordova.getActivity();

    	try{
    		ReflectUtils.invokePath(this, action + "({0},{1})",
                    new Object[]{args, callbackContext},
                    new Class[]{JSONArray.class, CallbackContext.class});

	    }catch(Exception e){
    		e.printStackTrace();
    		callbackContext.error(describeError(e));
    	}
    	// Always true; a failed dispatch is reported through callbackContext.error.
    	return true;
    }

	@Override
	public void initialize(CordovaInterface ci, CordovaWebView webView){
		super.initialize(ci, webView);
        this.webView = webView;
        IntentFilter filter = new IntentFilter(AppConfig.packageName + ".action.BT_BROADCAST");
        // The receiver is also stored in the field so onDestroy can unregister this exact
        // instance.
        ci.getActivity().registerReceiver(receiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    String key = intent.getStringExtra("key");
                    synchronized (allowedActions){
                        // Keys not in the list are ignored. The lock is held during the reflective
                        // call, so the list cannot change while a key runs.
                        if(allowedActions.contains(key)) {
                            ReflectUtils.invokePath(NativeBroadCastPlugin.this, key + "({0},{1})",
                                    new Object[]{key, intent},
                                    new Class[]{String.class, Intent.class});
                        }
                    }
                }catch (Exception e){
                    // Failures from the method lookup or the call are only printed, and the
                    // broadcast is dropped.
                    e.printStackTrace();
                }
            }
        }, filter);
	}
	@Override
    public void onDestroy() {
		// Unregistered before the superclass teardown, while cordova's activity is still
		// reachable.
		cordova.getActivity().unregisterReceiver(receiver);
		super.onDestroy();
    }
}
