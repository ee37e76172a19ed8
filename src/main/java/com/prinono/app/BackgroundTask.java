/*
 * Thread whose run passes the value of compute to onResult. Any exception from either call is
 * printed and then passed to onError.
 */
package com.prinono.app;

public abstract class BackgroundTask<T> extends Thread {
	public abstract T compute() throws Exception;

	public abstract void onError(Exception error);

	public abstract void onResult(T result);

	@Override
	public void run() {
		try {
			onResult(compute());
		} catch (Exception e) {
			e.printStackTrace();
			onError(e);
		}
	}
}
