/*
 * Reports only session resume and pause to MobclickAgent, dropping the per-page start and end
 * events that BaseActivity sends, for activities whose pages are tracked elsewhere.
 */
package com.norvifen.truckerdriver.activity;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragmentActivity extends BaseActivity {
    @Override
    protected void onPageResume() {
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPagePause() {
        MobclickAgent.onPause(this);
    }
}
