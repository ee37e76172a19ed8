/*
 * Hands SMS and dialing requests to the system's own apps through intents, so nothing is sent or
 * called directly. "sms" opens a compose screen for data[0] prefilled with data[1], and "dial"
 * opens the dialer with data[0]. Other actions return true with no effect.
 */
package com.quaviro.touch.plugins;

import android.content.Intent;
import android.net.Uri;

import com.quaviro.touch.BTPlugin;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

public class PhonePlugin extends BTPlugin {
	public final String smsSenderName = "SendSMS";

	@Override
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
		boolean ret = true;

		// send sms
		if (action.equals("sms")) {
			try {
				String number = data.getString(0);
				String smsContent = data.getString(1);
				Uri msg = Uri.parse("smsto:" + number);
				final Intent sendIntent = new Intent(Intent.ACTION_SENDTO, msg);
				sendIntent.putExtra("sms_body", smsContent);
				this.cordova.getActivity().startActivity(sendIntent);
			} catch (JSONException e) {
				e.printStackTrace();
				callbackContext.error(e.getMessage());
			}
		} else if (action.equals("dial")) {
			String phoneNum = data.getString(0);
			// An empty number returns false so Cordova treats the action as unhandled. A missing
			// data[0] here throws from execute, because this read is outside any try.
			if (!"".equals(phoneNum)) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNum, null));
				this.cordova.getActivity().startActivity(intent);
			} else {
				ret = false;
			}
		}
		return ret;
	}
}
