package com.norvifen.truckerdriver.activity.forums;

import com.norvifen.truckerdriver.activity.BaseActivity;

public class ForumSendMsgActivity extends BaseActivity {

    @Override
    public void findViews() {
    }

    @Override
    public void initViews() {
    }
}
