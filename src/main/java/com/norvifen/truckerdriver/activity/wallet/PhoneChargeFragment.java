/*
 * Lets the user spend wallet balance on a 30, 50 or 100 phone top-up, confirmed by an SMS
 * verification code. requestVerifyCode asks TKCloud to send a code. Its callback posts to
 * mHandler, which on success starts a three-minute countdown on the request button and enables the
 * charge button, and on failure resets both. A SmsValidateCodeUtils registered in onCreateView can
 * fill the code field through resultValidateCode. chargePhone checks the code, charges the amount
 * in hundredths and, on success, swaps to the success view and notifies the host. onDestroyView
 * removes pending handler messages, cancels the timer and unregisters the SMS helper.
 */
package com.norvifen.truckerdriver.activity.wallet;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.utils.CountDownTimer5_1;
import com.norvifen.truckerdriver.utils.SmsValidateCodeUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.wrapper.InputViewWrapper;
import com.jalvalor.sdk.TKCloud;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;

import java.text.DecimalFormat;

public class PhoneChargeFragment extends BaseSupportFragment implements SmsValidateCodeUtils.OnValidateCodeListener {
    private TextView mPhoneNumTextView, mBalanceTextView;
    private RadioGroup mValueRadioGroup;
    private Button mRequestVerifyButton, mPhoneChargeButton;
    private InputViewWrapper mVerifyCodeWraper;
    private CountDownTimer5_1 mCountDownTimer;
    private DecimalFormat mDecimalFormat;
    private View mChargeView, mChargeSuccessView;
    private SmsValidateCodeUtils mSmsValidateCodeUtils;
    /**
     * True while a charge request is in flight; both callbacks reset it, so a second tap cannot
     * start a second charge.
     */
    private boolean mCharging = false;

    /**
     * 180000 ms is three minutes, so the request button first shows 180 seconds.
     */
    private final long DEFAUTL_COUNT_DOWN = 180000L; // 3分钟
    private final int WHAT_SMS_SUCCESS = 1;
    private final int WHAT_SMS_FAIL = 2;


    public PhoneChargeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSmsValidateCodeUtils = new SmsValidateCodeUtils(getActivity());
        // The helper is registered here and unregistered in onDestroyView, so those two calls must
        // stay paired.
        mSmsValidateCodeUtils.register().setOnValidateCodeListener(this).setmValidateName(getString(R.string.SmsValidateCode));
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_phone_charge, container, false);
    }

    @Override
    public void resultValidateCode(String result) {
        mVerifyCodeWraper.setContentText(result);
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        mChargeView = view.findViewById(R.id.rl_charge);
        mChargeSuccessView = view.findViewById(R.id.rl_charge_success);
        mPhoneNumTextView = (TextView) view.findViewById(R.id.tv_phone_num);
        mBalanceTextView = (TextView)view.findViewById(R.id.tv_balance);
        mValueRadioGroup = (RadioGroup)view.findViewById(R.id.rg_charge_value);
        mVerifyCodeWraper = new InputViewWrapper(view.findViewById(R.id.input_withdraw_verify_code));
        mRequestVerifyButton = (Button)view.findViewById(R.id.b_request_verify_code);
        mPhoneChargeButton = (Button)view.findViewById(R.id.b_phone_charge);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // "#.##" prints at most two decimals and drops trailing zeros, e.g. 45.5 becomes "45.5"
        // and 30.0 becomes "30".
        mDecimalFormat = new DecimalFormat("#.##");

        TKUser user = TKUser.getCurrentUser();
        // A current user is required here; no null check is made.
        String num = user.getMobilePhoneNumber();
        mPhoneNumTextView.setText(num);

        float value = getUserBalance();
        mBalanceTextView.setText(String.format(getString(R.string.charge_balance), new DecimalFormat("#.##").format(value)));
        RadioButton rb = (RadioButton)view.findViewById(R.id.rb_charge_30);
        // Each amount is enabled only when the balance covers it, e.g. a balance of 45.5 leaves
        // only the 30 option selectable.
        if (value < 30) {
            rb.setEnabled(false);
        }

        RadioButton rb1 = (RadioButton)view.findViewById(R.id.rb_charge_50);
        if (value < 50) {
            rb1.setEnabled(false);
        }

        RadioButton rb2 = (RadioButton)view.findViewById(R.id.rb_charge_100);
        if (value < 100) {
            rb2.setEnabled(false);
        }

        // The six-character limit matches the exact-length check in chargePhone.
        mVerifyCodeWraper.setMaxLength(6);
        mVerifyCodeWraper.setEditEnable(true);
        mVerifyCodeWraper.setLeftText(R.string.withdraw_verify_code);
        mVerifyCodeWraper.setEditHint("");
        mVerifyCodeWraper.setInputType(InputType.TYPE_CLASS_NUMBER);
        mRequestVerifyButton.setOnClickListener(mOnClickListener);
        mPhoneChargeButton.setOnClickListener(mOnClickListener);

        // The timer ticks every 1000 ms, and each tick rewrites the request button with the
        // remaining seconds.
        mCountDownTimer = new CountDownTimer5_1(DEFAUTL_COUNT_DOWN, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mRequestVerifyButton.setText(getCountDownText(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                finishCountDown();
            }
        };
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (R.id.b_phone_charge == v.getId()) {
                chargeImmediately();
            } else if (R.id.b_request_verify_code == v.getId()) {
                requestVerifyCode();
            }
        }
    };

    private void requestVerifyCode() {
        showLoadingDialog();
        // The callbacks only post messages, so the button and timer are changed inside mHandler
        // rather than in the callback itself.
        TKCloud.requestSMSCodeInBackground(TKUser.getCurrentUser().getMobilePhoneNumber(), new TKCallback() {
            @Override
            public void onSuccess() {
                hideLoadingDialog();
                mHandler.sendEmptyMessage(WHAT_SMS_SUCCESS);
            }

            @Override
            public void onFail(String errorMessage) {
                hideLoadingDialog();
                Message msg = mHandler.obtainMessage(WHAT_SMS_FAIL);
                msg.obj = errorMessage;
                msg.sendToTarget();
            }
        });
    }


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_SMS_SUCCESS: {
                    // The charge button is enabled inside startCountDown, so charging becomes
                    // possible only after a code has been sent.
                    mRequestVerifyButton.setEnabled(false);
                    startCountDown();
                    break;
                }
                case WHAT_SMS_FAIL: {
                    // Resets the countdown state, which also disables the charge button, and shows
                    // the server's error text.
                    mRequestVerifyButton.setEnabled(true);
                    finishCountDown();
                    String message = (String)msg.obj;
                    showToast(message);
                    break;
                }
            }
        }
    };


    private String getCountDownText(long millisUntilFinished) {
        // Integer division truncates, e.g. 179500 ms displays as 179 seconds.
        long seconds = millisUntilFinished / 1000;
        return String.format(getString(R.string.wallet_verify_countdown), seconds);
    }

    private void startCountDown() {
        mRequestVerifyButton.setEnabled(false);
        mRequestVerifyButton.setText(getCountDownText(DEFAUTL_COUNT_DOWN));
        // Charging stays enabled only while the countdown runs, because finishCountDown disables
        // it again when the timer ends.
        mPhoneChargeButton.setEnabled(true);
        mCountDownTimer.start();
    }

    private void finishCountDown() {
        mRequestVerifyButton.setEnabled(true);
        mCountDownTimer.cancel();
        mRequestVerifyButton.setText(R.string.wallet_request_verity_code);
        mPhoneChargeButton.setEnabled(false);
    }

    public float getUserBalance() {
        // The wallet holds an integer count of hundredths, e.g. 4550 gives 45.5.
        float value = TKUser.getCurrentUser().getWallet().intValue() / 100.0f;
        return value;
    }

    public void chargeImmediately() {
        // With no checked button the id is -1, which falls through to the not-enough-balance
        // toast, since amounts the balance cannot cover are disabled.
        int id = mValueRadioGroup.getCheckedRadioButtonId();
        if (R.id.rb_charge_30 == id) {
            chargePhone(30);
        } else if (R.id.rb_charge_50 == id) {
            chargePhone(50);
        } else if (R.id.rb_charge_100 == id) {
            chargePhone(100);
        } else {
            showToast(R.string.charge_balance_not_enough);
        }
    }

    private void chargePhone(int value) {
        // Ignores taps while a request is pending; every early return below clears the flag again.
        if (mCharging) { return; }
        mCharging = true;

        String verifyCode = mVerifyCodeWraper.getContentText();

        if (StringUtils.isBlank(verifyCode)) {
            showToast(R.string.wallet_input_verify_code);
            mCharging = false;
            return;
        }
        // Non-blank input that is not exactly six characters, e.g. "12345", is rejected before any
        // request is made.
        if (verifyCode.length() != 6) {
            showToast(R.string.signup_vericode_hint);
            mCharging = false;
            return;
        }

        showLoadingDialog();
        TKUser user = TKUser.getCurrentUser();
        // The amount is sent in hundredths, e.g. a 50 top-up is sent as 5000.
        user.chargePhone(value * 100, verifyCode, new TKCallback() {
            @Override
            public void onSuccess() {
                hideLoadingDialog();
                mCharging = false;
                mChargeView.setVisibility(View.GONE);
                mChargeSuccessView.setVisibility(View.VISIBLE);

                OnFragmentInteractionListener listener = getInteractionListener(OnFragmentInteractionListener.class);
                if (listener != null) {
                    listener.onChargeFinish(true);
                }
            }

            @Override
            public void onFail(String errorMessage) {
                hideLoadingDialog();
                mCharging = false;
                showToast(errorMessage);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping queued messages keeps a late SMS result from touching views after they are
        // gone.
        mHandler.removeCallbacksAndMessages(null);
        mCountDownTimer.cancel();
        mSmsValidateCodeUtils.unregister();
    }


    /**
     * The host implements this to learn that the top-up finished.
     */
    public interface OnFragmentInteractionListener {
        void onChargeFinish(boolean success);
    }
}
