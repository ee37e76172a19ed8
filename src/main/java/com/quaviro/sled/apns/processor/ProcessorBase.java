/*
 * Runs a message through an optional before listener, the overridable onProcess hook, then an
 * optional finish listener. Callers use the final process method; a true from the before listener
 * returns true at once and skips the rest.
 */
package com.quaviro.sled.apns.processor;

import android.content.Context;

import com.quaviro.sled.model.MessageModel;

public class ProcessorBase implements ProcessInterface{
	protected Context mContext;
	
	private BeforProcessListener beforListener = null;
	private FinishProcessListener finishListener = null;
	
	/**
	 * 设置处理前的处理器 该处理器必须先执行成功 否则不会执行具体的处理动作
	 * @param beforListener
	 */
	public final void setBeforProcessListener(BeforProcessListener beforListener){
		this.beforListener = beforListener;
	}
	
	/**
	 * 设置处理完成后的处理器 本地处理成功后才会调用该处理器
	 * @param finishListener
	 */
	public final void setFinishProcessListener(FinishProcessListener finishListener){
		this.finishListener = finishListener;
	}
	
	/**
	 * 调用处理前置处理、处理本地数据、处理后置处理
	 */
	public final boolean process(MessageModel msg){
		if(beforListener != null) { //先调用前置处理器，如果处理不成功，则后续的本地数据不填充
			if(beforListener.process(msg))
				return true;
		}
		// The finish listener runs only when onProcess returns false, and that same value is the
		// result.
		boolean isError = onProcess(msg);
		if(!isError){
			if(finishListener != null){
				finishListener.process(msg);
			}
		}
		return isError;
	}
	
	public ProcessorBase(Context context){
		mContext = context;
	}
	
	public boolean onProcess(MessageModel msg) {
		return false;
	}
}
