/*
 * Plain holder for a send outcome; PushClient's ChatPacket reads acked and tag after sending.
 */
package com.prinono.app;

public class MessageStatus
{
	public String tag;
	public String text;
	public boolean sent;
	public boolean acked;
	public long timestamp;
	public int code;
}
