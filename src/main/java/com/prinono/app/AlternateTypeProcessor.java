/*
 * Processor that returns the base doProcess result, false, so handle() sends unfiltered messages
 * to its callback.
 */
package com.prinono.app;

import android.content.Context;

public class AlternateTypeProcessor extends ProcessorBase {

	public AlternateTypeProcessor(Context ctx) {
		super(ctx);
	}

	@Override
	public boolean doProcess(MessageModel pm) {
		boolean success = super.doProcess(pm);

		return success;
	}
	
}
