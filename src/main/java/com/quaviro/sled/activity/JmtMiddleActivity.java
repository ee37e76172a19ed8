/*
 * Shows two choices without requiring login. The user center entry closes this screen, and the
 * bind account entry launches the third-party account list as a type 2 app in debug mode.
 */
package com.quaviro.sled.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quaviro.sled.model.AppModel;
import com.prinono.app.ApiClient;
import com.prinono.app.AppLauncher;
import com.prinono.app.R;

public class JmtMiddleActivity extends JMTBaseActivity {

    private  TextView userCenterView;
    private  TextView bindAccountView;

    @Override
    protected void initViews() {
        super.initViews();

        userCenterView = (TextView) findViewById(R.id.userCenter);
        bindAccountView = (TextView) findViewById(R.id.bindAccount);

    }

    @Override
    protected void setListeners() {
        super.setListeners();

        userCenterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bindAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A bare AppModel carries just the type and the third-party list URL that
                // AppLauncher opens.
                AppModel appModel = new AppModel();
                appModel.setAppType(2);
                appModel.setAppUrl(ApiClient.thirdPartyListUrl);
                AppLauncher appLauncher = new AppLauncher(appModel);
                appLauncher.setDebugMode(true);
                appLauncher.launch();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already false while the base class's onCreate
        // runs.
        requireLogin = false ;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jmt_activity_middle_layout);
    }



}
