/*
 * Heartbeat send package with command bytes 6 and 0, whose try interval equals the heartbeat
 * interval.
 */
package com.quaviro.sled.tcp.link.send;

import com.quaviro.sled.tcp.send.SendPackage;

/*
 * 心跳包
 */
public class HeartbeatSendPackage extends SendPackage {
	protected long sendHeartbeatInterval;
	public HeartbeatSendPackage(long sendHeartbeatInterval ) {
		super((byte) 6, (byte) 0);
		// Kept so that reset can put the try interval back to it.
		this.sendHeartbeatInterval=sendHeartbeatInterval;
		setTryInterval(sendHeartbeatInterval);
	}
	@Override
	public void reset() {
		this.state = State.Sending;
		setTryCount(0);
		setTryInterval(sendHeartbeatInterval);
	}
	
	

}
