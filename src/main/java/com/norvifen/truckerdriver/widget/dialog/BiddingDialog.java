/*
 * Bid-entry popup wrapped around a platform AlertDialog and reached through build. build reuses a
 * static instance, stores the context and fills in the goods budget text. The typed amount is
 * mirrored into a label with a ￥ prefix, and on confirm the digits are read back from that label
 * rather than from the input. Results go to the context itself: if it implements
 * OnDialogBiddingListener, it receives onBiddingCancel or onBiddingConfirm. Either button
 * dismisses the dialog and clears the static instance, so the next build starts a new dialog.
 */
package com.norvifen.truckerdriver.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.utils.StringUtils;

import java.text.DecimalFormat;

public class BiddingDialog implements View.OnClickListener {
    private static BiddingDialog mBiddingDialog;
    private Dialog mDialog;
    private Context mContext;
    private TextView mTvDriverBudget;
    private EditText mMyBudget;
    private Button mConfirm;
    private TextView mGoodsbudget;

    public static BiddingDialog build(Context mContext, String budget) {
        if (mBiddingDialog == null) {
            mBiddingDialog = new BiddingDialog();
        }
        // The context is replaced on every build, even when the instance is reused, because the
        // listener lookup casts it.
        mBiddingDialog.mContext = mContext;
        mBiddingDialog.initDialog(budget);
        return mBiddingDialog;
    }

    private void initDialog(String budget) {
        // Views and listeners are built only once per instance. A reused instance keeps its
        // dialog, and only the budget text below is refreshed.
        if (mDialog == null) {
            android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(mContext);
            View view = View.inflate(mContext, R.layout.dialog_bidding, null);
            View order_bidding_btn_cancel = view.findViewById(R.id.order_bidding_btn_cancel);
            order_bidding_btn_cancel.setOnClickListener(this);
            mConfirm = (Button) view.findViewById(R.id.order_bidding_btn_confirm);
            mGoodsbudget = (TextView) view.findViewById(R.id.order_bidding_goods_freight_budget);
            mTvDriverBudget = (TextView) view.findViewById(R.id.order_bidding_tv_mybudget);
            mMyBudget = (EditText) view.findViewById(R.id.order_bidding_edt_mybudget);
            //输入长度限制为 Long 最大值的位数减二
            mMyBudget.setFilters(new InputFilter[]{new InputFilter.LengthFilter(String.valueOf(Long.MAX_VALUE).length()-2)});
            mConfirm.setOnClickListener(this);
            mMyBudget.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String temp = s.toString().trim();
                    // Blank input shows a dash placeholder and disables confirm. For example,
                    // typing 250 sets the label to "￥250" and enables the button.
                    if (StringUtils.isBlank(temp)) {
                        mTvDriverBudget.setText("——");
                    } else {
                        mTvDriverBudget.setText("￥");
                        mTvDriverBudget.append(temp);
                    }
                    mConfirm.setEnabled(!StringUtils.isBlank(temp));
                }
            });
            alertDialog.setView(view);
            mDialog = alertDialog.create();
            mDialog.setCancelable(false);
        }
        if ((!StringUtils.isBlank(budget))) {
            DecimalFormat df = new DecimalFormat("#.##");
            // The budget string is parsed as a whole number of hundredths and formatted with
            // pattern #.##, followed by a literal suffix. For example, "12345" becomes 123.45 and
            // "500" becomes 5.
            mGoodsbudget.setText("" + df.format(Integer.parseInt(budget) / 100.0f) + "元");
        }
    }

    @Override
    public void onClick(View view) {
        // Dismissing the dialog and clearing the static instance happen first, for either button.
        hideBiddingDialog();
        switch (view.getId()) {
            case R.id.order_bidding_btn_cancel:
                biddingCancel();
                break;
            case R.id.order_bidding_btn_confirm:
                // Splitting the label "￥250" on non-digit characters gives ["", "250"], so
                // split[1] holds the amount.
                String[] split = mTvDriverBudget.getText().toString().trim().split("[^\\d]");
                Long temp = Long.parseLong(split[1]);
                biddingconfirm(temp);
                break;
        }
    }

    private final <T> T getInteractionListener(Class<T> clazz) {
        T listener = null;
        try {
            // clazz.cast throws ClassCastException when the context does not implement the
            // interface. The exception is caught and logged and null is returned, so the callback
            // is skipped.
            listener = clazz.cast(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listener;
    }

    public interface OnDialogBiddingListener {
        void onBiddingCancel();

        void onBiddingConfirm(Long bidding);
    }

    public void biddingCancel() {
        OnDialogBiddingListener listener = getInteractionListener(OnDialogBiddingListener.class);
        if (listener != null) {
            listener.onBiddingCancel();

        }
    }

    public void biddingconfirm(Long bidding) {

        OnDialogBiddingListener listener = getInteractionListener(OnDialogBiddingListener.class);
        if (listener != null) {
            listener.onBiddingConfirm(bidding);
        }
    }

    public void showBiddingDialog() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    private void hideBiddingDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // Clearing the static reference makes the next build create a fresh instance and a fresh
        // dialog.
        mBiddingDialog = null;
    }
}
