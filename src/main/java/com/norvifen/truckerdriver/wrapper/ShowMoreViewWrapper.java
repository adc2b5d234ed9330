/*
 * Wraps a "show more" row with left and right labels and a right arrow. Text, color, click and
 * arrow visibility calls are forwarded to the views found once in the constructor.
 */
package com.norvifen.truckerdriver.wrapper;

import android.view.View;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;

/**
 * 显示更多.
 */
public class ShowMoreViewWrapper {
    private View mRootView;

    private TextView mLeftTextView;
    private TextView mRightTextView;
    // 右边的箭头
    private View mArrow;

    private String mContentStr;

    private boolean mEditEnable;

    /**
     * With a null root no views are found, and only setOnClickListener guards against that.
     */
    public ShowMoreViewWrapper(View rootView) {
        if (rootView != null) {
            findView(rootView);

            initView();
        }
    }

    private void findView(View rootView) {
        mRootView = rootView;

        mLeftTextView = (TextView) rootView.findViewById(R.id.tv_left_text);
        mRightTextView = (TextView) rootView.findViewById(R.id.tv_right_text);
    mArrow = rootView.findViewById(R.id.v_array_right);
    }

    private void initView() {

    }


    public void setLeftText(String str) {
        mLeftTextView.setText(str);
    }

    public void setLeftText(int resId) {
        mLeftTextView.setText(resId);
    }

    public void setRightText(String str) {
        mRightTextView.setText(str);
    }

    public void setRightText(int resId) {
        mRightTextView.setText(resId);
    }

    /**
     * Passes styled text, such as spans, through to the right label unchanged.
     */
    public void setRightText(CharSequence str) {
        mRightTextView.setText(str);
    }

    /**
     * 设置右边的字体颜色
     *
     * @param color
     */
    public void setRightTextColor(int color) {
        mRightTextView.setTextColor(color);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        if (mRootView != null) {
            mRootView.setOnClickListener(listener);
        }
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the arrow keeps its space and the right text does
     * not shift.
     */
    public void showArrow(boolean show) {
        mArrow.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }
}
