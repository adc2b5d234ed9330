/*
 * Full-screen phone-and-password login with no top bar. Its buttons and text fields all report to
 * this activity, which acts as both click and focus listener. A login runs only after local checks
 * pass. On success it records the sign-in with analytics, posts the current user on the default
 * EventBus and closes. The other two buttons open signup or password reset, and focus changes swap
 * the background of the field's row.
 */
package com.norvifen.truckerdriver.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.BaseActivity;
import com.norvifen.truckerdriver.utils.ActivityUtils;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class LoginActivity extends BaseActivity implements View.OnFocusChangeListener {
    public static final int INTENT_LOGIN = 16;
    public static final boolean USE_EVENTBUS = true;

    LinearLayout mLlUserName;
    LinearLayout mLlPassword;
    EditText mEtUserName;
    EditText mEtPassword;
    Button mBtnLogin;
    TextView mTvSignup;
    TextView mTvForgetPWD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_login);
        // The top bar exists once the content view is set, and it is hidden here for the
        // full-screen layout.
        getTopBar().hide();
    }

    @Override
    protected void onWindowFeature() {
        super.onWindowFeature();
        // Full screen is requested in onWindowFeature because window flags have to be set before
        // content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void findViews() {
        mLlUserName = (LinearLayout) findViewById(R.id.login_username);
        mLlPassword = (LinearLayout) findViewById(R.id.login_password);
        mEtUserName = (EditText) findViewById(R.id.login_et_username);
        mEtPassword = (EditText) findViewById(R.id.login_et_password);
        mBtnLogin = (Button) findViewById(R.id.login_login);
        mTvSignup = (TextView) findViewById(R.id.login_quick_signup);
        mTvForgetPWD = (TextView) findViewById(R.id.login_forget_pw);
    }

    @Override
    public void initViews() {
        // Clicks from all three views go to onClick below, which dispatches on the view id.
        mBtnLogin.setOnClickListener(this);
        mTvSignup.setOnClickListener(this);
        mTvForgetPWD.setOnClickListener(this);
        mEtUserName.setOnFocusChangeListener(this);
        mEtPassword.setOnFocusChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_quick_signup:
                Intent signup = new Intent(this, SignupActivity.class);
                // CLEAR_TOP means an existing signup instance in the task is brought forward and
                // the activities above it are closed, rather than stacking a second one.
                signup.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(signup);
                break;

            case R.id.login_forget_pw:
                Intent forgetPwdIntent = new Intent(this, ResetPasswordActivity.class);
                forgetPwdIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(forgetPwdIntent);
                break;

            case R.id.login_login:
                // The server is only called once local checks pass, and a failed check shows
                // exactly one toast.
                if (validatePassed(true)) {
                    showLoadingDialog();
                    TKUser.logInInBackground(mEtUserName.getText().toString(), mEtPassword.getText().toString(), new TKGetCallback<TKUser>() {
                        @Override
                        public void onSuccess(TKUser object) {
                            hideLoadingDialog();

                            JSONObject.toJSONString(object);

                            // The user's mobile number becomes the Umeng analytics profile id for
                            // this sign-in.
                            MobclickAgent.onProfileSignIn(object.getMobilePhoneNumber());

                            showToast(R.string.login_login_success);

                            // Subscribers receive the SDK's current user as the login result, and
                            // then this screen closes.
                            EventBus.getDefault().post(TKUser.getCurrentUser());

                            finish();
                        }

                        @Override
                        public void onFail(String message) {
                            hideLoadingDialog();

                            // The SDK's failure message is shown as is, and the screen stays open
                            // for another try.
                            showToast(message);
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean focused) {
        switch (view.getId()) {
            case R.id.login_et_username:
                changeBackgroundByFocus(focused, mLlUserName);
                break;

            case R.id.login_et_password:
                changeBackgroundByFocus(focused, mLlPassword);
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure: a non-empty phone of at least 11
     * characters, then a non-empty password of at least 6. For example, a 10-digit phone stops at
     * the too-short toast, and the password is never checked.
     */
    private boolean validatePassed(boolean isShowToast) {
        boolean validate = false;
        if (ActivityUtils.isEditTextEmpty(mEtUserName)) {
            showToastOrNot(R.string.signup_toast_empty_mobile, isShowToast);
        } else if (ActivityUtils.lengthOfEditText(mEtUserName) < 11) {
            showToastOrNot(R.string.signup_toast_mobile_too_short, isShowToast);
        } else if (ActivityUtils.isEditTextEmpty(mEtPassword)) {
            showToastOrNot(R.string.login_toast_empty_password, isShowToast);
        } else if (ActivityUtils.lengthOfEditText(mEtPassword) < 6) {
            showToastOrNot(R.string.login_toast_password_too_short, isShowToast);
        } else {
            validate = true;
        }
        return validate;
    }

    private void showToastOrNot(int resId, boolean isShowToast) {
        if (isShowToast) {
            showToast(resId);
        }
    }

    /**
     * The row around the field is restyled rather than the EditText itself.
     */
    private void changeBackgroundByFocus(boolean focused, ViewGroup viewGroup){
        if(focused){
            viewGroup.setBackgroundResource(R.drawable.titled_edittext_pressed);
        }else{
            viewGroup.setBackgroundResource(R.drawable.login_edittext_normal);
        }
    }
}
