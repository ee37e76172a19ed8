/*
 * ProgressTracker that ignores every report; the shared INSTANCE serves callers that must pass a
 * listener but want no updates.
 */
package com.prinono.app;

public class NoOpProgressListener extends ProgressTracker {
	
	public static final NoOpProgressListener INSTANCE=new NoOpProgressListener();
	
	@Override
	public void onProgress(long progress, long total) {

	}
}
