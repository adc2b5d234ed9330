/*
 * Runs the signup screen, which collects a mobile number, SMS code, password typed twice, a role
 * and an invitation code, then registers through TKUser. Sending a code first asks TKUser.ifExists
 * about the number, then requests the SMS and starts a 60-second countdown that keeps the send
 * link disabled. Signup runs the local validators in order, checks the number again, then calls
 * signUpOrLoginByMobilePhoneInBackground and on success opens HomeActivity in a cleared task.
 * SmsValidateCodeUtils is registered in onCreate and unregistered in onDestroy, and can fill the
 * code field from an incoming SMS.
 */
package com.norvifen.truckerdriver.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.BaseActivity;
import com.norvifen.truckerdriver.activity.HomeActivity;
import com.norvifen.truckerdriver.activity.SingleWebViewActivity;
import com.norvifen.truckerdriver.config.Config;
import com.norvifen.truckerdriver.fragment.RoleChooseDlgFragment;
import com.norvifen.truckerdriver.utils.ActivityUtils;
import com.norvifen.truckerdriver.utils.SmsValidateCodeUtils;
import com.jalvalor.sdk.TKCloud;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.umeng.analytics.MobclickAgent;

/**
 * The activity is its own focus, click and validate-code listener, so one onClick and one
 * onFocusChange switch on view IDs to route every event from the form.
 */
public class SignupActivity extends BaseActivity implements View.OnFocusChangeListener,
        View.OnClickListener, SmsValidateCodeUtils.OnValidateCodeListener {
    // Variables
    private static final int VERICODE_LIMIT_SECOND = 60;
    /**
     * Set only by the role dialog callbacks, together with the mTvRole label, and stays null until
     * a role is picked.
     */
    private TKUser.TKRole mSelectedRole;
    /**
     * Created and registered in onCreate and unregistered in onDestroy, so it listens only while
     * this activity exists.
     */
    private SmsValidateCodeUtils mSmsValidateCodeUtils;
    private RoleChooseDlgFragment mRoleChooseDlgFragment;
    /**
     * Holds the latest countdown so onDestroy can cancel it; each code send replaces it with a new
     * timer.
     */
    private CountDownTimer mCountDownTimer;

    // UI
    EditText mEtMobile;
    /**
     * These views are assigned in findViews; initViews dereferences them, so it depends on
     * findViews having run first.
     */
    EditText mEtVeriCode;
    EditText mEtPassword;
    EditText mEtPasswordRepeat;
    TextView mTvRole;
    EditText mEtInvitation;
    LinearLayout mLlMobile;
    RelativeLayout mRlVeriCode;
    LinearLayout mLlPassword;
    LinearLayout mLlPasswordRepeat;
    LinearLayout mLlRole;
    LinearLayout mLlInvitation;
    TextView mTvSendVeriCode;
    TextView mTvProtocol;
    CheckBox mCbAgreeProtocol;
    Button mBtnSignup;
    Button mBtnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_signup);
        setTopBarWithBack(R.string.title_activity_signup);
        initData();
        // register() starts listening, and the chained setters make this activity receive
        // resultValidateCode and give the utility a validate name read from resources.
        mSmsValidateCodeUtils = new SmsValidateCodeUtils(this);
        mSmsValidateCodeUtils.register()
            .setOnValidateCodeListener(this)
            .setmValidateName(this.getResources().getString(R.string.SmsValidateCode));

        setTopBarColor(getResources().getColor(R.color.trucker_blue));
    }

    private void initData() {}

    @Override
    public void findViews() {
        mEtMobile               = (EditText) findViewById(R.id.signup_et_mobile);
        mEtVeriCode             = (EditText) findViewById(R.id.signup_et_vericode);
        mEtPassword             = (EditText) findViewById(R.id.signup_et_password);
        mEtPasswordRepeat       = (EditText) findViewById(R.id.signup_et_password_repeat);
        mTvRole                 = (TextView) findViewById(R.id.signup_et_role);
        mEtInvitation           = (EditText) findViewById(R.id.signup_et_invitation);
        mLlMobile               = (LinearLayout) findViewById(R.id.signup_mobile);
        mRlVeriCode             = (RelativeLayout) findViewById(R.id.signup_vericode);
        mLlPassword             = (LinearLayout) findViewById(R.id.signup_password);
        mLlPasswordRepeat       = (LinearLayout) findViewById(R.id.signup_password_repeat);
        mLlRole                 = (LinearLayout) findViewById(R.id.signup_role);
        mLlInvitation           = (LinearLayout) findViewById(R.id.signup_invitation);
        mTvSendVeriCode         = (TextView) findViewById(R.id.signup_tv_send_vericode);
        mTvProtocol             = (TextView) findViewById(R.id.signup_tv_protocol);
        mCbAgreeProtocol        = (CheckBox) findViewById(R.id.signup_cb_agree_protocol);
        mBtnSignup              = (Button) findViewById(R.id.signup_btn_signup);
        mBtnLogin               = (Button) findViewById(R.id.signup_btn_login);
    }

    @Override
    public void initViews() {
        // Only the editable fields get focus listeners, because onFocusChange maps each of them to
        // its container layout.
        mEtMobile.setOnFocusChangeListener(this);
        mEtVeriCode.setOnFocusChangeListener(this);
        mEtPassword.setOnFocusChangeListener(this);
        mEtPasswordRepeat.setOnFocusChangeListener(this);
        mEtInvitation.setOnFocusChangeListener(this);
        mTvProtocol.setOnClickListener(this);
        mTvSendVeriCode.setOnClickListener(this);
        mTvRole.setOnClickListener(this);
        mBtnSignup.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);

        // Both password fields share the MaxPasswordLenght resource limit, so typing stops at the
        // same length that validatePassword checks.
        mEtPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.getResources()
                .getInteger(R.integer.MaxPasswordLenght))});
        mEtPasswordRepeat.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.getResources()
                .getInteger(R.integer.MaxPasswordLenght))});
    }

    // Implement OnValidateCodeListener, to get the validate code from SMS automatically.
    @Override
    public void resultValidateCode(String code) {
        // Called by SmsValidateCodeUtils when it reads a code; it overwrites anything the user
        // typed.
        mEtVeriCode.setText(code);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.signup_tv_send_vericode:
                // Firstly, check if the mobile phone number is valid or not.
                if (validatePhone(true)) {
                    showLoadingDialog();
                    // Secondly, check if the mobile phone number was sign up or not.
                    TKUser.ifExists(mEtMobile.getText().toString(), new TKCallback() {
                        @Override
                        public void onSuccess() {
                            hideLoadingDialog();
                            showToast(R.string.signup_user_exists);
                        }

                        // For ifExists, onFail with "用户不存在" means "this number is not registered
                        // yet"; any other failure is shown and sends no code.
                        @Override
                        public void onFail(String msg) {
                            hideLoadingDialog();
                            if (!"用户不存在".equals(msg)) {
                                showToast(msg);
                                return;
                            }
                            // The send link is disabled before the request is made and is enabled
                            // again only by the timer's onFinish, even when the SMS request fails.
                            showToast(R.string.signup_toast_vericode_sent);
                            mTvSendVeriCode.setEnabled(false);

                            // Request SMS code asynchronously.
                            TKCloud.requestSMSCodeInBackground(mEtMobile.getText().toString(),
                                    new TKCallback() {
                                @Override
                                public void onSuccess() {}

                                @Override
                                public void onFail(String msg) {
                                    showToast(msg);
                                }
                            });
                            // A fresh timer is built on each send, because the field must point at
                            // the running one for onDestroy to cancel it.
                            mCountDownTimer = resetCountDownTimer();
                            mCountDownTimer.start();
                        }
                    });
                }
                break;

            case R.id.signup_et_role:
                selectRole();
                break;

            case R.id.signup_tv_protocol:
                // Show protocol
                Intent userProtocolIntent = new Intent(this, SingleWebViewActivity.class);
                // The title and URL travel as the extras intent_title and intent_webview_url.
                userProtocolIntent.putExtra("intent_title", getString(R.string.single_webview_userprotocol));
                userProtocolIntent.putExtra("intent_webview_url", Config.getUserProtocol());
                this.startActivity(userProtocolIntent);
                break;

            case R.id.signup_btn_signup:
                // validatePassed stops at the first failing check, so the user sees one toast at a
                // time.
                if (validatePassed(true)) {
                    // Firstly, check if the user was sign up or not.
                    // Right now we will show a loading dialog.
                    showLoadingDialog();
                    // The number is checked again here, independently of the check made when the
                    // code was sent; onSuccess again means it is taken and signup stops.
                    TKUser.ifExists(mEtMobile.getText().toString(), new TKCallback() {
                        @Override
                        public void onSuccess() {
                            hideLoadingDialog();
                            showToast(R.string.signup_user_exists);
                        }

                        @Override
                        public void onFail(String msg) {
                            // Sign up and login automatically.
                            TKUser.signUpOrLoginByMobilePhoneInBackground(
                                    mEtMobile.getText().toString(),
                                    mEtPassword.getText().toString(),
                                    mEtInvitation.getText().toString(),
                                    mSelectedRole,
                                    mEtVeriCode.getText().toString(),
                                    new TKGetCallback<TKUser>() {
                                        @Override
                                        public void onSuccess(TKUser tkUser) {
                                            hideLoadingDialog();
                                            // Reports the new user's mobile number to the Umeng
                                            // analytics SDK as the signed-in profile.
                                            MobclickAgent.onProfileSignIn(tkUser.getMobilePhoneNumber());
                                            Intent homeIntent = new Intent(SignupActivity.this, HomeActivity.class);
                                            // NEW_TASK with CLEAR_TASK starts HomeActivity in a
                                            // cleared task, so Back cannot return to the signup or
                                            // login screens.
                                            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            SignupActivity.this.startActivity(homeIntent);
                                        }

                                        @Override
                                        public void onFail(String msg) {
                                            hideLoadingDialog();
                                            showToast(R.string.signup_toast_signup_fail);
                                        }
                                    }
                            );
                        }
                    });
                }
                break;

            case R.id.signup_btn_login:
                Intent intent = new Intent(this, LoginActivity.class);
                // With CLEAR_TOP, an existing LoginActivity in the back stack is reached by
                // finishing the activities above it, this screen included.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    private boolean validatePassed(boolean isShowToast) {
        // The && chain short-circuits in this order: phone, code, password, role, protocol. For
        // example, with a short code and an empty role, only the code toast appears.
        return validatePhone(isShowToast) && validateVeriCode(isShowToast) &&
                validatePassword(isShowToast) && validateRole(isShowToast) &&
                validateAgreeProtocol(isShowToast);
    }

    private boolean validatePhone(boolean isShowToast) {
        boolean result = false;

        if (ActivityUtils.isEditTextEmpty(mEtMobile)) {
            showToastOrNot(R.string.signup_toast_empty_mobile, isShowToast);
        } else if (ActivityUtils.lengthOfEditText(mEtMobile) < 11) {
            showToastOrNot(R.string.signup_toast_mobile_too_short, isShowToast);
        } else {
            result = true;
        }

        return result;
    }

    private boolean validateRole(boolean isShowToast) {
        boolean result;

        // The role is judged by the label text, which the role callbacks set together with
        // mSelectedRole.
        if (mTvRole.getText().toString() == null || mTvRole.getText().toString().equals("")) {
            result = false;
            showToastOrNot(R.string.signup_toast_empty_role, isShowToast);
        } else {
            result = true;
        }

        return result;
    }

    private boolean validateVeriCode(boolean isShowToast) {
        boolean result = false;

        if (ActivityUtils.isEditTextEmpty(mEtVeriCode)) {
            showToastOrNot(R.string.signup_toast_empty_vericode, isShowToast);
        } else if (ActivityUtils.lengthOfEditText(mEtVeriCode) < 6) {
            showToastOrNot(R.string.signup_toast_vericode_too_short, isShowToast);
        } else {
            result = true;
        }

        return result;
    }

    private boolean validatePassword(boolean isShowToast) {
        boolean result = false;

        if (ActivityUtils.isEditTextEmpty(mEtPassword)) {
            showToastOrNot(R.string.signup_toast_empty_password, isShowToast);
        } else if (ActivityUtils.lengthOfEditText(mEtPassword) < 6) {
            showToastOrNot(R.string.signup_toast_password_too_short, isShowToast);
        } else if (ActivityUtils.lengthOfEditText(mEtPassword) > this.getResources().getInteger(R.integer.MaxPasswordLenght)) {
            showToastOrNot(R.string.signup_toast_password_too_long, isShowToast);
        } else if (!mEtPassword.getText().toString().equals(mEtPasswordRepeat.getText().toString())) {
            showToastOrNot(R.string.signup_toast_password_not_same, isShowToast);
        } else {
            result = true;
        }

        return result;
    }

    private boolean validateAgreeProtocol(boolean isShowToast) {
        boolean result;

        // Signup requires the protocol box to be ticked; the check is made only when signup is
        // pressed.
        if (!mCbAgreeProtocol.isChecked()) {
            result = false;
            showToastOrNot(R.string.signup_toast_protocol_disagreed, isShowToast);
        } else {
            result = true;
        }

        return result;
    }

    /**
     * 决定显示Toast
     * @param isShowToast Toast是否显示
     */
    private void showToastOrNot(int resId, boolean isShowToast) {
        // All validators route their toasts through here, so passing false checks a field
        // silently.
        if (isShowToast) {
            showToast(resId);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each editable field maps to the layout that wraps it, and that layout's background shows
        // the focus.
        switch (v.getId()) {
            case R.id.signup_et_mobile:
                changeBackgroundByFocus(hasFocus, mLlMobile);
                break;

            case R.id.signup_et_vericode:
                changeBackgroundByFocus(hasFocus, mRlVeriCode);
                break;

            case R.id.signup_et_password:
                changeBackgroundByFocus(hasFocus, mLlPassword);
                break;

            case R.id.signup_et_password_repeat:
                changeBackgroundByFocus(hasFocus, mLlPasswordRepeat);
                break;

            case R.id.signup_et_invitation:
                changeBackgroundByFocus(hasFocus, mLlInvitation);
                break;

            default:
                break;
        }
    }

    private void changeBackgroundByFocus(boolean hasFocus, ViewGroup view) {
        // The pressed drawable marks the focused field and the normal drawable restores it on
        // blur.
        if (hasFocus) {
            view.setBackgroundResource(R.drawable.titled_edittext_pressed);

        } else {
            view.setBackgroundResource(R.drawable.titled_edittext_normal);
        }
    }

    private CountDownTimer resetCountDownTimer() {
        // The timer runs 60 × 1000 = 60000 ms in total and ticks every 1000 ms.
        return new CountDownTimer(VERICODE_LIMIT_SECOND * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast happens before the division, so for example 59400 ms left shows 59 in
                // the label.
                mTvSendVeriCode.setText(String.format("%d秒后重发", (int) (millisUntilFinished) / 1000));
            }

            @Override
            public void onFinish() {
                // The link is enabled and relabelled only when the countdown ends, so a new code
                // can then be requested.
                mTvSendVeriCode.setEnabled(true);
                mTvSendVeriCode.setText(R.string.signup_send_vericode);
            }
        };
    }

    private void selectRole() {
        // The dialog is created once, on first use, and reused; the listener is attached only at
        // creation.
        if (mRoleChooseDlgFragment == null) {
            // The arguments are passed to RoleChooseDlgFragment.newInstance unchanged.
            mRoleChooseDlgFragment = RoleChooseDlgFragment.newInstance(4, 8, false, false, false, true);
            mRoleChooseDlgFragment.setOnRoleChooseListener(mOnRoleChooseListener);
        }

        // The isAdded check keeps a quick second tap from showing the same fragment instance while
        // it is still attached.
        if (!mRoleChooseDlgFragment.isAdded()) {
            mRoleChooseDlgFragment.show(getSupportFragmentManager(), "role_choose");
        }
    }

    /**
     * This field is set when the activity is constructed, before onCreate, so it is ready by the
     * time selectRole first runs.
     */
    private RoleChooseDlgFragment.OnRoleChooseListener mOnRoleChooseListener = new RoleChooseDlgFragment.OnRoleChooseListener() {
        @Override
        public void onChooseDriver() {
            // The role and its label are set together, because validateRole reads only the label.
            mSelectedRole = TKUser.TKRole.TRUCKER;
            mTvRole.setText(R.string.role_trucker);
        }

        @Override
        public void onChooseGoodsOwner() {
            // The goods-owner choice mirrors the driver case: the enum value goes to signup and
            // the label satisfies validateRole.
            mSelectedRole = TKUser.TKRole.GOODSOWNER;
            mTvRole.setText(R.string.role_goods_owner);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops resultValidateCode calls after destroy, and cancelling the timer
        // stops onTick and onFinish from updating the send link.
        mSmsValidateCodeUtils.unregister();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
