/*
 * Password reset by SMS code. The user enters a phone number, and the server confirms that the
 * account exists before sending a code. A 60-second countdown then blocks new requests.
 * SmsValidateCodeUtils can fill the code field automatically. The reset call sends the code and
 * the new password, and success returns to the login screen. The helper registered in onCreate is
 * unregistered, and the timer is cancelled, in onDestroy.
 */
package com.norvifen.truckerdriver.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.BaseActivity;
import com.norvifen.truckerdriver.utils.ActivityUtils;
import com.norvifen.truckerdriver.utils.SmsValidateCodeUtils;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;

/**
 * 忘记密码界面
 * */
public class ResetPasswordActivity extends BaseActivity implements View.OnFocusChangeListener,
		SmsValidateCodeUtils.OnValidateCodeListener {

	EditText mEtMobile;
	EditText mEtVeriCode;
	EditText mEtPassword;
	Button mBtnReset;

	LinearLayout mLlMobile;
	LinearLayout mLlPassword;
	RelativeLayout mLlSendVeriCode;

	TextView mTvSendVeriCode;

	/**
	 * Seconds the send button stays disabled after a code is requested.
	 */
	private static final int VERICODE_LIMIT_SECOND = 60;
	SmsValidateCodeUtils mSmsValidateCodeUtils;
	private CountDownTimer mCountDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityContentView(R.layout.activity_reset_password);
		setTopBarWithBack(R.string.title_activity_reset_password);

		// The listener writes any code it detects into the code field through resultValidateCode.
		// It must be unregistered in onDestroy.
		mSmsValidateCodeUtils = new SmsValidateCodeUtils(this);
		mSmsValidateCodeUtils.register()
				.setOnValidateCodeListener(this)
				.setmValidateName(getResources().getString(R.string.SmsValidateCode));

		setTopBarColor(getResources().getColor(R.color.trucker_blue));
	}

	@Override
	public void findViews() {
		mEtMobile = (EditText) findViewById(R.id.reset_password_et_mobile);
		mEtVeriCode = (EditText) findViewById(R.id.reset_password_et_vericode);
		mEtPassword = (EditText)findViewById(R.id.reset_password_et_password);
		mTvSendVeriCode = (TextView) findViewById(R.id.reset_password_tv_send_vericode);
		mLlMobile = (LinearLayout) findViewById(R.id.reset_password_mobile);
		mLlSendVeriCode = (RelativeLayout) findViewById(R.id.reset_password_vericode);
		mLlPassword = (LinearLayout) findViewById(R.id.reset_password_password);
		mBtnReset = (Button) findViewById(R.id.reset_password_btn_reset);
	}

	@Override
	public void resultValidateCode(String vericode) {
		mEtVeriCode.setText(vericode);
	}

	@Override
	public void initViews() {
		mEtMobile.setOnFocusChangeListener(this);
		mEtVeriCode.setOnFocusChangeListener(this);
		mEtPassword.setOnFocusChangeListener(this);

		mTvSendVeriCode.setOnClickListener(this);
		mBtnReset.setOnClickListener(this);

		// The password field's maximum length comes from an integer resource. The minimum of 6 is
		// checked in validatePassword.
		mEtPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.MaxPasswordLenght))});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reset_password_tv_send_vericode:
			if (validatePhone(true)) {
				// Only the phone is checked here, since the code and password cannot be filled in
				// yet.
				showLoadingDialog();
				// The number must belong to an existing user before a code is requested. An unknown
				// number sends the user to signup and closes this screen.
				TKUser.ifExists(mEtMobile.getText().toString(), new TKCallback() {
					@Override
					public void onSuccess() {
						hideLoadingDialog();
						// send vericode
						showToast(R.string.signup_toast_vericode_sent);
						TKUser.requestPasswordResetBySmsCodeInBackground(mEtMobile.getText().toString(), new TKCallback() {
							@Override
							public void onSuccess() {
							}

							@Override
							public void onFail(String message) {
								showToast(message);
							}
						});
						mTvSendVeriCode.setEnabled(false);
						mCountDownTimer = resetCountDownTimer();
						mCountDownTimer.start();
					}

					@Override
					public void onFail(String message) {
						hideLoadingDialog();
						// Only this exact server message leads to signup. Any other failure is
						// shown as a toast and the screen stays open.
						if (!"用户不存在".equals(message)) {
							showToast(message);
							return;
						}
						showToast(R.string.title_activity_unsignup);
						Intent intent = new Intent(ResetPasswordActivity.this, SignupActivity.class);
						startActivity(intent);
						finish();
					}
				});
            }
            break;

        case R.id.reset_password_btn_reset:
            if (validatePassed(true)) {
				showLoadingDialog();
				// The reset call gets only the code and the new password, not the phone number.
				TKUser.resetPasswordBySmsCodeInBackground(mEtVeriCode.getText().toString(),
					mEtPassword.getText().toString(), new TKCallback() {
						@Override
						public void onSuccess() {
							hideLoadingDialog();

							showToast(R.string.signup_toast_password_reset);
							Intent intent = new Intent(ResetPasswordActivity.this, LoginActivity.class);
							// CLEAR_TOP brings back the existing login screen and closes the
							// activities above it in the task, including this one.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}

						@Override
						public void onFail(String message) {
							hideLoadingDialog();

							// A fixed failure text is shown, not the server's message.
							showToast(R.string.signup_toast_password_reset_failed);
						}
					});
            } 
            break;
        }
	}

	@Override
	public void onFocusChange(View v, boolean focused) {
		switch (v.getId()) {
		case R.id.reset_password_et_mobile:
            changeBackgroundByFocus(focused, mLlMobile);
            break;

        case R.id.reset_password_et_vericode:
            changeBackgroundByFocus(focused, mLlSendVeriCode);
            break;

        case R.id.reset_password_et_password:
            changeBackgroundByFocus(focused, mLlPassword);
            break;
		}
	}

	private CountDownTimer resetCountDownTimer() {
		// The timer counts 60 000 ms down in 1000 ms steps. The cast binds before the division, so
		// 42 300 ms left shows 42.
		return new CountDownTimer(VERICODE_LIMIT_SECOND*1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				mTvSendVeriCode.setText(String.format("%d秒后重发", (int) millisUntilFinished / 1000));
			}

			@Override
			public void onFinish() {
				// The button is enabled again and its label restored only when the full period
				// ends.
				mTvSendVeriCode.setEnabled(true);
				mTvSendVeriCode.setText(R.string.signup_send_vericode);
			}
		};
	}

	/**
	 * The phone is checked first, and the code and new password only if the phone passes, so at
	 * most one toast appears.
	 */
	private boolean validatePassed(boolean isShowToast) {
		return validatePhone(isShowToast) && validatePassword(isShowToast);
	}

	/**
	 * Same phone rule as login: non-empty and at least 11 characters.
	 */
	private boolean validatePhone(boolean isShowToast) {
		boolean validate = false;
		if (ActivityUtils.isEditTextEmpty(mEtMobile)) {
			showToastOrNot(R.string.signup_toast_empty_mobile, isShowToast);
		} else if (ActivityUtils.lengthOfEditText(mEtMobile) < 11) {
			showToastOrNot(R.string.signup_toast_mobile_too_short, isShowToast);
		} else {
			validate = true;
		}
		return validate;
	}

	/**
	 * Checks the verification code field, then the new password: each must be non-empty and at
	 * least 6 characters.
	 */
	private boolean validatePassword(boolean isShowToast) {
		boolean validate = false;
		if (ActivityUtils.isEditTextEmpty(mEtVeriCode)) {
			showToastOrNot(R.string.signup_toast_empty_vericode, isShowToast);
		} else if (ActivityUtils.lengthOfEditText(mEtVeriCode) < 6) {
			showToastOrNot(R.string.signup_toast_vericode_too_short, isShowToast);
		} else if (ActivityUtils.isEditTextEmpty(mEtPassword)) {
			showToastOrNot(R.string.signup_toast_empty_password, isShowToast);
		} else if (ActivityUtils.lengthOfEditText(mEtPassword) < 6) {
			showToastOrNot(R.string.signup_toast_password_too_short, isShowToast);
		} else {
			validate = true;
		}
		return validate;
	}

	private void showToastOrNot(int resId, boolean show) {
		if (show) {
			showToast(resId);
		}
	}

	private void changeBackgroundByFocus(boolean focused, ViewGroup viewGroup){
        if(focused){
            viewGroup.setBackgroundResource(R.drawable.titled_edittext_pressed);
        }else{
            viewGroup.setBackgroundResource(R.drawable.titled_edittext_normal);
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer only exists once a code has been requested, hence the null check. Cancelling
		// it stops ticks from writing to views of a destroyed activity.
		mSmsValidateCodeUtils.unregister();
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
	}
}
