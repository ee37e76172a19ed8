/*
 * Processor with no handling of its own: onProcess returns ProcessorBase's result, which is false.
 */
package com.quaviro.sled.apns.processor;

import android.content.Context;

import com.quaviro.sled.model.MessageModel;

public class PrivateProcessor extends ProcessorBase {
	public PrivateProcessor(Context context){
		super(context);
	}
	
	@Override
    public boolean onProcess(final MessageModel msg) {
		return super.onProcess(msg);
	}

}
