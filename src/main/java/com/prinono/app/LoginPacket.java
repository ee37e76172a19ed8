/*
 * Builds the command 0xb login packet, whose body is one UTF-8 JSON chunk combining AppInfo values
 * with the given device id and token.
 */
package com.prinono.app;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPacket extends PushPacket
{
	public LoginPacket(String deviceId, String token) throws JSONException
	{
		super((byte) 0xb, (byte) 0x0);

		JSONObject obj = new JSONObject();
		obj.put("terminalType", AppInfo.sdkVersion);
		obj.put("deviceName", AppInfo.osName);
		obj.put("deviceToken", AppInfo.deviceId);
		obj.put("deviceUID", AppInfo.deviceId);
		// The deviceId argument fills only deviceCID; deviceToken and deviceUID both come from
		// AppInfo.deviceId.
		obj.put("deviceCID", deviceId);
		obj.put("accessToken", token);
		obj.put("appId", AppInfo.pushAppId);
		obj.put("extJson", "");

		DataBlock item = new DataBlock(obj.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));

		chunks = new DataBlock[] { item };
	}
}
