/*
 * Shows a withdrawal form for one bank card passed in as an argument, and sends the request only
 * after the amount passes validation, an SMS code has been entered and the user confirms a dialog.
 * The flow is: newInstance stores the card, initView restores it and sets up the inputs, the
 * request-code button asks the SDK to text a code, and the confirm button runs confirm and then
 * withdraw. SDK callbacks do not touch views directly; they post message codes to mHandler, which
 * updates the countdown or shows the result dialog. The confirm button is enabled only while the
 * code countdown runs, so a successful code request must come before a withdrawal.
 */
package com.norvifen.truckerdriver.activity.wallet;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.wallet.pojo.BankCard;
import com.norvifen.truckerdriver.utils.CountDownTimer5_1;
import com.norvifen.truckerdriver.utils.SmsValidateCodeUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.widget.BankCardView;
import com.norvifen.truckerdriver.wrapper.InputViewWrapper;
import com.jalvalor.sdk.TKCloud;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;

import java.text.DecimalFormat;

public class WithdrawFragment extends BaseSupportFragment implements SmsValidateCodeUtils.OnValidateCodeListener {
    /**
     * Countdown length in milliseconds: 3 * 60 * 1000 = 180000, which getCountDownText shows as
     * 180 seconds.
     */
    private final long DEFAUTL_COUNT_DOWN = 3 * 60 * 1000l;
    /**
     * Message codes that mHandler switches on. Each SDK callback sends one of them, so UI work
     * happens in handleMessage rather than in the callback.
     */
    private final int WHAT_SMS_SUCCESS = 1;
    private final int WHAT_SMS_FAIL = 2;
    private final int WHAT_WITHDRAW_SUCCESS = 3;
    private final int WHAT_WITHDRAW_FAIL = 4;

    public static final String KEY_BANK_CARD = "key_bank_card";

    private Button mConfirmButton;
    private InputViewWrapper mWithdrawValueWrapper;
    private InputViewWrapper mVerifyCodeWraper;
    private BankCardView mBankCardView;
    private Button mRequestVerifyButton;

    private BankCard mBankCard;

    private SmsValidateCodeUtils mSmsValidateCodeUtils;

    private CountDownTimer5_1 mCountDownTimer;

    /**
     * One listener shared by the card view and both buttons, routed by view id. A card tap goes to
     * the host activity, which may later push a new card through setBankCard.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (R.id.b_request_verify_code == v.getId()) {
                requestVerifyCode();
            } else if (R.id.bcv_bankcard == v.getId()) {
                OnFragmentInteractionListener listener = getInteractionListener(OnFragmentInteractionListener.class);
                if (listener != null) {
                    listener.onSelectBankCard();
                }
            } else if (R.id.b_next == v.getId()) {
                confirm();
            }
        }
    };

    /**
     * The card goes into the arguments Bundle rather than a field, so initView can read it back
     * when the fragment is created.
     */
    public static WithdrawFragment newInstance(BankCard bankCard) {
        WithdrawFragment fragment = new WithdrawFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_BANK_CARD, bankCard);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so the two calls must stay paired. A
        // code picked up from an incoming SMS arrives in resultValidateCode and fills the code
        // field without typing.
        mSmsValidateCodeUtils = new SmsValidateCodeUtils(getActivity());
        mSmsValidateCodeUtils.register().setOnValidateCodeListener(this)
                .setmValidateName(getResources().getString(R.string.SmsValidateCode));
        return inflater.inflate(R.layout.fragment_withdraw, container, false);
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        mConfirmButton = (Button) view.findViewById(R.id.b_next);
        mWithdrawValueWrapper = new InputViewWrapper(view.findViewById(R.id.input_withdraw_num));
        mVerifyCodeWraper = new InputViewWrapper(view.findViewById(R.id.input_withdraw_verify_code));
        mBankCardView = (BankCardView) view.findViewById(R.id.bcv_bankcard);
        mRequestVerifyButton = (Button) view.findViewById(R.id.b_request_verify_code);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mBankCard = (BankCard) bundle.getSerializable(KEY_BANK_CARD);
        }

        // Without a card the whole form is hidden and setup stops early, so mCountDownTimer stays
        // null. onDestroyView depends on that null check.
        if (mBankCard == null) {
            view.findViewById(R.id.ll_container).setVisibility(View.GONE);
            return;
        }

        // Ticks every 1000 ms and rewrites the request button's label with the seconds left. When
        // the time runs out, finishCountDown re-enables requesting and disables confirm.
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

        mWithdrawValueWrapper.setEditEnable(true);
        mWithdrawValueWrapper.setLeftText(R.string.withdraw_sum_value);
        // The hint shows the current balance, formatted by a default DecimalFormat, so the user
        // can see the upper limit.
        mWithdrawValueWrapper.setEditHint(String.format(getString(R.string.withdraw_sum_value_hint), new DecimalFormat().format(WalletManager.getUserBalance())));
        mWithdrawValueWrapper.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        mVerifyCodeWraper.setEditEnable(true);
        mVerifyCodeWraper.setLeftText(R.string.withdraw_verify_code);
        mVerifyCodeWraper.setEditHint("");
        mVerifyCodeWraper.setInputType(InputType.TYPE_CLASS_NUMBER);

        mBankCardView.setBankCard(mBankCard);
        mBankCardView.setOnClickListener(mOnClickListener);
        mRequestVerifyButton.setOnClickListener(mOnClickListener);
        mConfirmButton.setOnClickListener(mOnClickListener);
    }

    /**
     * Checks run in a fixed order and only the first failure is toasted: blank or invalid amount,
     * amount below 1, amount above balance, blank code.
     */
    private void confirm() {
        final String value = mWithdrawValueWrapper.getContentText();
        final String verifyCode = mVerifyCodeWraper.getContentText();
        if (StringUtils.isBlank(value) || !StringUtils.isNumber(value)) {
            showToast(R.string.wallet_input_withdraw_value);
        } else if ((Float.parseFloat(value) - 1) < 0) {
            showToast(R.string.wallet_input_values_min);
        } else if ((Float.parseFloat(value) - WalletManager.getUserBalance()) > 0) {
            showToast(getString(R.string.wallet_input_values_overstep, new DecimalFormat("#.##").format(WalletManager.getUserBalance())));
        } else if (StringUtils.isBlank(verifyCode)) {
            showToast(R.string.wallet_input_verify_code);
        } else {
            // "#.##" keeps at most two decimals and drops trailing zeros, so 20 shows as "20" and
            // 12.5 as "12.5". The dialog shows this text, but withdraw receives the parsed value.
            String sum = new DecimalFormat("#.##").format(Float.parseFloat(value));
            new AlertDialog.Builder(getActivity()).setMessage(String.format(getString(R.string.wallet_confirm_dlg_msg), sum))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs only on OK, and re-parses the field text captured when confirm
                            // ran.
                            withdraw(Float.valueOf(value), verifyCode);
                        }
                    }).setNegativeButton(android.R.string.cancel, null).
                    create().show();
        }
    }

    @Override
    public void resultValidateCode(String result) {
        mVerifyCodeWraper.setContentText(result);
    }

    /**
     * Uses the card's holder name, bank name and number, and scales the amount by 100 before
     * sending it, so 12.5 goes out as 1250.0. Both outcomes hide the loader and leave the dialog
     * to mHandler.
     */
    private void withdraw(float withdrawValue, String verifyCode) {
        showLoadingDialog();
        TKUser.getCurrentUser().withdraw(mBankCard.getUserName(), mBankCard.getBankName(), mBankCard.getCardNum(),
                100 * withdrawValue, verifyCode, new TKCallback() {
                    @Override
                    public void onSuccess() {
                        hideLoadingDialog();
                        mHandler.sendEmptyMessage(WHAT_WITHDRAW_SUCCESS);
                    }

                    @Override
                    public void onFail(String error) {
                        hideLoadingDialog();
                        mHandler.sendEmptyMessage(WHAT_WITHDRAW_FAIL);
                    }
                });
    }

    /**
     * Null cards are ignored. A new card cancels any running countdown and disables confirm, so a
     * fresh code is needed for it. The views must exist before this is called.
     */
    public void setBankCard(BankCard card) {
        if (card != null) {
            mBankCard = card;
            mBankCardView.setBankCard(mBankCard);
            finishCountDown();
        }
    }

    /**
     * Integer division truncates, so 179500 ms remaining shows as 179.
     */
    private String getCountDownText(long remain) {
        long sec = remain / 1000;
        return String.format(getString(R.string.wallet_verify_countdown), sec);
    }

    /**
     * Locks the request button so codes are not requested twice. Confirm stays usable only for the
     * countdown window.
     */
    private void startCountDown() {
        mRequestVerifyButton.setEnabled(false);
        mRequestVerifyButton.setText(getCountDownText(DEFAUTL_COUNT_DOWN));
        mConfirmButton.setEnabled(true);
        mCountDownTimer.start();
    }

    /**
     * Cancelling the timer here matters when a countdown ends early, through an SMS failure or a
     * card change. Otherwise onFinish would fire later and reset the button again.
     */
    private void finishCountDown() {
        mRequestVerifyButton.setEnabled(true);
        mCountDownTimer.cancel();
        mRequestVerifyButton.setText(R.string.wallet_request_verity_code);
        mConfirmButton.setEnabled(false);
    }

    /**
     * The code goes to the phone number of the current SDK user, not to anything on the card. On
     * failure the SDK's error text rides in message.obj for the toast.
     */
    private void requestVerifyCode() {
        showLoadingDialog();
        TKCloud.requestSMSCodeInBackground(TKUser.getCurrentUser().getMobilePhoneNumber(), new TKCallback() {
            @Override
            public void onSuccess() {
                hideLoadingDialog();
                mHandler.sendEmptyMessage(WHAT_SMS_SUCCESS);
            }

            @Override
            public void onFail(String error) {
                hideLoadingDialog();
                Message message = mHandler.obtainMessage(WHAT_SMS_FAIL);
                message.obj = error;
                message.sendToTarget();
            }
        });
    }

    /**
     * Only the success path notifies the host through onWithdrawSuccess. A failure just closes the
     * dialog and leaves the form as it was.
     */
    private void showWithdrawResult(final boolean success) {
        new AlertDialog.Builder(getActivity()).setMessage(success? R.string.withdraw_dlg_withdraw_success: R.string.withdraw_dlg_withdraw_fail)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (success) {
                            OnFragmentInteractionListener listener = getInteractionListener(OnFragmentInteractionListener.class);
                            if (listener != null) {
                                listener.onWithdrawSuccess();
                            }
                        }
                    }
                }).create().show();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_SMS_SUCCESS:
                    mRequestVerifyButton.setEnabled(false);
                    startCountDown();
                    break;

                case WHAT_SMS_FAIL:
                    mRequestVerifyButton.setEnabled(true);
                    finishCountDown();
                    String error = (String) msg.obj;
                    showToast(error);
                    break;

                case WHAT_WITHDRAW_SUCCESS:
                    showWithdrawResult(true);
                    break;

                case WHAT_WITHDRAW_FAIL:
                    showWithdrawResult(false);
                    break;
            }
        }

    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending result messages, so handleMessage does not touch views or show dialogs
        // after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
        // the timer is only created when a bank card was given
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mSmsValidateCodeUtils.unregister();
    }

    /**
     * Implemented by the host. Each call is made only when getInteractionListener returns
     * non-null.
     */
    public interface OnFragmentInteractionListener {
        public void onSelectBankCard();

        public void onWithdrawSuccess();
    }

}
