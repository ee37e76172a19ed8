/*
 * Builds the command 0x66 packet asking for a page of 50 offline messages from start time 0, with
 * pageSize sent as a string and startSendTime as a number.
 */
package com.prinono.app;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineRequestPacket extends PushPacket
{
	/**
	 * @throws JSONException 
	 */
	public OfflineRequestPacket() throws JSONException
	{
		super((byte) 0x66, (byte) 0x0);
		
		JSONObject obj = new JSONObject();
		obj.put("pageSize", "50");
		obj.put("startSendTime", Integer.valueOf(0));
		chunks = new DataBlock[] { new DataBlock(obj.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8))};
	}
	
}
