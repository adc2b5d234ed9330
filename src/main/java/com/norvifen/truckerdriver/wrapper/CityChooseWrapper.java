/*
 * Wraps an inflated city-choice row, looking up its text and icon views once in the constructor
 * and forwarding text, icon and click setup to them. With a null root every view field stays null;
 * only setOnClickListener checks for that, and the other methods throw NullPointerException.
 */
package com.norvifen.truckerdriver.wrapper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;

/**
 * 城市选择框.
 */
public class CityChooseWrapper {
    private View mRootView;

    private TextView mDesTextView;
    private ImageView mAddressIconImageView;

    public CityChooseWrapper(View rootView) {
        if (rootView != null) {
            findView(rootView);
        }
    }

    private void findView(View rootView) {
        mRootView = rootView;

        mDesTextView = (TextView) rootView.findViewById(R.id.tv_city_text);
        mAddressIconImageView = (ImageView) rootView.findViewById(R.id.iv_address_icon);
    }

    public void setIconImage(int resId) {
        mAddressIconImageView.setImageResource(resId);
    }

    public void setDesText(int resId) {
        mDesTextView.setText(resId);
    }

    public void setDesText(String str) {
        mDesTextView.setText(str);
    }

    /**
     * Returns the text currently shown, so it reflects the last setDesText call or the layout's
     * initial text.
     */
    public String getDesText() {
        return mDesTextView.getText().toString();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        if (mRootView != null) {
            mRootView.setOnClickListener(listener);
        }
    }
}
