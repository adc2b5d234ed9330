/*
 * Initializes TKCloud once per process, before any activity, MainActivity included, is created.
 */
package com.jalvalor.sdk.test;

import android.app.Application;

import com.jalvalor.sdk.TKCloud;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        TKCloud.initialize(this, true);
    }

}
