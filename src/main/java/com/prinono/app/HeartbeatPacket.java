/*
 * Command 6 packet whose prepareSend resets the retry count and restores the construction
 * interval, undoing the 15 second interval PushClient.checkRetry sets.
 */
package com.prinono.app;

public class HeartbeatPacket extends PushPacket
{
	private long intervalMillis;

	public HeartbeatPacket(long intervalMillis)
	{
		super((byte) 6, (byte) 0);
		this.intervalMillis = intervalMillis;
		setInterval(intervalMillis);
	}

	@Override
	public void prepareSend()
	{
		sendState = SendState.Sending;
		setRetryCount(0);
		setInterval(intervalMillis);
	}
}
