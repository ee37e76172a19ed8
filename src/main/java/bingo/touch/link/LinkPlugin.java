/*
 * A Cordova plugin that sends each JavaScript action to the method of this plugin with the same
 * name, taking (JSONArray, CallbackContext), found through ReflectUtils.invokePath. When that
 * method throws, the cause's class and message are sent back through the callback's error, and a
 * toast may show the message. Every call reports itself handled.
 */
package bingo.touch.link;

import android.widget.Toast;

import com.quaviro.BingoApplication;
import com.quaviro.touch.BTPlugin;
import com.prinono.app.ReflectUtils;
import com.prinono.app.SessionExpiredListener;

import java.lang.reflect.InvocationTargetException;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.json.JSONArray;
import org.json.JSONException;

public class LinkPlugin extends BTPlugin{

    /**
     * Formats an exception as "class:message", for example "java.lang.IllegalStateException:bad";
     * when the message is null only the class name is returned.
     */
    protected String describeError(Throwable e){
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

    /**
     * Overwritten by every execute call, so it refers to the most recent action's context.
     */
    protected CallbackContext callbackContext;
    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException
    {
    	this.callbackContext = callbackContext;
    	SessionExpiredListener activity = null;
        // activity stays null unless cordova itself is a SessionExpiredListener, and a null
        // activity turns off both toasts below.
        if (cordova instanceof SessionExpiredListener) 
        	activity = (SessionExpiredListener)cordova.getActivity();
        
    	try{
    		ReflectUtils.invokePath(this, action + "({0},{1})",
                new Object[]{args, callbackContext},
                new Class[]{JSONArray.class, CallbackContext.class});
    		// execute runs off the UI thread, and BingoApplication.showToast posts the toast there.
    		if (activity != null)
    			BingoApplication.getInstance().showToast("action1:"+action, Toast.LENGTH_SHORT);
    	}catch (InvocationTargetException e) {
    		// InvocationTargetException wraps what the action method threw, so the error reports
    		// the method's own exception, not the reflection wrapper.
    		e.printStackTrace();
			if (activity != null)
	    		BingoApplication.getInstance().showToast(e.getTargetException().getMessage(), Toast.LENGTH_SHORT);
    		callbackContext.error(describeError(e.getTargetException()));
		}catch(Exception e){
    		e.printStackTrace();
    		callbackContext.error(describeError(e));
    	}
    	// True even when dispatch failed; failures reach JavaScript through callbackContext.error
    	// instead.
    	return true;
    }
	
	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView){
		super.initialize(cordova, webView);
	}
	@Override
    public void onDestroy() {
		super.onDestroy();
    }
	

}
