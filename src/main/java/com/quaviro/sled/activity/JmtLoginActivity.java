/*
 * Runs the account and password login screen. A press on the login button checks the input, ends
 * any earlier session and starts a LoginTask thread; a second press while loading cancels that
 * attempt instead. The task first asks the server whether the account must sign in through an
 * external system. If it must, the task opens JmtLoginFreeActivity with request code 99 and stops;
 * otherwise it performs the internal login and reports through callbacks that the click handler
 * overrides. The shared loginAttempt counter ties each task to the press that started it, and
 * onActivityResult closes the screen when a wrapped or external login returns.
 */
package com.quaviro.sled.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.BingoApplication;
import com.quaviro.sled.model.AppConfigModel;
import com.quaviro.sled.model.AppModel;
import com.prinono.app.AppException;
import com.prinono.app.AppInfo;
import com.prinono.app.AppLauncher;
import com.prinono.app.AppConstants;
import com.prinono.app.ApiClient;
import com.prinono.app.AuthException;
import com.prinono.app.HttpExecutor;
import com.prinono.app.LocalStore;
import com.prinono.app.JsonFieldReader2;
import com.prinono.app.NetworkUtils;
import com.prinono.app.R;
import com.prinono.app.LoginManager;
import com.prinono.app.UserLoader;

import java.net.UnknownHostException;

import org.json.JSONArray;
import org.json.JSONObject;

public class JmtLoginActivity extends JMTBaseActivity
{
    /**
     * Also serves as the cancel button while a login runs, because it stays clickable during
     * loading; the ensureCheck listener enables it only while the box is checked.
     */
    private TextView loginButton;
    private EditText accountInput;
    private EditText pwdInput;
    private TextView quitRegView;
    private TextView renewPwdView;
    private TextView clauseView;
    private CheckBox ensureCheck;
    private ImageView backView;

    /**
     * Set only inside setLoading's UI-thread runnable, the same thread the click handler reads it
     * on; while true, a press cancels rather than starts a login.
     */
    private boolean loading = false;
    /**
     * Raised by one for every started attempt and every cancel. A task created with attemptId 3 is
     * stale once a cancel lifts this to 4: its checkCancelled throws, and its catch takes the
     * silent onCancelled path instead of reporting an error.
     */
    protected int loginAttempt;

    private Thread loginThread;

    /**
     * Read from the ISGOHOME extra in onCreate, default false; when true, leaving by the back view
     * or by a finishing login also starts MainActivity.
     */
    private boolean goHome;

    private boolean networkAvailable;

    private void showToast(String message){
        Toast.makeText(JmtLoginActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Carries the credentials and its attempt number. It runs entirely off the UI thread, so the
     * success and error hooks it calls also run on this worker thread.
     */
    class LoginTask extends Thread{
        private int attemptId;
        private String userName;
        private String password;

        public LoginTask(String userName, String password, int attemptId){
            this.userName = userName;
            this.password = password;
            this.attemptId = attemptId;
        }

        /**
         * Chooses the toast text: a network string for UnknownHostException, the exception's own
         * message for the three login-related types, and a generic failure string otherwise,
         * including the plain Exception thrown when loginInternal returns false.
         */
        private String getErrorMessage(Exception ex){
            String result = getResources().getString(R.string.toast_login_failure);
            if(ex instanceof UnknownHostException)
                result = getResources().getString(R.string.toast_net_error);
            else if(ex instanceof AuthException || ex instanceof ApiClient.LoginException || ex instanceof AppException)
                result = ex.getMessage();

            return result;
        }

        /**
         * Throws once a cancel or a newer press has moved loginAttempt past this task's number;
         * run() calls it between stages so a stale task never reaches onLoginSuccess through those
         * checks.
         */
        private void checkCancelled() throws Exception {
            if(attemptId != loginAttempt){
                throw new Exception("login cancel!");
            }
        }

        private void onCancelled(){

        }

        /**
         * 返回true时继续直接登录；转到外部系统登录或检查出错时返回false
         * @return
         */
        private boolean checkUser(){
            // The result is true when the response is empty or carries a status other than 0 or 1;
            // it is false after a redirect or any failure, and run() then skips the internal
            // login.
            String url = "insecurity/checkUser?account=" + Uri.encode(userName);
            boolean allow = true;
            try {
                String response = ApiClient.requestDirect(url, HttpExecutor.HttpMethod.GET, null, null);
                if (!TextUtils.isEmpty(response)) {
                    JSONObject json = new JSONObject(response);
                    String thirdParty = JsonFieldReader2.getString(json, "userSourceCode");
                    int status = JsonFieldReader2.getInt(json, "checkStatus");
                    // Statuses 0 and 1 mean the account belongs to an external system, so the
                    // login continues inside JmtLoginFreeActivity instead of here.
                    if (status == 0 || status == 1) {
                        //直接跳转到外部系统，获取token，再终端登录。
                        allow = false;
                        Intent intent = new Intent(JmtLoginActivity.this.self(), JmtLoginFreeActivity.class);
                        String startUrl = ApiClient.thirdPartyCheckUrl + "?userName=" + Uri.encode(userName) + "&password=" + Uri.encode(password) + "&thirdParty=" + Uri.encode(thirdParty);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.putExtra("startUrl", startUrl);
                        // Request code 99 makes onActivityResult finish this screen when the
                        // external login activity returns.
                        startActivityForResult(intent, 99);
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
                // A failure is reported only if this attempt is still current; a cancelled one
                // goes to the empty onCancelled hook.
                if (attemptId == loginAttempt) {
                    onLoginError(getErrorMessage(ex));
                } else {
                    onCancelled();
                }
                allow = false;
            }
            return allow;
        }

        private void performLogin() throws Exception {
            try{
                // Uses the user id from the locally loaded user together with the typed
                // credentials. Any failure is logged and rethrown, so run() reports it.
                LoginManager.login(new UserLoader().loadUser().getUserId(), userName, password);
                Intent callbackIntent = new Intent(AppConstants.refreshUserAction);
                // Restricting the broadcast to this app's package keeps the refresh signal inside
                // the app.
                callbackIntent.setPackage(AppInfo.packageName);
                JmtLoginActivity.this.self().sendBroadcast(callbackIntent);
            }catch (Exception ex){
                ex.printStackTrace();
                throw ex;
            }
        }

        protected void onLoginSuccess(int loginAttempt){

        }

        protected void onLoginError(String errorMsg){

        }

        @Override
        public void run() {
            super.run();
            try {
                // Order matters: checkUser may hand off to the external login, then the internal
                // API login, then the LoginManager login, with a cancel check after the last two.
                if(checkUser()) {

                    if (!ApiClient.loginInternal(userName, password, false))
                        throw new Exception("login fail!");
                    checkCancelled();
                    performLogin();
                    checkCancelled();

                    onLoginSuccess(attemptId);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (attemptId == loginAttempt) {
                    onLoginError(getErrorMessage(e));
                } else {
                    onCancelled();
                }
            }
        }
    }
    /**
     * Posts to the UI thread so a worker thread can call it, which means the loading flag and the
     * button text change a little after the call returns.
     */
    protected void setLoading(boolean loading){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JmtLoginActivity.this.loading = loading;
                if(loading)
                    loginButton.setText(getResources().getString(R.string.loging));
                else
                    loginButton.setText(getResources().getString(R.string.login));
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        backView = (ImageView)findViewById(R.id.back_view_login);
        quitRegView = (TextView)findViewById(R.id.quitReg);
        renewPwdView = (TextView)findViewById(R.id.renewPwd);
        loginButton = (TextView) findViewById(R.id.btn_1);
        accountInput = (EditText) findViewById(R.id.account);
        clauseView = (TextView)findViewById(R.id.clause);
        pwdInput = (EditText)findViewById(R.id.pwd);
        ensureCheck = (CheckBox)findViewById(R.id.enSure);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no login is running, a press starts one; otherwise the else branch cancels
                // the current one.
                if(!loading) {
                    if (!NetworkUtils.isNetworkAvailable(JmtLoginActivity.this.self())) {
                        showToast("当前网络不可用，请检查你的网络设置。");
                    } else {
                        String user = accountInput.getText().toString();
                        String pwd = pwdInput.getText().toString();
                        // Input made only of whitespace counts as empty, although the untrimmed
                        // text is what gets sent.
                        if (user.trim().length() == 0) {
                            showToast(getResources().getString(R.string.toast_imput_account));
                        } else if (pwd.trim().length() == 0) {
                            showToast(getResources().getString(R.string.toast_imput_pwd));
                        } else {//通过下面返回的状态码，来判定是否继续进去
                            // These three views stay disabled until onLoginError or a cancel
                            // enables them again; a successful login leaves them disabled.
                            ensureCheck.setEnabled(false);
                            quitRegView.setEnabled(false);
                            renewPwdView.setEnabled(false);
                            networkAvailable = NetworkUtils.isNetworkAvailable(JmtLoginActivity.this);
                            if(networkAvailable) {
                                if(LoginManager.isLoggedIn()) {
                                    LoginManager.logout(false, false);
                                } else {
                                    // a token that a cancelled or failed attempt fetched is not reused
                                    ApiClient.logout();
                                }
                                JmtLoginActivity.this.setLoading(true);
                                // The new value becomes this task's attemptId, so any older task
                                // still running is now stale.
                                loginAttempt++;
                                loginThread = new LoginTask(user, pwd, loginAttempt) {
                                    @Override
                                    protected void onLoginSuccess(int loginAttempt) {
                                        // Runs on the LoginTask thread after the final cancel
                                        // check.
                                        super.onLoginSuccess(loginAttempt);
                                        Intent intent = getIntent();
                                        boolean needFinish;
                                        // A caller that wrapped a target intent gets it started
                                        // now under the caller's request code.
                                        if (intent.hasExtra("__WRAPPED_INTENT")) {
                                            int requestCode = intent.getIntExtra("__REQUEST_CODE", -1);
                                            Intent wrapped = (Intent) intent.getParcelableExtra("__WRAPPED_INTENT");
                                            startActivityForResult(wrapped, requestCode);
                                            // With the default code -1 no result is expected, so
                                            // the screen finishes as in the unwrapped case;
                                            // otherwise it stays open so onActivityResult can pass
                                            // the target's result back.
                                            needFinish = (requestCode == -1);
                                        } else {
                                            needFinish = true;
                                        }
                                        if(needFinish) {
                                            if (goHome) {
                                                Intent intent2 = new Intent(self(), MainActivity.class);
                                                startActivity(intent2);
                                            }
                                            finish();
                                        }
                                        //登录成功以后，检查用户是否设置过手势密码
                                        LocalStore localStore = LocalStore.getInstance(JmtLoginActivity.this);
                                        // The gesture check still runs after finish(), so a user
                                        // with no stored pattern is sent to SetLockActivity either
                                        // way.
                                        String lockContent = localStore.getGesturePassword(LoginManager.getUserId());
                                        if(TextUtils.isEmpty(lockContent)) {
                                            Intent tIntent = new Intent(self(), SetLockActivity.class);
                                            tIntent.putExtra("isGoneForget", true);
                                            startActivity(tIntent);
                                        }
                                    }

                                    @Override
                                    protected void onLoginError(String errorMsg) {
                                        super.onLoginError(errorMsg);
                                        JmtLoginActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ensureCheck.setEnabled(true);
                                                quitRegView.setEnabled(true);
                                                renewPwdView.setEnabled(true);
                                            }
                                        });
                                        BingoApplication.getInstance().showToast(errorMsg, Toast.LENGTH_LONG);
                                        JmtLoginActivity.this.setLoading(false);
                                    }
                                };
                                loginThread.start();
                            } else {
                                showToast("当前网络不可用，请检查你的网络设置。");
                            }
                        }
                    }
                } else {
                    // Cancelling raises the counter first, so the running task treats itself as
                    // stale and drops any later error.
                    loginAttempt++;
                    loginThread.interrupt();
                    JmtLoginActivity.this.setLoading(false);
                    ensureCheck.setEnabled(true);
                    quitRegView.setEnabled(true);
                    renewPwdView.setEnabled(true);
                }
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(goHome){
                    Intent intent = new Intent(self(), MainActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });
        quitRegView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfigModel lConfig = AppConfigModel.getConfigByCode("JMT_REGISTURL");
                // The registration address comes from cached app config when present; an empty or
                // missing value makes the handler fetch it from the server.
                String lStrUrl = lConfig == null ? null : lConfig.getValue();
                if (TextUtils.isEmpty(lStrUrl)) {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                String result = ApiClient.getRaw("insecurity/getAppParams?code=JMT_REGISTURL");
                                // Expects a JSON array and takes the value of its first element; a
                                // parse failure or empty array lands in the catch and shows the
                                // network error toast.
                                JSONArray arr = new JSONArray(result);
                                String value = arr.getJSONObject(0).getString("value");
                                AppModel app = new AppModel();
                                app.setAppName("注册");
                                try {
                                    // If ApiClient.getText fails, the unprocessed value is kept
                                    // and launched as it is.
                                    value = ApiClient.getText(value, true);
                                } catch (ApiClient.ApiException e) {
                                    e.printStackTrace();
                                }
                                app.setAppUrl(value);
                                new AppLauncher(app, false).launch();
                            } catch (Exception e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast(getResources().getString(R.string.toast_net_error));
                                    }
                                });
                            }
                        }
                    }.start();
                } else {
                    AppModel app = new AppModel();
                    app.setAppName("注册");
                    try {
                        lStrUrl = ApiClient.getText(lStrUrl, true);
                    } catch (ApiClient.ApiException e) {
                        e.printStackTrace();
                    }
                    app.setAppUrl(lStrUrl);
                    new AppLauncher(app, false).launch();
                }
            }
        });
        renewPwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JmtLoginActivity.this, JmtRenewPwdActivity.class);
                startActivity(intent);
            }
        });
        clauseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(self(), JmtClauseActivity.class);
                startActivity(intent);
            }
        });
        ensureCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The login button is usable only while the agreement box is checked; its
                // background switches between two colors to match.
                if(isChecked) {
                    loginButton.setEnabled(true);
                    loginButton.setBackgroundColor(0xff00aed9);
                }else{
                    loginButton.setEnabled(false);
                    loginButton.setBackgroundColor(0xffc1c9cb);
                }

            }
        });
        findViewById(R.id.opinion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(self(), CommonConfigActivity.class);
                intent.putExtra("code", "OPINION_ENTER_URL");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A wrapped caller receives the target's result as this screen's own result. Request code
        // 99 comes from checkUser's external login, and both cases end this screen.
        if(getIntent().hasExtra("__WRAPPED_INTENT")) {
            setResult(resultCode, data);
            finish();
        }
        if(requestCode==99) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requireLogin = false;
        // Both values are set before super.onCreate runs.
        goHome = getIntent().getBooleanExtra("ISGOHOME", false);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.jmt_activity_login_layout);

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(loginThread != null){
            // Interrupting does not change loginAttempt.
            loginThread.interrupt();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
