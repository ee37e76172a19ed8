/*
 * Base handler: handle runs the filter first and stops if it returns true. Otherwise it runs
 * doProcess and calls the callback only when doProcess returns false.
 */
package com.prinono.app;

import android.content.Context;

public class ProcessorBase implements MessageProcessor {
	private Context context;
	private MessageFilter filter = null;
	private MessageCallback callback = null;

	public ProcessorBase(Context ctx) {
		this.context = ctx;
	}

	/**
	 * Only one filter is held; a later call replaces the earlier one.
	 */
	@Override
	public final void addFilter(MessageFilter filter) {
		this.filter = filter;
	}

	@Override
	public final void addCallback(MessageCallback callback) {
		this.callback = callback;
	}

	public boolean doProcess(MessageModel pm) {
		return false;
	}
	
	@Override
	public final boolean handle(MessageModel pm) {
		boolean success = false;
		if (filter != null) {
			success = filter.accept(pm);
			if (success) {
				return success;
			}
		}

        success = doProcess(pm);
		if (!success && callback != null) {
			callback.onMessage(pm);
		}

		return success;
	}

}
