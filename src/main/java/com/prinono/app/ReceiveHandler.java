package com.prinono.app;

/**
 * 16进制报文处理者
 */
public abstract class ReceiveHandler
{
	public PushClient client;
	public PacketParser packet;
	
	/**
	 * 构造方法
	 * @param client 消息处理者
	 * @param packet 需要处理的消息体
	 */
	public ReceiveHandler(PushClient client, PacketParser packet)
	{
		this.client = client;
		this.packet = packet;
	}
	
	/**
	 * 消息处理方法，子类均必须实现的方法
	 *
	 */
	public abstract void handle() throws Exception;
}
