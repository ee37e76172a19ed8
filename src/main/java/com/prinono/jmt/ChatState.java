package com.prinono.jmt;

/**
 * The conversation the older chat screen shows while it is resumed, null otherwise.
 */
public class ChatState {
	public static String activeTalkWithId;
}
