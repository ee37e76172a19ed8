/*
 * An action sheet offering "take photo" or "choose picture" that hands the resulting file path to
 * a Consumer. The camera route writes to a fixed temp file and reports that path. The gallery
 * route converts the returned URI to a path with UriUtil. Both routes go through
 * BaseActivity.startActivityWithCallback and report only on RESULT_OK.
 */
package com.quaviro.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;

import com.quaviro.activity.BaseActivity;
import com.prinono.app.AppConfig;
import com.prinono.app.Callbacks.Consumer;
import com.prinono.app.UriUtil;

import java.io.File;

public class PictureActionSheet extends ActionSheet {
	public static String TEMP_CAMERA_SAVE_PATH;
	public static final String TEMP_CAMERA_CUT_SAVE_PATH;
	static {
		// Runs once when the class loads. It creates the Images directory under
		// AppConfig.sdcardPath if it is absent and fixes both temp paths inside it.
		File tempSaveRoot = new File(AppConfig.sdcardPath + "Images");
		if (!tempSaveRoot.exists())
			tempSaveRoot.mkdir();
		TEMP_CAMERA_SAVE_PATH = tempSaveRoot.getAbsolutePath()
				+ "/TEMP_CAMERA.jpg";
		TEMP_CAMERA_CUT_SAVE_PATH = tempSaveRoot.getAbsolutePath()
				+ "/TEMP_CAMERA_CUT.jpg";
	}

	public PictureActionSheet(Context context) {
		super(context);
	}

	public PictureActionSheet(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PictureActionSheet(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void show(final BaseActivity activity,
			final Consumer<String> onChoosePictureListener) {
		show(new String[] { "拍照", "选择图片" }, new Consumer<Integer>() {
			@Override
			public void invoke(Integer which) {
				// The sheet is hidden before anything starts. Indices 0 and 1 follow the order of
				// the two labels passed to show.
				hide();
				if (which == 0) {
					String tempPath = TEMP_CAMERA_SAVE_PATH;
					File tempFile = new File(tempPath);
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// EXTRA_OUTPUT makes the camera write the image to the temp file, so the
					// callback reports that fixed path instead of reading data. Each capture
					// replaces the previous one.
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(tempFile));
					intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
					activity.startActivityWithCallback(intent,
							activity.new ActivityResultCallback() {
								@Override
								public void run(Integer requestCode,
										Integer resultCode, Intent data) {
									if (resultCode == Activity.RESULT_OK) {
										if (onChoosePictureListener != null)
											onChoosePictureListener
													.invoke(TEMP_CAMERA_SAVE_PATH);
									}
								}
							});
				} else if (which == 1) {
					Uri uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					Intent intent = new Intent(Intent.ACTION_PICK, uri);
					activity.startActivityWithCallback(intent,
							activity.new ActivityResultCallback() {
								@Override
								public void run(Integer requestCode,
										Integer resultCode, Intent data) {
									if (resultCode == Activity.RESULT_OK) {
										// The picked image arrives as a URI in the result intent
										// and is turned into a file path before the listener sees
										// it.
										Uri resultUri = data.getData();
										String path = UriUtil.getFilePath(
												resultUri, activity);
										if (onChoosePictureListener != null)
											onChoosePictureListener.invoke(path);
									}
								}
							});
				}
			}
		});
	}
}
