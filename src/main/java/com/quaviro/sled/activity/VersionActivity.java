/*
 * Shows the installed version name and offers an update check, an update-history page and a hidden
 * developer-mode switch. initViews finds the views and fills in the version text; the IS_AUDITING
 * config value decides whether the upgrade row is shown. The logo's click handler tracks quick
 * taps in lastClickTime, clickCount and devModeStep, and turns on developer mode in LocalStore
 * after enough of them. The upgrade row runs an UpdateChecker behind the application's progress
 * dialog. The history row opens CommonConfigActivity, fetching a config code from the server when
 * none is stored locally.
 */
package com.quaviro.sled.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.BingoApplication;
import com.quaviro.sled.model.AppConfigModel;
import com.prinono.app.ApiClient;
import com.prinono.app.AppInfo;
import com.prinono.app.AppUpdateManager;
import com.prinono.app.AppUpgrader;
import com.prinono.app.LocalStore;
import com.prinono.app.R;
import com.prinono.app.UpdateChecker;
import com.prinono.app.UpdateInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class VersionActivity extends JMTBaseActivity {
    protected View backView;
    protected View upgradeLayout;
    protected View logoView;

    protected TextView versionTextView;

    /**
     * One Toast is shared by all instances and reused, so a new message replaces the one being
     * shown instead of queueing behind it.
     */
    private static Toast toast;

    /**
     * Starting at 0 makes the first tap fall into the reset branch of the logo handler.
     */
    private long lastClickTime=0;
    private int clickCount=0;
    private int devModeStep=0;

    private View upgradeHistoryLayout;

    /**
     * Posts to the UI thread, so it can be called from any thread. The toast is built on the
     * application context, so the static field holds no activity.
     */
    private void showToast(final String msg){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(toast == null){
                    toast = Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT);
                }else {
                    toast.setText(msg);
                }
                toast.show();
            }
        });
    }


    private void showVersionInfo() {
        try {
            // If the package cannot be found, the exception is printed and the version text is
            // left as it was.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionTextView.setText(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        AppConfigModel configModel = AppConfigModel.getConfigByCode("IS_AUDITING");
        String value = configModel.getValue();
        // A value of "1" shows the upgrade row, any other value hides it, and null leaves the
        // visibility set by the layout.
        if(value!=null){
            if (value.equals("1")){
                upgradeLayout.setVisibility(View.VISIBLE);
            }else {
                upgradeLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        backView = findViewById(R.id.back_view);
        logoView = findViewById(R.id.logo);
        upgradeLayout = findViewById(R.id.up_grade_layout);
        upgradeHistoryLayout = findViewById(R.id.upgrade_history_layout);
        versionTextView = (TextView)findViewById(R.id.version_textView);
        showVersionInfo();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        upgradeHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfigModel configModel = AppConfigModel.getConfigByCode("JMT_UPDATELIST");
                // A null or empty local value means the history code has to be fetched from the
                // server on a worker thread.
                if(TextUtils.isEmpty(configModel.getValue())){
                    new Thread(){
                        public void run(){
                            try {
                                String params = "code=JMT_UPDATELIST";
                                String text = ApiClient.getRaw("insecurity/getAppParams?"+params);
                                JSONArray array = new JSONArray(text);
                                // Only the first array element is used. An empty array or a
                                // missing "value" key throws, and the exception is only printed,
                                // so no page opens.
                                JSONObject object = array.getJSONObject(0);
                                String code = object.getString("value");
                                Intent intent = new Intent(getActivity(),CommonConfigActivity.class);
                                intent.putExtra("code", code);
                                intent.putExtra("name","系统更新");
                                startActivity(intent);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }else {
                    // When a local value exists, the config code itself is passed instead of a
                    // fetched value.
                    Intent intent = new Intent(getActivity(),CommonConfigActivity.class);
                    intent.putExtra("code", "JMT_UPDATELIST");
                    intent.putExtra("name","系统更新");
                    startActivity(intent);
                }
            }
        });
            // Five quick taps per step; the fourth step turns on developer mode
            logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps at most 500 ms apart extend the current run. The first tap of a run
                    // sets clickCount to 1, so taps 5, 10, 15 and 20 raise devModeStep to 1, 2, 3
                    // and 4. The twentieth quick tap turns on developer mode.
                    long now = System.currentTimeMillis();
                    if(now-lastClickTime<=500){
                        clickCount++;
                        if(clickCount % 5==0){
                            devModeStep++;
                            if(devModeStep==1){
                                showToast(getResources().getString(R.string.toast_onclick_again1));
                            }
                            if(devModeStep==2){
                                showToast(getResources().getString(R.string.toast_onclick_again2));
                            }
                            if(devModeStep==3){
                                showToast(getResources().getString(R.string.toast_onclick_again3));
                            }
                            if(devModeStep==4){
                                LocalStore.getInstance(BingoApplication.getInstance()).setDevMode(true);
                                showToast(getResources().getString(R.string.toast_develop_mode));
                                // Makes the logo stop responding once developer mode is on, so the
                                // counters are not changed again.
                                VersionActivity.this.logoView.setClickable(false);
                                clickCount=20;
                                devModeStep=4;
                            }
                        }
                    }else {
                        // A slow tap starts a new run, so it counts as the first tap and the step
                        // progress is lost.
                        clickCount=1;
                        devModeStep=0;
                    }
                    lastClickTime = now;
                }
            });

        upgradeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BingoApplication.getInstance().showProgressDialog(VersionActivity.this, R.string.committing_data_tip);
                new UpdateChecker(){

                    @Override
                    public void onUpdateInfo(UpdateInfo updateInfo) {
                        // The dialog is dismissed before branching so that every path closes it.
                        BingoApplication.getInstance().dismissProgressDialog();
                        // With no update info, AppUpgrader is consulted as a fallback, and a null
                        // result from it ends the check. promptUpgrade is reached only when
                        // isUpgradeAvailable is true.
                        if(updateInfo == null){
                            BingoApplication.getInstance().showToast(getResources().getString(R.string.toast_new_version), Toast.LENGTH_SHORT);
                            final AppUpgrader.UpgradeInfo upgradeInfo = AppUpgrader.fetchUpgradeInfo();
                            if (upgradeInfo == null) {
                                return;
                            }
                            if (!upgradeInfo.isUpgradeAvailable()) {
                                showToast((getResources().getString(R.string.toast_new_version)));
                                return;
                            }
                            AppUpgrader.promptUpgrade(upgradeInfo);
                        }else {
                            // The latest-version toast is shown only when the offered code is not
                            // newer than the installed one. checkUpdate runs in both cases.
                            if(updateInfo.getVersionCode()<=AppInfo.versionCode){
                                BingoApplication.getInstance().showToast(getResources().getString(R.string.toast_new_version), Toast.LENGTH_SHORT);
                            }
                            AppUpdateManager.checkUpdate(updateInfo);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // The progress dialog is dismissed after the base error handling, so a
                        // failed check also closes it.
                        super.onError(e);
                        BingoApplication.getInstance().dismissProgressDialog();
                    }
                }.start();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.version_activity);
    }
}
