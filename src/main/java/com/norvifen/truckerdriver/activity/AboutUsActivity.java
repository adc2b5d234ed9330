/*
 * Shows the about layout under a default top bar titled "关于" plus the app name. There are no views
 * to look up or set up, so both hooks stay empty.
 */
package com.norvifen.truckerdriver.activity;

import android.os.Bundle;

import com.norvifen.truckerdriver.R;

public class AboutUsActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_about_us);
        setTopBarByDefault("关于" + getString(R.string.app_name));
    }

    @Override
    public void initViews() {

    }

    @Override
    public void findViews() {

    }
}
