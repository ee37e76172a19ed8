/*
 * Command 0xe packet built from the given content string, with flags 0.
 */
package com.prinono.app;

public class ReadAckPacket extends PushPacket
{
	public ReadAckPacket(String content)
	{
		super((byte) 0xe, (byte) 0x0, content);
	}
}
