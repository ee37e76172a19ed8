// Stand-in for Apache Cordova 2.x's org.apache.cordova.api.PluginResult (not served by Maven Central):
// a plugin's answer, sent to the page by CallbackContext.
package org.apache.cordova.api;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginResult {
    /** Codes as the page's cordova.js numbers them. */
    public enum Status {
        OK(1), CLASS_NOT_FOUND_EXCEPTION(2), INVALID_ACTION(7), JSON_EXCEPTION(8), ERROR(9);

        final int code;

        Status(int code) {
            this.code = code;
        }
    }

    private final Status status;
    /** The message as a JavaScript literal. */
    private final String message;

    public PluginResult(Status status, String message) {
        this(status, (Object) message);
    }

    public PluginResult(Status status, JSONObject message) {
        this(status, (Object) message);
    }

    public PluginResult(Status status, JSONArray message) {
        this(status, (Object) message);
    }

    public PluginResult(Status status, boolean message) {
        this(status, (Object) message);
    }

    private PluginResult(Status status, Object message) {
        this.status = status;
        this.message = message instanceof String ? JSONObject.quote((String) message) : String.valueOf(message);
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
