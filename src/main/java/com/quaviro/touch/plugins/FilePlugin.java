package com.quaviro.touch.plugins;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.WindowManager;

import com.quaviro.touch.BTPlugin;
import com.prinono.app.ImageUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilePlugin extends BTPlugin {

	/**
	 * Returns the whole file named by args[0] as a single string; a missing path or a directory
	 * gives the error "Can not find the file." instead.
	 */
	private void readFile(JSONArray args, CallbackContext callbackContext)
	{
		try {
			String filePath = args.getString(0);
			if(filePath.startsWith("file://"))
			{
				String prefix = "file://";
				filePath = filePath.substring(prefix.length());
			}
			File file = new File(filePath);
			if (!file.exists()||!file.isFile()) { 
				callbackContext.error("Can not find the file.");
				return;
			}
			
			// Bytes are decoded as GBK, the same charset writeFile uses, so a write followed by a
			// read gives back the text unchanged.
			InputStreamReader read = new InputStreamReader(new FileInputStream(file), "GBK");  
			BufferedReader bufferedReader = new BufferedReader(read);  
	        String lineTxt = null;  
	        String returnValue = "";
	        // readLine strips line terminators and nothing is added back, so a file holding "a\nb"
	        // comes back as "ab".
	        while ((lineTxt = bufferedReader.readLine()) != null)    
	        	returnValue += lineTxt;  
			callbackContext.success(returnValue);
			read.close();
		} catch (Exception e) {
			// Any exception, including a JSONException when args[0] is missing or an I/O failure
			// while reading, becomes an error callback carrying its message.
			e.printStackTrace(); 
			callbackContext.error(e.getMessage());
		}
	}
	
	/**
	 * Writes args[1] to the path in args[0] as GBK bytes and replies "ok".
	 */
	private void writeFile(JSONArray args,CallbackContext callbackContext)
	{
		try {
			String filePath = args.getString(0);
			String conent = args.getString(1);
			
			if(filePath.startsWith("file://"))
			{
				String prefix = "file://";
				filePath = filePath.substring(prefix.length());
			}
			
			File saveFile = new File(filePath);
	    	if(!saveFile.exists())
	    	{
	    		// If the parent directory does not exist, this throws an IOException, which the
	    		// catch below reports as an error.
	    		saveFile.createNewFile();
	    	}
	    	// Opening the stream without the append flag truncates the file, so earlier contents
	    	// are replaced, not extended.
	    	FileOutputStream stream = new FileOutputStream(saveFile);
	    	stream.write(conent.getBytes("GBK"));
	    	callbackContext.success("ok");
	    	stream.close();
		} catch (Exception e) {
			e.printStackTrace(); 
			callbackContext.error(e.getMessage());
		}
	}
	
	/**
	 * Deletes the file named by args[0] and replies "ok" when the path existed; a bad argument
	 * list is reported through the JSONException handler.
	 */
	private void removeFile(JSONArray args,CallbackContext callbackContext)
	{
		try {
			String filePath = args.getString(0);
			if(filePath.startsWith("file://"))
			{
				String prefix = "file://";
				filePath = filePath.substring(prefix.length());
			}
			
			File saveFile = new File(filePath);
			
	    	if(saveFile.exists())
	    	{
	    		saveFile.delete();
	    		callbackContext.success("ok");
	    	}
		} catch (JSONException e) {
			e.printStackTrace(); 
			callbackContext.error(e.getMessage());
		}
	}
	
	/**
	 * Decodes the full image at args[0] and returns its pixel width, height and the decoded
	 * bitmap's in-memory byte count, not the file size. For example, a 1000x800 image decoded with
	 * the default ARGB_8888 config reports 3,200,000 bytes. getByteCount requires API level 12,
	 * which is why the lint check is suppressed.
	 */
	@SuppressLint("NewApi")
	private void getImageInfo(final JSONArray args,CallbackContext callbackContext)
	{
		try {
			String imagePath = args.getString(0);
			if(imagePath=="")
			{
				callbackContext.error("Can not find the image.");
				return;
			}
			if(imagePath.startsWith("file://"))
			{
				String prefix = "file://";
				imagePath = imagePath.substring(prefix.length()+1);
			}
			File imageSourceFile = new File(imagePath);
			
			if(!imageSourceFile.exists())
			{
				callbackContext.error("Can not find the image.");
				return;
			}
			
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath); 
			
			JSONObject jo = new JSONObject();
			jo.put("width", bitmap.getWidth());
			jo.put("height", bitmap.getHeight());
			jo.put("size", bitmap.getByteCount());
			
			callbackContext.success(jo);
		} catch (JSONException e) {
			e.printStackTrace(); 
			callbackContext.error(e.getMessage());
		}
	}
	
	/**
	 * Takes a config object with "source" (required), "savePath", "width", "height", "isSaved"
	 * (default true) and "returnType" (default "uri"). Without both width and height, it targets
	 * the screen size.
	 */
	private void compressImage(final JSONArray args,CallbackContext callbackContext)
	{
		try {
			JSONObject jsonConfig = args.getJSONObject(0);
			String imagePath = jsonConfig.getString("source");
			String outputPath= jsonConfig.optString("savePath", "");
			String outputWidth = jsonConfig.optString("width", "");
			String outputHeight =jsonConfig.optString("height", "");
			boolean isSaved = jsonConfig.optBoolean("isSaved", true);
			String returnType = jsonConfig.optString("returnType", "uri");
			
			
			if(imagePath.startsWith("file://"))
			{
				String prefix = "file://";
				imagePath = imagePath.substring(prefix.length()+1);
			}
			if(outputPath.startsWith("file://"))
			{
				String prefix = "file://";
				outputPath = outputPath.substring(prefix.length()+1);
			}
			
			File imageSourceFile = new File(imagePath);
			
			if(!imageSourceFile.exists())
			{
				callbackContext.error("Can not find the image.");
				return;
			}
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			// With inJustDecodeBounds set, the first decode only fills outWidth and outHeight and
			// returns no pixels, so a large image is never fully loaded just to measure it.
			options.inJustDecodeBounds=true;
			if (!outputWidth.equals("")&&!outputHeight.equals("")) {
				Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
				// A non-numeric width or height throws NumberFormatException here, which the final
				// catch-all reports as an error.
				int ratio = ImageUtils.calculateInSampleSize(options,Integer.parseInt(outputWidth),Integer.parseInt(outputHeight));
				options.inSampleSize=ratio;
				// The flag must be cleared, or the second decode would again return only bounds.
				// With inSampleSize 4, for example, a 4000x3000 source decodes to 1000x750.
				options.inJustDecodeBounds=false;
				bitmap=BitmapFactory.decodeFile(imagePath, options);
				if(isSaved&&outputPath!="")
				{
					ImageUtils.saveBitmap(bitmap,outputPath);
				}
				// "base64" returns JPEG data at quality 50; "uri" returns the save path string as
				// given after scheme stripping, which is empty when no savePath was supplied.
				if (returnType.equals("base64")) {
					String base64 = bitmapToBase64(bitmap);
					callbackContext.success(base64);
				}
				else if (returnType.equals("uri")) {
					callbackContext.success(outputPath);
				}

			}
			else
			{
				// Without a requested size, scale down to the screen size
				WindowManager wm = (WindowManager) this.cordova.getActivity().getSystemService(Context.WINDOW_SERVICE);
				// Uses the default display's pixel size as the target, so the sample size depends
				// on the device screen.
				int outputImageWidth = wm.getDefaultDisplay().getWidth();
				int outputImageHeight = wm.getDefaultDisplay().getHeight();
				Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
				int ratio = ImageUtils.calculateInSampleSize(options,outputImageWidth,outputImageHeight);
				options.inSampleSize=ratio;
				options.inJustDecodeBounds=false;
				bitmap=BitmapFactory.decodeFile(imagePath, options);
				if(isSaved&&outputPath!="")
				{
					ImageUtils.saveBitmap(bitmap,outputPath);
				}
				if (returnType.equals("base64")) {
					String base64 = bitmapToBase64(bitmap);
					callbackContext.success(base64);
				}
				else if (returnType.equals("uri")) {
					callbackContext.success(outputPath);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace(); 
			callbackContext.error(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace(); 
			callbackContext.error(e.getMessage());
		} catch (Exception e) {
			// Catches everything not handled above, such as NumberFormatException or decode
			// failures, so the page always receives an error callback.
			e.printStackTrace(); 
			callbackContext.error(e.getMessage());
		}
	}
	/**
	 * Encodes the bitmap as a JPEG at quality 50, then as Base64 with the DEFAULT flag, which
	 * inserts line breaks in the output. It returns null for a null bitmap or on an IOException.
	 * toByteArray still works after close, because closing a ByteArrayOutputStream has no effect.
	 */
	@SuppressLint("NewApi")
	public static String bitmapToBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream baos =null;
		try {
			if(bitmap != null){
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
				baos.flush();
				baos.close();
				byte[] bytes =baos.toByteArray();
				result = Base64.encodeToString(bytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
	       }finally{
			try {
				if(baos!=null)
				{
					baos.flush();
					baos.close();
				}
			       } catch (IOException e) {
			    	   e.printStackTrace();
			    }
	      }
	return result;
	}
	
	/**
	 * Every action, known or not, returns true; unknown actions get no callback.
	 */
	@Override
	public boolean execute(final String action, final JSONArray args,
			final CallbackContext callbackContext) throws JSONException 
	{
		if (action.equals("readAsString")) {
			readFile(args, callbackContext);
		}
		else if (action.equals("writeAsString")) {
			writeFile(args, callbackContext);
		}
		else if (action.equals("removeFile")) {
			removeFile(args, callbackContext);
		}
		else if (action.equals("imageCompress")) {
			// Decoding a large image can take a long time, so compression runs on the thread pool
			// instead of blocking the caller of execute; the callback is invoked from that worker
			// thread.
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					compressImage(args, callbackContext);
				}
			});
		}
		else if (action.equals("getImageInfo")) {
			getImageInfo(args, callbackContext);
		}
		
		return true;
	}

}
