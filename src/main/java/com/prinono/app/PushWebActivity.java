package com.prinono.app;

import android.os.Bundle;

/** A pushed web page (notification type 61): the extras title and url open in the web container. */
public class PushWebActivity extends SessionExpiredListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("startUrl", getIntent().getStringExtra("url"));
        getIntent().putExtra("appName", getIntent().getStringExtra("title"));
        super.onCreate(savedInstanceState);
    }
}
