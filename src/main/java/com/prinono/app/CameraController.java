/*
 * Wraps a platform Camera whose lifetime follows the preview. open() runs in the constructor, and
 * startPreview runs it again after the camera was released. The SurfaceHolder given to
 * setPreviewDisplay is remembered, so a reopened camera is attached to it again. Each public
 * method checks for a null camera, which means opening failed or the camera was released;
 * captureImage then reports failure at once.
 */
package com.prinono.app;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The camera of the recognition screen, on the platform camera. A picture is handed to the
 * screen's handler as message `what` with the JPEG bytes under "img_data"; a failure is message 0.
 * stopPreview releases the camera and startPreview opens it again.
 */
public class CameraController {
	private final Activity activity;
	private final Handler handler;
	private Camera camera;
	private SurfaceHolder holder;

	public CameraController(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
		open();
	}

	private void open() {
		try {
			camera = Camera.open();
			// holder is null on the first open from the constructor; on a reopen it restores the
			// surface set earlier.
			if (camera != null && holder != null) {
				camera.setPreviewDisplay(holder);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A camera that opened but failed on setPreviewDisplay is released, so it is not left
			// held.
			if (camera != null) {
				camera.release();
			}
			camera = null;
		}
	}

	public void setPreviewDisplay(SurfaceHolder holder) throws IOException {
		// The holder is stored before the null check, so a later reopen can still attach to it.
		this.holder = holder;
		if (camera == null) {
			throw new IOException("camera unavailable");
		}
		camera.setPreviewDisplay(holder);
	}

	/**
	 * Picks the supported preview size closest in width to the one asked for.
	 */
	public void setPreviewSize(int width, int height) {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes == null || sizes.isEmpty()) {
			return;
		}
		Camera.Size best = sizes.get(0);
		for (Camera.Size size : sizes) {
			// Strict < keeps the first of equal distances, and height is ignored; e.g. asking for
			// 1000 wide among 640, 1280 and 960 gives 960.
			if (Math.abs(size.width - width) < Math.abs(best.width - width)) {
				best = size;
			}
		}
		parameters.setPreviewSize(best.width, best.height);
		camera.setParameters(parameters);
	}

	public boolean isFocusModeSupported(String mode) {
		if (camera == null) {
			return false;
		}
		List<String> modes = camera.getParameters().getSupportedFocusModes();
		return modes != null && modes.contains(mode);
	}

	public void setFocusMode(String mode) {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		parameters.setFocusMode(mode);
		camera.setParameters(parameters);
	}

	public void startPreview() {
		if (camera == null) {
			open();
		}
		if (camera != null) {
			camera.startPreview();
		}
	}

	public void stopPreview() {
		if (camera != null) {
			camera.stopPreview();
			// After release the camera is null, so startPreview has to open it again.
			camera.release();
			camera = null;
		}
	}

	public void captureImage(final int what) {
		if (camera == null) {
			handler.sendEmptyMessage(0);
			return;
		}
		camera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera c) {
				Message msg = handler.obtainMessage(data == null ? 0 : what);
				Bundle bundle = new Bundle();
				bundle.putByteArray("img_data", data);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		});
	}
}
