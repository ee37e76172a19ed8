/*
 * Scans a code from the camera and finishes with its text. Once the surface exists and the camera
 * permission is held, openCamera starts the preview and asks for a single frame. The frame
 * callback hands the bytes and preview size to a worker looper, where decode rotates and decodes
 * them, and resultHandler on the main thread then either returns the text or asks for the next
 * frame. Only one frame is in flight at a time, because a new one is requested only after the
 * previous decode fails.
 */
package com.google.zxing;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.common.HybridBinarizer;
import com.prinono.app.R;

/**
 * Scans a bar or QR code from the camera preview with zxing's MultiFormatReader and returns its text
 * as the extra "result" (RESULT_OK). Frames are decoded one at a time on a worker thread.
 */
public class BTScanCaptureActivity extends Activity implements SurfaceHolder.Callback {
    private Camera camera;
    private SurfaceHolder holder;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private boolean torchOn;
    private final MultiFormatReader reader = new MultiFormatReader();

    /**
     * Created while the activity is constructed on the main thread, so messages posted from the
     * worker are handled there, next to setResult, finish and the camera calls.
     */
    private final Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == R.id.decode_succeeded) {
                setResult(RESULT_OK, new Intent().putExtra("result", (String) msg.obj));
                finish();
            } else if (msg.what == R.id.decode_failed) {
                // A failed frame at once asks for the next one, so scanning loops until a code is
                // found or the camera is released.
                requestFrame();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bt_scan_capture_activity);
        SurfaceView preview = (SurfaceView) findViewById(R.id.preview_view);
        preview.getHolder().addCallback(this);
        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_flashlight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTorch();
            }
        });
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == R.id.decode) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        // On API 23 and up the camera opens only after the grant arrives in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            openCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as when the request is interrupted, counts as a refusal and
        // closes the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            finish();
        }
    }

    private void openCamera() {
        // Both surfaceCreated and the permission callback lead here; the guard avoids a second
        // open and skips opening once the surface is gone.
        if (camera != null || holder == null) {
            return;
        }
        try {
            camera = Camera.open();
            // Portrait display rotation; decode turns the frame data the same way before decoding.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            requestFrame();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void requestFrame() {
        if (camera == null) {
            return;
        }
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                Camera.Size size = cam.getParameters().getPreviewSize();
                // The preview size travels in arg1 and arg2 so decode can index the frame.
                decodeHandler.obtainMessage(R.id.decode, size.width, size.height, data).sendToTarget();
            }
        });
    }

    private void decode(byte[] data, int width, int height) {
        try {
            // Reads only the first width*height bytes, the luminance plane of the frame, and turns
            // it a quarter turn clockwise: pixel (x, y) moves to row x, column height-1-y. In a
            // 4x3 frame, source pixel (0,0) lands at index 0*3+3-0-1 = 2.
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            // Width and height are swapped because the rotated image is height pixels wide and
            // width rows tall.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false);
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            resultHandler.obtainMessage(R.id.decode_succeeded, result.getText()).sendToTarget();
        } catch (ReaderException e) {
            resultHandler.sendEmptyMessage(R.id.decode_failed);
        } finally {
            // Clears the reader's state after every attempt, found or not.
            reader.reset();
        }
    }

    private void toggleTorch() {
        if (camera == null) {
            return;
        }
        torchOn = !torchOn;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(torchOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        holder = null;
        if (camera != null) {
            // With camera null afterwards, a decode still running may post decode_failed, but
            // requestFrame then returns without effect.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        decodeThread.quit();
        super.onDestroy();
    }
}
