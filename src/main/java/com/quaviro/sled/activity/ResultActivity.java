/*
 * Runs ID-card or plate recognition on an image passed in the intent and broadcasts the outcome as
 * JSON. onCreate reads the image bytes and scan type, then starts this activity's own run() on a
 * new thread; run() stores the recognizer result in a field and sends its result code to handler.
 * handler, created on the main thread, maps that code to a success or error broadcast limited to
 * AppConfig.packageName and finishes the activity.
 */
package com.quaviro.sled.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.prinono.app.IdCardRecognizer;
import com.prinono.app.OcrRecognizer;
import com.prinono.app.IdCardRecog;
import com.prinono.app.PlateResult;
import com.prinono.app.AppConfig;
import com.prinono.app.AppConstants;
import com.prinono.app.ResourceIds2;
import com.prinono.app.IdCardResult;
import com.prinono.app.VehicleResult;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultActivity extends Activity implements Runnable{
	
	private TextView resultView;

	private byte[] imageData;
	
	private int scanType;
	
	private IdCardRecog idCardResult;
	private PlateResult plateResult;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds2.LayoutRes.recog);
		
		resultView = (TextView)findViewById(ResourceIds2.IdRes.recog_tv);

		Intent intent = getIntent();
		imageData = intent.getByteArrayExtra("A_data");
		scanType = intent.getIntExtra("type",0);
		new Thread(this).start();
	}
	
	/**
	 * Built during activity construction on the main thread, so handleMessage runs there. msg.what
	 * is the recognizer's result code: 1 is success, 7 gets its own error text, and every other
	 * value, including the 0 sent when run() throws, gets the unrecognized-image error.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				switch (scanType) {
				case 0: //scanId
					JSONObject idJson = new JSONObject();
					try {
						// Reads idCardResult written by the worker; the field is set before
						// sendEmptyMessage, so the handler sees the filled value.
						idJson.put("scanningResult",new IdCardResult(idCardResult).toString());
						idJson.put("scanningType","sfz");
						idJson.put("sate","success");
					} catch (JSONException e) {
						Log.e(ResultActivity.class.getSimpleName(), e.getMessage());
					}
					// The scanningResult extra carries the whole JSON object, while scanningType
					// and sate are repeated as plain extras.
					Intent intent = new Intent(AppConstants.jmtCameraAction);
					intent.setPackage(AppConfig.packageName);
					intent.putExtra("scanningResult",idJson.toString());
					intent.putExtra("scanningType","sfz");
					intent.putExtra("sate","success");
					sendBroadcast(intent);
					finish();
					break;
				case 1: //scanvc
					JSONObject vcJson = new JSONObject();
					try {
						vcJson.put("scanningResult",new VehicleResult(plateResult).toString());
						vcJson.put("scanningType","cphm");
						vcJson.put("sate","success");
					} catch (JSONException e) {
						Log.e(ResultActivity.class.getSimpleName(), e.getMessage());
					}

					Intent intent2 = new Intent(AppConstants.jmtCameraAction);
					intent2.setPackage(AppConfig.packageName);
					intent2.putExtra("scanningResult",vcJson.toString());
					intent2.putExtra("scanningType","cphm");
					intent2.putExtra("sate","success");
					sendBroadcast(intent2);
					finish();
					break;
				default:
					break;
				}
			}else if(msg.what == 7){
				JSONObject idJson = new JSONObject();
				try {
					idJson.put("scanningResult","引擎过期");
					idJson.put("sate","error");
				} catch (JSONException e) {
					Log.e(ResultActivity.class.getSimpleName(), e.getMessage());
				}
				// Error broadcasts carry no scanningType, in either the JSON or the extras.
				Intent intent = new Intent(AppConstants.jmtCameraAction);
				intent.setPackage(AppConfig.packageName);
				intent.putExtra("scanningResult",idJson.toString());
				intent.putExtra("sate","error");
				sendBroadcast(intent);
				finish();
			}else{
				JSONObject idJson = new JSONObject();
				try {
					idJson.put("scanningResult","图像无法识别");
					idJson.put("sate","error");
				} catch (JSONException e) {
					Log.e(ResultActivity.class.getSimpleName(), e.getMessage());
				}
				Intent intent = new Intent(AppConstants.jmtCameraAction);
				intent.setPackage(AppConfig.packageName);
				intent.putExtra("scanningResult",idJson.toString());
				intent.putExtra("sate","error");
				sendBroadcast(intent);
				finish();
			}
		}
	};

	@Override
	public void run() {
		try{
			switch (scanType) {
			case 0://scanId
				idCardResult = new IdCardRecognizer().recognize(ResultActivity.this, imageData, null, "");
				handler.sendEmptyMessage(idCardResult.getResultCode());
				break;
			case 1://scanvc
				OcrRecognizer ocrRecognizer = new OcrRecognizer();
				plateResult = ocrRecognizer.recognize(ResultActivity.this, imageData);
				handler.sendEmptyMessage(plateResult.getResultCode());
				break;
			default:
				break;
			}
		}catch(Exception err){
			// Any exception from a recognizer, including a call on a null result, is reported as
			// code 0, which the handler treats as an unrecognized image.
			handler.sendEmptyMessage(0);
		}
	}
}
