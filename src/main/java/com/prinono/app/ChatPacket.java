/*
 * Wraps a ChatMessage as a command 3 packet allowed up to 5 retries, whose body is the message's
 * JSON as one chunk.
 */
package com.prinono.app;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatPacket extends PushPacket
{
	protected MessageStatus status;
	protected ChatMessage message;

	public ChatPacket(ChatMessage message) throws JSONException
	{
		super((byte) 3, (byte) 0);

		setMaxRetry(5);

		this.message = message;

		JSONObject s = new JSONObject(message.toJson());
		// org.json drops a key put with a null value, so this keeps a content key, set to an empty
		// string when the message has none.
		s.put("content", message.getContent() == null ? "" : message.getContent());

		setContent(s.toString());
	}

	public void setStatus(MessageStatus st)
	{
		status = st;
	}

	public ChatMessage getMessage()
	{
		return message;
	}

}
