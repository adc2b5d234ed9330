/*
 * Builds its three children in code and handles both buttons in one onClick, which tells them
 * apart by comparing with the minus button. mNumber is the only state: the text view shows it and
 * the listener gets it after each change.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Quantity stepper: "-", the number and "+". It starts at 1 and does not go below 1; every change
 * is reported to the listener.
 */
public class PlusMinusView extends LinearLayout implements View.OnClickListener {
    private final TextView mNumberView;
    private final Button mMinus;
    private int mNumber = 1;
    private onNumberChangedListener mListener;

    public PlusMinusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mMinus = new Button(context);
        mMinus.setText("-");
        mNumberView = new TextView(context);
        mNumberView.setGravity(Gravity.CENTER);
        // Keeps the number box at least three ems wide.
        mNumberView.setMinEms(3);
        Button plus = new Button(context);
        plus.setText("+");
        addView(mMinus);
        addView(mNumberView);
        addView(plus);
        mMinus.setOnClickListener(this);
        plus.setOnClickListener(this);
        mNumberView.setText(String.valueOf(mNumber));
    }

    @Override
    public void onClick(View v) {
        // At 1 a minus tap returns before anything changes, so the listener is not called.
        if (v == mMinus && mNumber <= 1) {
            return;
        }
        // Any view but mMinus counts as plus, which is the only other view given this listener.
        mNumber += v == mMinus ? -1 : 1;
        mNumberView.setText(String.valueOf(mNumber));
        if (mListener != null) {
            mListener.onNumberChanged(mNumber);
        }
    }

    public int getNumber() {
        return mNumber;
    }

    /**
     * Holds one listener; it is not told the starting value of 1.
     */
    public void setOnNumberChangedListener(onNumberChangedListener listener) {
        mListener = listener;
    }

    public interface onNumberChangedListener {
        void onNumberChanged(int number);
    }
}
