/*
 * Command 0xd packet built from the given content string, with flags 0.
 */
package com.prinono.app;

public class ReceiptPacket extends PushPacket
{
	public ReceiptPacket(String content)
	{
		super((byte) 0xd, (byte) 0x0, content);
	}
	

}
