/*
 * A compound view that inflates the bank card layout into itself and shows a card's bank name and
 * the tail of its number. Each constructor runs init, so both text views are bound before
 * setBankCard is called.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.wallet.pojo.BankCard;

public class BankCardView extends FrameLayout {

    private TextView mNameTextView;
    private TextView mNumTextView;

    private BankCard mBankCard;

    public BankCardView(Context context) {
        super(context);
        init(context, null);
    }

    public BankCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BankCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_bank_card, this);
        mNameTextView = (TextView) findViewById(R.id.tv_bank_name);
        mNumTextView = (TextView) findViewById(R.id.tv_bank_num);

    }

    public void setBankCard(BankCard bankCard) {
        // A null card is ignored and the previously shown card stays on screen.
        if (bankCard != null) {
            mBankCard = bankCard;
            mNameTextView.setText(bankCard.getBankName());
            String num = bankCard.getCardNum();
            // Only the last four characters are shown, so a number ending in 5678 shows 5678;
            // numbers of four characters or fewer are shown whole.
            if (num.length() > 4) {
                mNumTextView.setText(num.substring(num.length() - 4));
            } else {
                mNumTextView.setText(num);
            }
        }
    }
}
