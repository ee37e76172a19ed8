/*
 * Message processor whose onProcess runs the base hook, then always returns false, so process goes
 * on to the finish listener.
 */
package com.quaviro.sled.apns.processor;

import android.content.Context;

import com.quaviro.sled.model.MessageModel;

public class AccountProcessor extends ProcessorBase{

    public AccountProcessor(Context context) {
        super(context);
    }

    @Override
    public boolean onProcess(MessageModel msg) {
        super.onProcess(msg);
        return false;
    }
}
