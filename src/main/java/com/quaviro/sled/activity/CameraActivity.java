/*
 * Runs a camera preview on a SurfaceView through CameraController and passes a captured photo to
 * ResultActivity. Each of the two buttons starts a capture and records a photo type of 0 or 1. The
 * controller reports back through the handler: a success message carries the image bytes, which
 * are forwarded with the type before this activity finishes, and any other message shows a toast
 * and restarts the preview. The preview follows the surface callbacks: created sets the display
 * and focus mode, changed sets the size and starts it, destroyed stops it.
 */
package com.quaviro.sled.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.prinono.app.CameraController;
import com.prinono.app.ResourceIds2;

public class CameraActivity extends Activity implements SurfaceHolder.Callback {

	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private Button btnA;
	private Button btnB;

	private CameraController cameraManager;
	
	
	private byte[] imageData=null;
	/**
	 * The request code passed to startActivityForResult when opening ResultActivity.
	 */
	private final int requestCode=100;

	/**
	 * Set by the button pressed just before a capture, and sent as the "type" extra.
	 */
	private int photoType=0;
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A message with what == 100 is a success and must carry the bytes under "img_data";
			// any other value is a failed capture.
			if (msg.what == 100) {
				imageData = msg.getData().getByteArray("img_data");

				Intent it=new Intent(CameraActivity.this,ResultActivity.class);
				it.putExtra("A_data",imageData);
				it.putExtra("type",photoType);
				startActivityForResult(it, requestCode);
				cameraManager.stopPreview();
				finish();
			} else {
				Toast.makeText(CameraActivity.this, "拍照失败", Toast.LENGTH_SHORT).show();

				cameraManager.startPreview();
			}
		}
	};

	private void initViews(){
		btnA=(Button) findViewById(ResourceIds2.IdRes.bt_a);
		btnB=(Button) findViewById(ResourceIds2.IdRes.bt_b);
		btnA.setOnClickListener(clickListener);
		btnB.setOnClickListener(clickListener);

		surfaceView = (SurfaceView) findViewById(ResourceIds2.IdRes.preview);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		cameraManager.startPreview();
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceIds2.LayoutRes.camera);
		cameraManager = new CameraController(this, handler);
		initViews();
	}

	@Override
	protected void onResume() {
		// Clears any image left from an earlier capture each time the screen returns.
		imageData=null;
		super.onResume();
	}
	
	private View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId()==ResourceIds2.IdRes.bt_a){
				photoType=0;
				cameraManager.captureImage(100);
			}else if(v.getId()==ResourceIds2.IdRes.bt_b){
				photoType=1;
				cameraManager.captureImage(100);
			}
		}
	};

	// 实现这个接口的3个方法
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// The longer side is always passed first. For example, a 720x1280 portrait surface gives
		// setPreviewSize(1280, 720).
		if (width > height) {
			cameraManager.setPreviewSize(width, height);
		} else {
			cameraManager.setPreviewSize(height, width);
		}
		cameraManager.startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			cameraManager.setPreviewDisplay(holder);

			// Uses auto focus when it is supported, otherwise "off" when that is supported, and
			// otherwise leaves the focus mode unchanged. Any exception only shows a toast.
			if (cameraManager.isFocusModeSupported(Camera.Parameters.FOCUS_MODE_AUTO)) {
				cameraManager.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			} else if (cameraManager.isFocusModeSupported("off")) {
				cameraManager.setFocusMode("off");
			}
		} catch (Exception e) {
			Toast.makeText(this, "相机未正常启动", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		cameraManager.stopPreview();
	}
}
