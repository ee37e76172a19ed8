/*
 * Runs a registration screen where the user enters a mobile number, ID card number, SMS code,
 * password twice and name, and picks a photo that is cropped, uploaded and shown. The get-code and
 * commit clicks check input on the UI thread, then post a message to messageHandler. The handler
 * runs the network request on a new thread and sends results back through runOnUiThread. Commit
 * only goes ahead after two earlier steps succeed: a code request (authCodeSent) and a photo
 * upload (uploadedPicturePath). On success a LoginThread signs the new user in, opens the next
 * screens and finishes this one, while AuthCodeTimer keeps the get-code view locked for sixty
 * seconds between requests.
 */
package com.quaviro.sled.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.BingoApplication;
import com.quaviro.view.PictureActionSheet;
import com.quaviro.view.ProgressDialog;
import com.prinono.app.ApiClient;
import com.prinono.app.AppConstants;
import com.prinono.app.AppInfo;
import com.prinono.app.Callbacks;
import com.prinono.app.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.prinono.app.FileFetcher;
import com.prinono.app.FilePart;
import com.prinono.app.HttpExecutor;
import com.prinono.app.ImageLoader;
import com.prinono.app.LogHelper;
import com.prinono.app.LoginThread;
import com.prinono.app.MobileValidator;
import com.prinono.app.RequestParam;
import com.prinono.app.NetworkUtils;
import com.prinono.app.LoginManager;
import com.prinono.app.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class JmtRegActivity extends JMTBaseActivity {
    private  TextView authCodeView;
    private TextView mobileView;
    private TextView cardNumView;
    private TextView passwordView;
    private TextView passwordConfirmView;
    private TextView nameView;
    private TextView commitView;
    private TextView getAuthCodeView;

    private ImageView backView;
    ImageView pictureView;	
    ProgressDialog progressDialog;
    
    /**
     * The last bitmap returned by the crop activity; it is written to the temp file before
     * uploading.
     */
    Bitmap cropBitmap;
    /**
     * Server path taken from the upload response's filePath; commit refuses while it is empty, and
     * it is sent as the picture parameter.
     */
    String uploadedPicturePath; 

    /**
     * Created in onCreate and started by the get-code click; failure paths and onDestroy cancel
     * it.
     */
    AuthCodeTimer authCodeTimer;
    
    /**
     * Gates the commit click; it turns true only when the code request answers with code "0", and
     * other answers or errors set it false.
     */
    boolean authCodeSent = false;
    LoginThread postRegTask;

    /**
     * Passed to LoginThread when registration succeeds.
     */
    int sessionType;

    /**
     * Asks the system crop activity for a square 360x360 image returned inline, because
     * return-data is true; the callback saves it as a JPEG and uploads it on a background thread.
     */
    private void cropImage(Uri data) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        
        intent.setDataAndType(data, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 360);
        intent.putExtra("outputY", 360);
        intent.putExtra("return-data", true);

        startActivityWithCallback(intent,self().new ActivityResultCallback(){

            @Override
            public void run(Integer requestCode, Integer resultCode, Intent data) {
                // A cancelled crop or a missing result intent falls through and changes nothing.
                if(data != null && resultCode != null && resultCode == Activity.RESULT_OK){
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        cropBitmap = (Bitmap) extras.getParcelable("data");
                        
                        if(cropBitmap != null ){
                            // The same temp path is overwritten on every crop, and the upload
                            // below reads from that path.
                            File file = new File(PictureActionSheet.TEMP_CAMERA_CUT_SAVE_PATH);
                            BufferedOutputStream out = null;
                            try {
                                out = new BufferedOutputStream(new FileOutputStream(file));
                                cropBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);  
                                
                                out.flush();    
                                out.close();  
                            } catch (Exception e) {
                                e.printStackTrace();
                                BingoApplication.getInstance().showToast(e.toString(), Toast.LENGTH_LONG);
                                // Returning here skips the upload, since the temp file may be
                                // incomplete.
                                return;
                            } finally {
                                if (out != null) {
                                    try {
                                        out.close();
                                    } catch (IOException e) {
                                    }
                                }
                            }
                        } else {
                            // With no bitmap in the extras there is nothing to save, so no upload
                            // happens.
                            return;
                        }
                        
                        // Upload and JSON parsing run off the UI thread; UI work is posted back
                        // with runOnUiThread.
                        new Thread(){
                            @Override
                            public void run() {
                                try{
                                    // The dismiss in the finally block is posted later from this
                                    // same thread, so the main looper runs this show first and
                                    // progressDialog exists before dismiss is called.
                                    runOnUiThread(new Runnable(){

                                        @Override
                                        public void run() {
                                            //Show progress dialog.
                                            showProgressDialog();
                                        }
                                        
                                    });
                                    
                                    List parts = new ArrayList();
                                    parts.add(new FilePart("file", PictureActionSheet.TEMP_CAMERA_CUT_SAVE_PATH));
                                    // Sends the temp file as a form part named file to the upload
                                    // URL with type=encrypt as a query parameter.
                                    String response = ApiClient.requestDirect(ApiClient.uploadUrl + "?type=encrypt", HttpExecutor.HttpMethod.FORM, parts, null);
                                    JSONObject responseObj = new JSONObject(response);
                                    // getString throws JSONException if filePath is missing; that
                                    // reaches the outer catch and leaves uploadedPicturePath at
                                    // its previous value.
                                    uploadedPicturePath = responseObj.getString("filePath");
                                    
                                    try{
                                        // The callback has to be set before load() so that
                                        // call() fires for this download. FileFetcher is a
                                        // singleton, so each upload replaces the previous
                                        // callback.
                                        FileFetcher.getInstance().setCallback(new FileFetcher.Callback() {
                                            @Override
                                            public void call() {
                                                //show picture
                                                runOnUiThread(new Runnable(){
                                                    @Override
                                                    public void run() {
                                                        // Runs once the fetch calls back, and loads the
                                                        // uploaded file's URL into pictureView on the UI
                                                        // thread.
                                                        ImageLoader.getInstance().displayImage(ApiClient.buildFileUrl(uploadedPicturePath), pictureView);
                                                    }
                                                });    
                                            }
                                        });
                                        
                                        FileFetcher.getInstance().load(ApiClient.buildFileUrl(uploadedPicturePath));
                                    } catch (IOException e1){
                                        e1.printStackTrace();
                                    }
                                    
                                }catch(Exception e){
                                    e.printStackTrace();
                                    // Any upload or parse failure shows the exception text as a
                                    // long toast.
                                    BingoApplication.getInstance().showToast(e.toString(), Toast.LENGTH_LONG);
                                } finally  {
                                    // Runs on success and on failure, so the dialog from the first
                                    // runnable is always dismissed.
                                    runOnUiThread(new Runnable(){
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                        }
                                    });
                                }
                            };
                        }.start();
                    }
                }
            }
            
        });
    }
    
    /**
     * Besides the toast, restores the commit label and enables the view; validation failures and
     * failed registration attempts both use it.
     */
    private void showToastOnUi(final String message){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                commitView.setText("提交");
                commitView.setEnabled(true);
                Toast.makeText(self(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    /**
     * Created during construction on the main thread, so the no-argument Handler binds to the main
     * looper; handleMessage runs on the UI thread and starts a worker thread for each request.
     */
    private final Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // what 10 asks the server to text a code to the number in _mobile.
            if(msg.what == 10){
                final String mobile = msg.getData().getString("_mobile");  
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            List params = new ArrayList();
                            params.add(new RequestParam("mobile", mobile));
                            String response = ApiClient.requestDirect("register/getValidateCode", HttpExecutor.HttpMethod.FORM, params, null);
                            final JSONObject resultObj = new JSONObject(response);
                            
                            String code = resultObj.getString("code");
                            final String message = resultObj.getString("message");
                            // Code "0" marks the code as sent and leaves the countdown running.
                            if(code.equals("0")){
                                authCodeSent = true;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (AppConstants.isDev){
                                        }
                                        Toast.makeText(JmtRegActivity.this, message, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }else if(code.equals("1")){
                                authCodeSent = false;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        authCodeTimer.cancel();
                                        authCodeTimer.onFinish();
                                        
                                        Toast.makeText(JmtRegActivity.this, message, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }else{
                                authCodeSent = false;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(JmtRegActivity.this, message, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                            
                        } catch (final Exception e) {
                            // Network or parse errors reset the countdown the same way code "1"
                            // does, so the user can retry right away.
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    authCodeTimer.cancel();
                                    authCodeTimer.onFinish();
                                    Toast.makeText(JmtRegActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }.start();
            } else if(msg.what == 11){
                final String mobile = msg.getData().getString("_mobile");
                final String cardNum = msg.getData().getString("_cardNum");
                final String authcode = msg.getData().getString("_authcode");
                final String password = msg.getData().getString("_password");
                final String fullName = msg.getData().getString("_name");
                final String picture = msg.getData().getString("_picture");
                // Copies kept for use inside the LoginThread subclass below.
                final String mobileTmp = mobile;
                final String cardNumTmp = cardNum;
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            List params = new ArrayList();
                            params.add(new RequestParam("mobile", mobile));
                            params.add(new RequestParam("cardNum", cardNum));
                            params.add(new RequestParam("authcode", authcode));
                            params.add(new RequestParam("password", password));
                            params.add(new RequestParam("fullName", fullName));
                            // Sends the app's version code along with the form fields.
                            params.add(new RequestParam("version", String.valueOf(AppInfo.versionCode)));
                            params.add(new RequestParam("picture", picture));
                            String response = ApiClient.requestDirect("register/register", HttpExecutor.HttpMethod.FORM, params, null);
                            final JSONObject resultObj = new JSONObject(response);
                            
                            String code = resultObj.getString("code");
                            final String message = resultObj.getString("message");
                            
                            if(code.equals("0")){
                                // On code "0" it logs in with the registered mobile and password;
                                // the progress dialog stays open until login finishes or fails.
                                postRegTask = new LoginThread(mobileTmp, password,sessionType) {
                                    @Override
                                    protected void onLoginFinished(int cType) {
                                        // After the base handling, it logs a registration event
                                        // built from the new user ID and the entered details.
                                        super.onLoginFinished(cType);                                    
                                        JSONObject replaceData = new JSONObject();
                                        try {
                                            replaceData.put("UserID", LoginManager.getCurrentUser().getUserId());
                                            replaceData.put("mobile", mobileTmp);
                                            replaceData.put("cardNum", cardNumTmp);
                                            replaceData.put("fullName", fullName);
                                        } catch (JSONException e) {
                                            // If a put fails, the event is still logged with
                                            // whatever fields were added before the failure.
                                            e.printStackTrace();
                                        }

                                        LogHelper.logEventWithApp("001", replaceData.toString(),
                                                "");

                                        // Opens JmtMiddleActivity and then SetLockActivity with
                                        // isGoneForget set to true.
                                        Intent intent = new Intent(self(), JmtMiddleActivity.class);
                                        startActivity(intent);
                                        
                                        intent = new Intent(self(), SetLockActivity.class);
                                        intent.putExtra("isGoneForget",true);
                                        startActivity(intent);
                                        // Finishes registration so Back does not return to the
                                        // filled-in form.
                                        JmtRegActivity.this.finish();
                                    }

                                    @Override
                                    protected void onLoginFailed(String message) {
                                        // On login failure the dialog is dismissed and the message
                                        // shown, but the registration itself has already succeeded
                                        // on the server.
                                        super.onLoginFailed(message);
                                        progressDialog.dismiss();
                                        BingoApplication.getInstance().showToast(message, Toast.LENGTH_LONG);
                                    }
                                };
                                postRegTask.start();   
                            } else{
                                //注册失败
                                progressDialog.dismiss();
                                // Shows the server's message and re-enables the commit view.
                                showToastOnUi(message);
                            }
                            
                        }catch(Exception e){
                            progressDialog.dismiss();
                            e.printStackTrace();
                            showToastOnUi(e.toString());
                        }
                    }
                }.start();
            }
        };
    };
    
    /**
     * Makes a new dialog on each call and replaces the field, so it must run on the UI thread; its
     * callers call it from click handlers or through runOnUiThread.
     */
    final void showProgressDialog(){
        progressDialog = new ProgressDialog(self());
        progressDialog.setMessage(getResources().getString(R.string.committing_data_tip));

        progressDialog.show();
    }

    @Override
    protected void initViews() {
        // bindListeners uses these fields, so it relies on this having run first.
        super.initViews();
        
        getAuthCodeView = ((TextView) this.findViewById(R.id.getAuthcode));
        
        mobileView = ((TextView) this.findViewById(R.id.mobile));
        cardNumView = ((TextView) this.findViewById(R.id.cardNum));
        passwordView = ((TextView) this.findViewById(R.id.password));
        passwordConfirmView = ((TextView) this.findViewById(R.id.password2));
        nameView = ((TextView) this.findViewById(R.id.name));
        pictureView = ((ImageView) this.findViewById(R.id.image));
        commitView = ((TextView) this.findViewById(R.id.commit));
        
        authCodeView = ((TextView) this.findViewById(R.id.authcode));
        backView = (ImageView) this.findViewById(R.id.back_view);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        // Checks run in order (empty, format, network), and the first failure returns before the
        // timer starts or any request is sent.
        getAuthCodeView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String mobilePhone = mobileView.getText().toString();
                
                if(mobilePhone.trim().length() == 0){
                    Toast.makeText(JmtRegActivity.this, getResources().getString(R.string.toast_input_mobile), Toast.LENGTH_SHORT).show();
                    return;
                } else if (!MobileValidator.isMobile(mobilePhone)){
                    showToastOnUi(getResources().getString(R.string.toast_input_right_mobile));
                    return;
                } else  if ((!NetworkUtils.isNetworkAvailable(self()))) {
                    showToastOnUi("当前网络不可用，请检查你的网络设置。");
                    return;
                }

                // The timer starts before the request so the view locks at once; the handler's
                // failure paths cancel it again.
                authCodeTimer.start();
                
                //send authcode
                Message msg = new Message();
                msg.what = 10;
                msg.getData().putString("_mobile", mobilePhone);
                messageHandler.sendMessage(msg);
            }
        });
        
        commitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is checked or sent until a code request has succeeded.
                if(authCodeSent){
                    String mobile = mobileView.getText().toString().trim();
                    String cardNum = cardNumView.getText().toString().trim();
                    String authcode = authCodeView.getText().toString().trim();
                    String password = passwordView.getText().toString().trim();
                    String password2 = passwordConfirmView.getText().toString().trim();
                    String fullName = nameView.getText().toString().trim();

                    // The ID length check comes before the empty-field check, so an empty card
                    // number ("" has length 0) gets the ID-number toast rather than the
                    // complete-info one.
                    if (cardNum.length() == 15 || cardNum.length() == 18) {
                        if (!MobileValidator.isIdCard(cardNum)) {
                            showToastOnUi("请输入正确的身份证号码！");
                            return;
                        }
                    } else {
                        showToastOnUi("请输入正确的身份证号码！");
                        return;
                    }

                    if(mobile.trim().length() == 0||cardNum.trim().length() == 0||authcode.trim().length() == 0
                            ||password.trim().length() == 0||password2.trim().length() == 0||fullName.trim().length() == 0){
                        Toast.makeText(self(), getResources().getString(R.string.toast_compelete_reg_info), Toast.LENGTH_SHORT).show();
                        return; 
                    } else if (!MobileValidator.isMobile(mobile)){
                        showToastOnUi(getResources().getString(R.string.toast_input_right_mobile));
                        return;
                    } else if (!password.trim().equals(password2.trim())){
                        showToastOnUi(getResources().getString(R.string.toast_input_different_pwd));
                        return;
                    } else if (TextUtils.isEmpty(uploadedPicturePath)){
                        showToastOnUi(getResources().getString(R.string.toast_input_no_pic));
                        return;
                    } else  if ((!NetworkUtils.isNetworkAvailable(self()))) {
                        showToastOnUi("当前网络不可用，请检查你的网络设置。");
                        return;
                    }
                    
                    //send
                    showProgressDialog();
                    Message msg = new Message();
                    msg.what = 11;
                    Bundle b = msg.getData();
                    b.putString("_mobile", mobile);
                    b.putString("_cardNum", cardNum);
                    b.putString("_authcode", authcode);
                    b.putString("_password", password);
                    b.putString("_name", fullName);
                    b.putString("_picture", uploadedPicturePath); 
                    messageHandler.sendMessage(msg);
                }else{
                    showToastOnUi("请获取短信验证码！"); 
                }
            }
        });
        // Opens the picture action sheet; the picked file is turned into a file Uri and passed to
        // cropImage.
        pictureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureActionSheet sheet = new PictureActionSheet(JmtRegActivity.this);
                sheet.show(JmtRegActivity.this, new Callbacks.Consumer(){
                    public void onPicked(String filename) {
                        Uri data = Uri.fromFile(new File(filename));
                        cropImage(data);
                    }

                    @Override
                    public void invoke(Object o) {
                        // The action sheet's result is cast to String; any other type would throw
                        // ClassCastException.
                        onPicked((String) o);
                    }
                    
                });
            }
        });
    }
    
    /**
     * Round display with the default avatar shown while loading, cached both in memory and on
     * disk.
     */
    DisplayImageOptions displayOptions = 
            new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_user)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new CircleBitmapDisplayer())
            .build();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate runs, so the value is already in place when the base class's
        // onCreate executes.
        requireLogin = false;        
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.jmt_activity_reg_layout);
        
        // Sixty-second countdown that ticks once a second.
        authCodeTimer = new AuthCodeTimer(60*1000,1000);
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from touching this activity's views after it is
        // destroyed.
        authCodeTimer.cancel();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Drives the get-code view's text and clickability from the countdown.
     */
    class AuthCodeTimer extends CountDownTimer {
        /**
         * @param millisInFuture
         *            从开始调用start()到倒计时完成并onFinish()方法被调用的毫秒数
         * @param countDownInterval
         *            接收onTick(long)回调的间隔时间
         */
        public AuthCodeTimer(final long millisInFuture, final long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the retry label and makes the view clickable, whether the countdown ends
            // normally or a failure path calls this directly.
            getAuthCodeView.setText(getResources().getString(R.string.get_authcode_again));
            getAuthCodeView.setClickable(true);
        }

        @Override
        public void onTick(final long millisUntilFinished) {
            getAuthCodeView.setClickable(false);
            // Shows whole seconds left, truncated; with 45300 ms remaining, 45300 / 1000 gives 45
            // before the suffix.
            getAuthCodeView.setText(millisUntilFinished / 1000 + getResources().getString(R.string.get_authcode_again_after));
        }
    }
}
