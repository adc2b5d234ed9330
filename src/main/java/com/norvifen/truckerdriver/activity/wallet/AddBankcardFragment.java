/*
 * Collects an account holder name, card number and bank name through three InputViewWrapper fields
 * and registers them as a new bank card. findView binds the wrappers and initView sets their
 * labels, hints and input types, so findView has to run before initView. When the confirm button
 * is pressed, any blank field stops with a toast. Otherwise a BankCard goes to
 * WalletManager.addBankCard: a failure shows a message dialog, and a success is reported to the
 * host through OnFragmentInteractionListener.
 */
package com.norvifen.truckerdriver.activity.wallet;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.wallet.pojo.BankCard;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.wrapper.InputViewWrapper;

public class AddBankcardFragment extends BaseSupportFragment{
    private Button mConfirmButton;
    /**
     * Each wrapper drives one labelled input row of the layout; their text is read only when the
     * confirm button is clicked.
     */
    private InputViewWrapper mUserNameWrapper, mCardNumWrapper, mBankNameWrapper;

    public AddBankcardFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_add_bankcard, container, false);
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        mConfirmButton = (Button)view.findViewById(R.id.b_next);
        mUserNameWrapper = new InputViewWrapper(view.findViewById(R.id.input_user_name));
        mCardNumWrapper = new InputViewWrapper(view.findViewById(R.id.input_card_num));
        mBankNameWrapper = new InputViewWrapper(view.findViewById(R.id.input_bank_name));
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        WalletManager.getUserBalance();
        mConfirmButton.setOnClickListener(mOnClickListener);
        mUserNameWrapper.setEditEnable(true);
        mUserNameWrapper.setLeftText(R.string.withdraw_user_name);
        mUserNameWrapper.setEditHint(R.string.withdraw_user_name_hint);
        mCardNumWrapper.setEditEnable(true);
        mCardNumWrapper.setLeftText(R.string.withdraw_card_num);
        mCardNumWrapper.setInputType(InputType.TYPE_CLASS_PHONE);
        mCardNumWrapper.setEditHint(R.string.withdraw_card_num_hint);
        mCardNumWrapper.setInputType(InputType.TYPE_CLASS_NUMBER);
        mBankNameWrapper.setEditEnable(true);
        mBankNameWrapper.setLeftText(R.string.withdraw_bank_name);
        mBankNameWrapper.setEditHint(R.string.withdraw_bank_name_hint);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String userName = mUserNameWrapper.getContentText();
            String cardNum = mCardNumWrapper.getContentText();
            String bankName = mBankNameWrapper.getContentText();
            // All three values must be non-blank, so no BankCard is ever built from a partial
            // form.
            if (StringUtils.isBlank(userName) || StringUtils.isBlank(cardNum)
                    || StringUtils.isBlank(bankName)) {
                showToast(R.string.wallet_must_input_value);
                return;
            }
            // The constructor takes the bank name first, then the user name, then the card number,
            // which is not the order the fields appear on screen.
            BankCard bankCard = new BankCard(bankName, userName, cardNum);
            boolean ret = WalletManager.addBankCard(bankCard);
            if (!ret) {
                showMessageDlg(R.string.wallet_add_bankcard_fail);
            } else {
                // The host is notified only on success, so the flag it receives from here is
                // always true; a missing listener is simply skipped.
                OnFragmentInteractionListener listener = getInteractionListener(OnFragmentInteractionListener.class);
                if (listener != null) {
                    listener.onAddBankCard(bankCard, ret);
                }
            }
        }
    };

    /**
     * The host implements this so it can react once a card has been stored.
     */
    public interface OnFragmentInteractionListener {
        void onAddBankCard(BankCard bankCard, boolean success);
    }

}
