/*
 * Shows the signed-in user's profile screen. initViews binds the rows and starts loading the
 * avatar, initListeners wires each row to another screen, a web entry or a dialog, and onResume
 * decides whether the developer-mode row is shown. Changing the avatar is a chain of activity
 * results: the picture menu starts the camera (2222) or the gallery (3333), both lead to cropImage
 * (1111), and the cropped bitmap is written to tempCameraPath and handed to uploadPicture.
 * uploadPicture uploads the file on a worker thread, records the returned path on the server and
 * in the user model, then redisplays the avatar on the UI thread.
 */
package com.quaviro.sled.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ToggleButton;

import bingo.touch.link.dev.BTDevelopActivity;

import com.quaviro.BingoApplication;
import com.quaviro.sled.model.AppConfigModel;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.UserModel;
import com.quaviro.view.ProgressDialog;
import com.prinono.app.AccountStore;
import com.prinono.app.ApiClient;
import com.prinono.app.AppConfig;
import com.prinono.app.AppConstants;
import com.prinono.app.AppLauncher;
import com.prinono.app.AppOpener;
import com.prinono.app.CircleBitmapDisplayer;
import com.prinono.app.CustomDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.prinono.app.FileFetcher;
import com.prinono.app.FilePart;
import com.prinono.app.HttpExecutor;
import com.prinono.app.ImageLoader;
import com.prinono.app.LoginManager;
import com.prinono.app.MenuDialogBuilder;
import com.prinono.app.R;
import com.prinono.app.RequestParam;
import com.prinono.app.StatusBarHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JmtUserCenterActivity extends JMTBaseActivity {

	/**
	 * Created anew by showCommittingDialog before each upload, then dismissed from the upload
	 * thread through runOnUiThread.
	 */
	private ProgressDialog progressDialog;

	protected View userInfoLayout;

	protected View cardInfoLayout;

	protected View bindCarLayout;

	protected View userSecureLayout;

	protected View logoutLayout;

	protected View jmtSettingLayout;

	protected View dimensionCodeView;

	protected View photoView;

	protected View opinionLayout;

	protected ImageView photoImageView;

	/**
	 * Two-item menu built in initViews: item 0 calls openCamera and item 1 calls openGallery.
	 */
	private Dialog pictureDialog;

	private ImageView backView;

	private View developModeView;

	/**
	 * Unchecking it asks whether to turn developer mode off, and the dialog's cancel button checks
	 * it again.
	 */
	private ToggleButton toggleButton;

	/**
	 * Shared by both avatar loads: default_user is shown while loading or on failure, the image is
	 * cached in memory and on disk, and it is drawn as a circle.
	 */
	DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.default_user)
			.showImageOnLoading(R.drawable.default_user).cacheInMemory(true).cacheOnDisk(true)
			.displayer(new CircleBitmapDisplayer()).build();

	/**
	 * Folder for camera shots and the cropped avatar, which onCreate creates with mkdirs.
	 */
	private File imageDir = new File(AppConfig.sdcardPath
			+ "Images");

	/**
	 * A single fixed file that each cropped avatar overwrites before it is uploaded.
	 */
	private String tempCameraPath = imageDir.getAbsolutePath()
			+ "/TEMP_CAMERA_CUT.jpg";

	/**
	 * Runs two requests in sequence on a new thread. The file at the given path goes to the upload
	 * URL, whose JSON reply must hold filePath, and that filePath is then posted to
	 * userInfo/updatePicture. The progress dialog is shown first on the calling thread and
	 * dismissed in the finally blocks, so it closes whether the requests succeed or throw.
	 */
	private void uploadPicture(final String a) {
		showCommittingDialog();
		new Thread() {
			@Override
			public void run() {

				try {
					List params = new ArrayList();
					params.add(new FilePart("file", a));

					String resultString = ApiClient.requestDirect(
							ApiClient.uploadUrl + "?type=encrypt",
							HttpExecutor.HttpMethod.FORM, params, null);
					JSONObject resultObj = new JSONObject(resultString);
					// getString throws if the reply has no filePath, which skips to the outer
					// catch and its toast without calling updatePicture.
					final String filePath = resultObj.getString("filePath");

					final UserModel currentUser = LoginManager.getCurrentUser()
							.getUserModel();

					try {
						List params2 = new ArrayList();
						params2.add(new RequestParam("picture", filePath));

						String resultString2 = ApiClient.requestDirect(
								"userInfo/updatePicture", HttpExecutor.HttpMethod.FORM,
								params2, null);
						JSONObject resultObj2 = new JSONObject(resultString2);
						String code = resultObj2.getString("code");
						if (code.equals("0")) {
							// The in-memory user gets the new path, and save() persists it, only
							// when the reply code is "0".
							currentUser.setPicture(filePath);
							currentUser.save();
						}

						// This runs even when the update code is not "0". The callback is set
						// before load is called, and it posts the display through runOnUiThread
						// because it touches photoImageView.
						try {
							FileFetcher.getInstance().setCallback(
									new FileFetcher.Callback() {
										@Override
										public void call() {
											runOnUiThread(new Runnable() {

												@Override
												public void run() {
													ImageLoader.getInstance().displayImage(
															ApiClient
																	.buildFileUrl(filePath),
															photoImageView,
															displayOptions);
												}
											});
										}
									}
							);

							FileFetcher.getInstance().load(
									ApiClient.buildFileUrl(filePath));
						} catch (IOException e) {
							e.printStackTrace();
						}

					} catch (Exception e) {
						e.printStackTrace();
						BingoApplication.getInstance().showToast(e.toString(),
								Toast.LENGTH_LONG);
					} finally {
						runOnUiThread(new Runnable() {
							public void run() {
								progressDialog.dismiss();
							}
						});
					}

				} catch (final Exception e) {
					e.printStackTrace();
					BingoApplication.getInstance().showToast(e.toString(),
							Toast.LENGTH_LONG);
				} finally {
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Builds a new dialog on each call and keeps it in progressDialog for the upload thread to
	 * dismiss, so it must be called on the UI thread.
	 */
	private void showCommittingDialog() {
		progressDialog = new ProgressDialog(getContext());
		progressDialog.setMessage(getResources().getString(
				R.string.committing_data_tip));
		progressDialog.show();
	}

	/**
	 * Shows the developer-mode row if any of four switches is on: the isDebug or isDev constant,
	 * AccountStore's develop-mode flag, or the sourceType boolean in the private "Settings"
	 * preferences, which reads as false when absent.
	 */
	private void refreshDeveloperModeVisibility() {
		SharedPreferences sharedPreferences = getSharedPreferences("Settings",
				Context.MODE_PRIVATE);
		boolean sourceType = sharedPreferences.getBoolean("sourceType", false);

		if (AppConstants.isDebug || AppConstants.isDev
				|| AccountStore.getInstance(BingoApplication.getInstance()).isDevelopMode()
				|| sourceType) {
			developModeView.setVisibility(View.VISIBLE);
		} else {
			developModeView.setVisibility(View.GONE);
		}
	}

	/**
	 * Confirming clears AccountStore's develop-mode flag and re-runs the visibility check.
	 * Cancelling sets toggleButton back to checked so it matches the unchanged flag.
	 */
	private void showCloseDeveloperModeDialog() {
		CustomDialog customDialog = new CustomDialog(this);
		customDialog.setTitle("提示");
		customDialog.setMessage("确定关闭开发者模式吗？");
		customDialog.setYesButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				AccountStore.getInstance(BingoApplication.getInstance())
					.setDevelopMode(false);
				refreshDeveloperModeVisibility();
			}
		});
		customDialog.setNoButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				toggleButton.setChecked(true);
				dialog.dismiss();
			}
		});
		customDialog.show();
	}

	/**
	 * Confirming logs out, broadcasts refreshUserAction so listeners for that action can update,
	 * and then closes this screen.
	 */
	private void showExitDialog() {
		CustomDialog customDialog = new CustomDialog(this);
		customDialog.setTitle("提示");
		customDialog.setMessage(getResources().getString(R.string.exit_app_tip));
		customDialog.setYesButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				LoginManager.logout(false, false);
				getContext().sendBroadcast(new Intent(AppConstants.refreshUserAction));
				finish();
			}
		});
		customDialog.setNoButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		customDialog.show();
	}

	/**
	 * The quoted IMG is literal, so the name is IMG_ followed by the yyyyMMdd_HHmmss form of the
	 * current local time and .jpg. Two shots within the same second get the same name.
	 */
	private String createImageFileName() {
		Date currentTime = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(currentTime) + ".jpg";
	}

	/**
	 * Asks the system crop action for a square 1:1 crop scaled to 180 by 180 and returned as a
	 * bitmap in the result extras, which onActivityResult reads under request code 1111.
	 */
	public void cropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 180);
		intent.putExtra("outputY", 180);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 1111);
	}

	@Override
	protected void initViews() {
		super.initViews();

		backView = (ImageView) findViewById(R.id.back_view);
		developModeView = findViewById(R.id.develop_mode_view);
		toggleButton = (ToggleButton) findViewById(R.id.toggle);
		userInfoLayout = findViewById(R.id.user_info_layout);
		cardInfoLayout = findViewById(R.id.card_info_layout);

		userSecureLayout = findViewById(R.id.user_secure_layout);

		jmtSettingLayout = findViewById(R.id.jmtSetting);

		bindCarLayout = findViewById(R.id.bindCar);

		opinionLayout = findViewById(R.id.opinion_layout);

		dimensionCodeView = findViewById(R.id.dimensionCode_view);

		logoutLayout = findViewById(R.id.logout_layout);

		// The item order here must match the switch below: index 0 is the camera and index 1 is
		// the local gallery.
		pictureDialog = new MenuDialogBuilder(this).setItems(
				new String[]{getString(R.string.image_camera),
						getString(R.string.image_local)})
				.setItemClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							openCamera();
							break;
						case 1:
							openGallery();
							break;
						}
					}
				}).create();

		photoView = findViewById(R.id.photo);
		photoImageView = (ImageView) findViewById(R.id.photo_iv);

		// An empty or null picture path shows the default drawable at once; otherwise the image is
		// fetched on a worker thread.
		final String photoPath = LoginManager.getCurrentUser().getUserModel()
				.getPicture();
		if (TextUtils.isEmpty(photoPath)) {
			photoImageView.setImageResource(R.drawable.default_user);
		} else {
			new Thread() {

				@Override
				public void run() {
					try {
						FileFetcher.getInstance().setCallback(
								new FileFetcher.Callback() {
									@Override
									public void call() {
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												// Reads the path again from the current user instead
												// of using photoPath, so it reflects any change made
												// before the callback runs.
												ImageLoader
														.getInstance()
														.displayImage(ApiClient
																	.buildFileUrl(
																			LoginManager
																					.getCurrentUser()
																					.getUserModel()
																					.getPicture()),
															photoImageView,
															displayOptions);
											}
										});
									}
								}
						);

						FileFetcher.getInstance().load(
								ApiClient.buildFileUrl(LoginManager
										.getCurrentUser().getUserModel().getPicture()));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	@Override
	protected void initListeners() {
		super.initListeners();

		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		dimensionCodeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), com.google.zxing.BTScanCaptureActivity.class);
				getContext().startActivity(intent);
			}
		});

		opinionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-empty configured OPINION_ENTER value opens directly. An empty one is
				// fetched on a worker thread from insecurity/getAppParams, taking value from the
				// first array element, and an empty array throws into the toast.
				final String url = AppConfigModel.getConfigByCode(
						"OPINION_ENTER").getValue();
				if (TextUtils.isEmpty(url)) {
					new Thread() {
						public void run() {
							try {
								String str = ApiClient.getRaw("insecurity/getAppParams" + "?code=OPINION_ENTER");

								JSONArray resultArray = new JSONArray(str);
								JSONObject result = resultArray.getJSONObject(0);
								String opinionUrl = result.getString("value");
								AppModel app = new AppModel();
								app.setAppName("意见反馈");
								app.setAppType(3);
								app.setAppUrl(opinionUrl);
								AppOpener.startApp(getContext(), app, null);
							} catch (Exception e) {
								e.printStackTrace();
								BingoApplication.getInstance().showToast(e.toString(),
										Toast.LENGTH_LONG);
							}
						}
					}.start();
				} else {
					AppModel app = new AppModel();
					app.setAppType(3);
					app.setAppName("意见反馈");
					app.setAppUrl(url);
					AppOpener.startApp(getContext(), app, null);
				}
			}
		});

		developModeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),
						BTDevelopActivity.class);
				getContext().startActivity(intent);
			}
		});

		// Only the change to unchecked is handled; checking the switch does nothing here.
		toggleButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!isChecked) {
							showCloseDeveloperModeDialog();
						}
					}
				});

		userInfoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read on the UI thread. An empty value is replaced on the worker thread by the
				// first element of the getAppParams reply, the same way as the feedback entry.
				final String url = AppConfigModel.getConfigByCode("JMT_BINDURL").getValue();
				new Thread() {
					public void run() {
						try {
							String bindUrl = url;
							if (TextUtils.isEmpty(bindUrl)) {
								String str = ApiClient.getRaw("insecurity/getAppParams" + "?code=JMT_BINDURL");

								JSONArray resultArray = new JSONArray(str);
								JSONObject result = resultArray.getJSONObject(0);
								bindUrl = result.getString("value");
							}

							AppModel app = new AppModel();
							app.setAppName("详细资料");
							// cardCode=BASE and an empty extId are appended to bindUrl, and the
							// text that ApiClient.getText returns for that becomes the app URL.
							app.setAppUrl(ApiClient.getText(bindUrl + "?cardCode=BASE&extId=", true));
							AppLauncher appLauncher = new AppLauncher(app, false);
							appLauncher.launch();
						} catch (Exception e) {
							e.printStackTrace();
							BingoApplication.getInstance().showToast(e.toString(),
									Toast.LENGTH_LONG);
						}
					}
				}.start();
			}
		});

		cardInfoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),
						com.quaviro.sled.activity.CardInfoActivity.class);
				startActivity(intent);
			}
		});

		userSecureLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),
						com.quaviro.sled.activity.UserSecureActivity.class);
				startActivity(intent);
			}
		});

		bindCarLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),
						com.quaviro.sled.activity.JmtBindCarActivity.class);
				startActivity(intent);
			}
		});

		logoutLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showExitDialog();
			}
		});

		jmtSettingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getContext(),
						com.quaviro.sled.activity.JmtSettingActivity.class);
				startActivity(intent);
			}
		});

		// Opens the camera/gallery menu, which is the start of the avatar-change chain.
		photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pictureDialog.show();
			}
		});
	}

	/**
	 * The target path is saved in AccountStore before launching because the 2222 branch of
	 * onActivityResult reads it back from there, not from the result intent.
	 */
	public void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(imageDir, createImageFileName());
		String path = file.getAbsolutePath();
		AccountStore.getInstance(this).setTempImagePath(path);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

		startActivityForResult(intent, 2222);
	}

	/**
	 * The picked image's URI comes back in the result intent under 3333 and goes straight to
	 * cropImage.
	 */
	public void openGallery() {
		Intent intent = new Intent("android.intent.action.PICK", null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, 3333);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only 2222 checks resultCode. 1111 and 3333 stop only when the intent, its extras or the
		// bitmap is null.
		switch (requestCode) {
		case 1111:
			if (data != null) {
				Bundle extras = data.getExtras();

				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");

					if (photo != null) {
						File tempFile = new File(tempCameraPath);
						try {
							// The bitmap is written as JPEG at quality 100, and the stream is
							// flushed and closed before uploadPicture reads the file. A write
							// failure shows a toast and skips the upload.
							BufferedOutputStream bos = new BufferedOutputStream(
									new FileOutputStream(tempFile));
							photo.compress(Bitmap.CompressFormat.JPEG, 100,
									bos);
							bos.flush();
							bos.close();
							uploadPicture(tempCameraPath);
						} catch (Exception e) {
							e.printStackTrace();
							BingoApplication.getInstance().showToast(e.toString(),
									Toast.LENGTH_LONG);
						}
					}
				}
			}
			break;

		case 2222:
			if (resultCode != RESULT_OK) {
				break;
			}
			String tempPath = AccountStore.getInstance(this).getTempImagePath();
			// A null stored path is only logged, so nothing is cropped or uploaded.
			if (tempPath != null) {
				cropImage(Uri.fromFile(new File(tempPath)));
			}
			else
			{
				Log.i("path", "temPath is null");
			}

			break;

		case 3333:
			if (data != null) {
				Uri uri = data.getData();
				cropImage(uri);
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jmtusercenter_layout);
		// Creates the image folder before any camera or crop result has to be written into it.
		imageDir.mkdirs();
		StatusBarHelper.setupStatusBar(self());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-checked on every resume because the flag and the preference can change while this
		// screen is in the background.
		refreshDeveloperModeVisibility();
	}

}
