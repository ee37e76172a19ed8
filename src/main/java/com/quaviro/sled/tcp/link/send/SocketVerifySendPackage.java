/*
 * Builds the socket verification package, command bytes 11 and 0, whose single data content is a
 * JSON object with the device type, device id, app version, access token and the Force flag.
 */
package com.quaviro.sled.tcp.link.send;

import com.quaviro.AppGlobal;
import com.quaviro.sled.tcp.DataContent;
import com.quaviro.sled.tcp.send.SendPackage;
import com.quaviro.util.DeviceUniqueIdFactory;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * socket校验包
 */
public class SocketVerifySendPackage extends SendPackage {

	public SocketVerifySendPackage(String accessToken,boolean isForce) throws JSONException {
		super((byte) 11, (byte) 0);
		String devId = DeviceUniqueIdFactory
				.generateDeviceUniqueId();
		String versionName = AppGlobal.versionName;
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("DeviceName", "android");
		jsonObject.put("DeviceToken", devId);
		// The same generated id fills both DeviceToken and DeviceUID.
		jsonObject.put("DeviceUID", devId);
		jsonObject.put("Version", versionName);
		jsonObject.put("AccessToken", accessToken);
        jsonObject.put("Force", isForce);
		// Encoded with the platform default charset and stored directly as the only data content.
		DataContent dataContent=new DataContent(jsonObject.toString().getBytes());
		dataContents=new DataContent[]{dataContent};
	}
}
