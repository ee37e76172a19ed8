/*
 * Handler contract with a pluggable filter, whose true result ends processing, and a message
 * callback.
 */
package com.prinono.app;

public interface MessageProcessor {
	void addFilter(MessageFilter filter);
	void addCallback(MessageCallback callback);
	
	boolean handle(MessageModel pm);
	
	interface MessageFilter {
		/**
		 * @return true指示处理完成不再继续执行
		 */
		boolean accept(MessageModel pm);
	}
	
	interface MessageCallback {
		void onMessage(MessageModel pm);
	}
}
