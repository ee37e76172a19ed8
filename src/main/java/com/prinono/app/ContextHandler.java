/*
 * Base for presenters: holds a context and an Android handler, and turns an integer code into a
 * Message queued on that handler, so results reach the handler's thread.
 */
package com.prinono.app;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class ContextHandler {
	private Context context;
	
	private Handler handler;
	
	public ContextHandler(Context context)
	{
		this.context = context;
	}
	
	public ContextHandler(Context context, Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
	}

	public Handler getHandler() {
		return handler;
	}
 
	/**
	 * Sending needs the handler set by the two-argument constructor; the one-argument constructor
	 * leaves it null.
	 */
	public void sendWhat(int what)
	{
		Message msg = new Message();
		msg.what = what;
		sendMessage2(msg);
	}
	
	public void sendMessage2(Message msg)
	{
		getHandler().sendMessage(msg);
	}
}
