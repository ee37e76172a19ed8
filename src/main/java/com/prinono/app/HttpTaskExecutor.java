/*
 * Runs HTTP requests through ApiClient2 on a shared thread pool and delivers each outcome to a
 * callback on the main thread. sendRequest queues the work, executeRequest performs it on a pool
 * thread, and notifySuccess or notifyFailure post the result through the main-looper Handler.
 */
package com.prinono.app;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpTaskExecutor {

    private static Handler mainHandler=new Handler(Looper.getMainLooper());
	private static final TimeUnit timeUnit = TimeUnit.SECONDS;
	private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
	/**
	 * The unbounded LinkedBlockingQueue accepts every task, so the pool stays at its 10 core
	 * threads and further requests wait in the queue in order.
	 */
	private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(10, 30,
			30, timeUnit, workQueue);

	public interface HttpCallback{
		void onSuccess(String result);
		void onFailure(String errorInfo);
	}

	public static void sendRequest(final HttpMethod method, final String url,
								   final List<RequestParam2> params, final HttpCallback callback){
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				executeRequest(method, url,params, callback);
			}
		};

		executor.execute(runnable);
	}

	private static void notifySuccess(final HttpCallback callback, final String result){
		// With a null callback the request still runs, but its result is dropped.
		if(callback != null ){
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(result);
				}
			});
		}
	}

	private static void notifyFailure(final HttpCallback callback, final String error){
		if(callback != null ){
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onFailure(error);
				}
			});
		}
	}

	private static void executeRequest(HttpMethod method, String url,
									   List<RequestParam2> params, HttpCallback callback){
		// Any exception, including a failed request, becomes onFailure with the exception message,
		// which can be null.
		try {
			String result = ApiClient2.request(url, method, params);
			notifySuccess(callback, result);
		} catch (Exception e) {
			e.printStackTrace();
			notifyFailure(callback, e.getMessage());
		}
	}
}
