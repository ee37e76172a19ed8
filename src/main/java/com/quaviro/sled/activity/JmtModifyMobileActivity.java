/*
 * Changes the signed-in user's mobile number in two server steps. Requesting a code first checks
 * the new number locally and starts a 60 second countdown that locks the request button. It then
 * posts the number to the code endpoint on a worker thread, and a reply code of "0" sets
 * mobileVerified. The confirm button needs that flag and the same number that was sent; it posts
 * number and code to the bind endpoint and, on code "0", saves the new number to the local user
 * model. Replies and errors are shown as toasts on the UI thread.
 */
package com.quaviro.sled.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.sled.JMTApplication;
import com.quaviro.sled.model.UserModel;
import com.quaviro.view.ProgressDialog;
import com.prinono.app.ApiClient;
import com.prinono.app.AppConstants;
import com.prinono.app.HttpExecutor;
import com.prinono.app.LoginManager;
import com.prinono.app.MobileValidator;
import com.prinono.app.NetworkUtils;
import com.prinono.app.R;
import com.prinono.app.RequestParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
    getAuthCodeView: 输入正确格式则能获取验证码。

    okView: 修改手机号提交到服务器
 */

public class    JmtModifyMobileActivity extends JMTBaseActivity {
    private EditText newMobileView;
    private EditText authCodeView;
    private TextView getAuthCodeView;
    private View okView ;
    private View backView ;
    /**
     * Created in onCreate and cancelled in onDestroy. Its ticks disable and relabel
     * getAuthCodeView, and its finish restores it.
     */
    private AuthCodeTimer authCodeTimer ;
    private ProgressDialog progressDialog;

    /**
     * Becomes true when a code request is answered with "0" and false on "1" or "2". Other codes
     * and exceptions leave it as it was.
     */
    private boolean mobileVerified = false ;
    //记录输入的手机号
    private String pendingMobile ;



    private void showToast(String message){
        Toast.makeText(getActivityContext(),message,Toast.LENGTH_SHORT).show();
    }

    /**
     * A new dialog is made on each call and kept in the field so the bind thread can dismiss it.
     */
    private void showProgressDialog(){
        progressDialog = new ProgressDialog(getActivityContext());
        progressDialog.setMessage(getResources().getString(R.string.committing_data_tip));
        progressDialog.show();
    }
    @Override
    protected void initViews() {
        super.initViews();
        newMobileView = (EditText) findViewById(R.id.newMobile);
        authCodeView = (EditText) findViewById(R.id.authcode);
        getAuthCodeView = (TextView)findViewById(R.id.getAuthcode);
        okView = findViewById(R.id.ok);
        backView = findViewById(R.id.back_view);
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        getAuthCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is stored in pendingMobile at click time; the confirm step later
                // sends this stored value, not the field.
                pendingMobile = newMobileView.getText().toString() ;
                //过滤不合格手机号
                String oldMobile = LoginManager.getCurrentUser().getUserModel().getMobile() ;
                // Checks run in this order: same as the current number, empty, bad format, no
                // network. The first that fails shows its toast and nothing is sent.
                if(pendingMobile.equals(oldMobile)){
                    showToast(getResources().getString(R.string.toast_input_new_mobile));
                    return ;
                }else if(TextUtils.isEmpty(pendingMobile)){
                    showToast(getResources().getString(R.string.toast_input_mobile));
                    return ;
                }else if(!MobileValidator.isValidMobile(pendingMobile)){
                    showToast("请输入正确的手机号码！");
                    return ;
                }
                if(!NetworkUtils.isNetworkAvailable(getActivityContext())){
                    showToast("当前网络不可用，请检查你的网络设置。");
                    return ;
                }
                //获取验证码，开启定时器
                authCodeTimer.start();

                //请求验证链接
                new Thread(){
                    @Override
                    public void run() {
                        try{

                            //获取手机验证码链接
                            List<RequestParam> params = new ArrayList<RequestParam>();
                            params.add(new RequestParam("mobile",pendingMobile));
                            // The code endpoint answers a JSON object whose code and message
                            // strings drive the branches below; a missing key throws into the
                            // catch.
                            String jsonStr = ApiClient.requestString("install/getValidateCodeNew",HttpExecutor.HttpMethod.FORM,params,null);
                            final JSONObject jsObject = new JSONObject(jsonStr);
                            final String message = jsObject.getString("message");
                            String responseCode = jsObject.getString("code");

                            //修改界面后，注意更新mobileVerified变量

                            if(responseCode.equals("0")){
                                mobileVerified = true ;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(AppConstants.DEBUG){
                                        }
                                    }
                                });

                            }else if(responseCode.equals("1") || responseCode.equals("2")){
                                mobileVerified = false ;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Cancelling and then calling onFinish by hand restores
                                        // the button at once instead of waiting out the 60
                                        // seconds.
                                        authCodeTimer.cancel();
                                        authCodeTimer.onFinish();
                                    }
                                });
                            }
                            // The server message is shown for every reply code, success included.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(message);
                                }
                            });
                        }catch(Exception e){
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On any failure, including a non-JSON reply, the countdown is
                                    // stopped, the button restored and the exception text shown.
                                    authCodeTimer.cancel();
                                    authCodeTimer.onFinish();
                                    showToast(e.toString());
                                }
                            });
                        }
                    }
                }.start();
            }
        });

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mobileVerified only means that a code request for some number got code "0"; the
                // checks below tie the submit to the number that request used.
                if (mobileVerified) {
                      final String newMobile = newMobileView.getText().toString();
                      String oldMobile = LoginManager.getCurrentUser().getUserModel().getMobile() ;
                      if (newMobile.equals(oldMobile)) {
                         showToast(getResources().getString(R.string.toast_input_new_mobile));
                         return ;
                      }
                      else if(!newMobileView.getText().toString().equals(pendingMobile)){
                          showToast("号码输入有误，请重新输入！");
                          return;
                      }
                      //检测手机号码
                      if (!MobileValidator.isValidMobile(newMobile)) {
                         showToast("请输入正确的手机号码！");
                         return;
                      }
                      if (!NetworkUtils.isNetworkAvailable(getActivityContext())) {
                         showToast("当前网络不可用，请检查你的网络设置。");
                         return;
                      }
                     // The dialog is shown before the thread starts and dismissed in its finally
                     // block. It therefore closes after success, an error reply or an exception.
                     showProgressDialog();

                      //请求修改手机号码
                    new Thread() {
                      @Override
                      public void run() {
                        try {
                            //验证码
                            String authCode = authCodeView.getText().toString();
                            List<RequestParam> params = new ArrayList<RequestParam>();
                            params.add(new RequestParam("mobile",pendingMobile));
                            params.add(new RequestParam("authcode",authCode));
                            // Sends the stored number with whatever the code field holds; an empty
                            // code is passed through for the server to judge.
                            String jsonStr = ApiClient.requestString("install/bindMobile", HttpExecutor.HttpMethod.FORM, params, null);
                            JSONObject jsObject = new JSONObject(jsonStr);
                            final String message = jsObject.getString("message");
                          //修改本地model
                            if (jsObject.getString("code").equals("0")) {
                                UserModel currentUser = LoginManager.getCurrentUser().getUserModel();
                                currentUser.setMobile(pendingMobile);
                                currentUser.save();
                            }
                            runOnUiThread(new Runnable() {
                                   @Override
                                   public void run() {
                                        showToast(message);
                                   }
                             });
                        } catch (Exception e) {
                          e.printStackTrace();
                          runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                  showToast(e.toString());
                              }
                          });
                        }finally {
                          progressDialog.dismiss();
                        }
                      }
                      }.start();

                }else{
                    showToast("手机号码不正确或请获取验证码");
                }
            }
        });



        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jmt_activity_modifymobile_layout);
        // Counts down 60000 ms in 1000 ms ticks, so the button stays locked for about 60 seconds
        // after a request.
        authCodeTimer = new AuthCodeTimer(60000,1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled so that no tick or finish callback touches the views after the activity is
        // destroyed.
        authCodeTimer.cancel();
    }

   /**
    * An inner class, so its callbacks can reach getAuthCodeView and the resources of the enclosing
    * activity.
    */
   class AuthCodeTimer extends CountDownTimer{

       /**
        * @param millisInFuture    The number of millis in the future from the call
        *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
        *                          is called.
        * @param countDownInterval The interval along the way to receive
        *                          {@link #onTick(long)} callbacks.
        */
       public AuthCodeTimer(long millisInFuture, long countDownInterval) {
           super(millisInFuture, countDownInterval);
       }

       /**
        * Restores the request button's text and clickability; also called directly when a code
        * request fails.
        */
       @Override
       public void onFinish() {
            getAuthCodeView.setText(getResources().getString(R.string.get_authcode_again));
            getAuthCodeView.setClickable(true);
       }

       /**
        * Shows whole seconds left by integer division: 58999 ms left gives 58 followed by the
        * again-after text. The button is made unclickable on every tick.
        */
       @Override
       public void onTick(long millisUntilFinished) {
           getAuthCodeView.setClickable(false);
           getAuthCodeView.setText(millisUntilFinished / 1000 + getResources().getString(R.string.get_authcode_again_after) );
       }
   }

    

    
}
