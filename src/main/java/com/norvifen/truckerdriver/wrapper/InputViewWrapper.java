/*
 * Wraps a labelled input row that holds both an EditText and a read-only TextView in the same
 * slot, and shows only one of them depending on the edit mode. The constructor finds the views and
 * starts in read-only mode. After that, setEditEnable moves the content between mContentStr and
 * the EditText whenever the mode changes. Hint, content and color setters act on whichever view is
 * visible, while input type, length, filters, key and text listeners always go to the EditText.
 */
package com.norvifen.truckerdriver.wrapper;

import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.utils.StringUtils;

/**
 * 输入框
 */
public class InputViewWrapper {
    private View mRootView;

    private TextView mLeftTextView;
    private TextView mRightTextView;
    private TextView mContentTextView;
    private EditText mEditText;

    // 是否可编辑
    private boolean mEditEnable;
    // 内容（在不可编辑的时候使用）
    private String mContentStr;

    /**
     * With a null root nothing is looked up, and every method except setOnClickListener then
     * throws NullPointerException.
     */
    public InputViewWrapper(View rootView) {
        if (rootView != null) {
            findView(rootView);

            initView();
        }
    }

    private void findView(View rootView) {
        mRootView = rootView;

        mLeftTextView = (TextView) rootView.findViewById(R.id.tv_left_text);
        mRightTextView = (TextView) rootView.findViewById(R.id.tv_right_text);
        mEditText = (EditText) rootView.findViewById(R.id.et_input_area);
        mContentTextView = (TextView)rootView.findViewById(R.id.tv_input_area);
    }

    /**
     * mEditEnable starts false, so this call captures no typed text. It only hides the EditText
     * and fills the TextView from the still unset mContentStr, or from the EditText hint if
     * StringUtils.isBlank counts that as blank.
     */
    private void initView() {
        // 一般都不可编辑
        setEditEnable(false);
    }

    /**
     * 设置是否可编辑
     * @param editEnable
     */
    public void setEditEnable(boolean editEnable) {
        // Only one of the two content views is visible at a time, and the content goes with the
        // mode: turning editing on copies mContentStr into the EditText, and turning it off keeps
        // what was typed as mContentStr and shows it (or the hint) in the TextView.
        if (mEditEnable && !editEnable) mContentStr = mEditText.getText().toString();
        mEditEnable = editEnable;

        if (mEditEnable) {
            mEditText.setVisibility(View.VISIBLE);
            mContentTextView.setVisibility(View.GONE);

            // 把内容写到输入框
            mEditText.setText(mContentStr);
        } else {
            mEditText.setVisibility(View.GONE);
            mContentTextView.setVisibility(View.VISIBLE);

            mContentTextView.setText(StringUtils.isBlank(mContentStr) ? mEditText.getHint() : mContentStr);
        }
    }

    public void setLeftText(String str) {
        mLeftTextView.setText(str);
    }

    public void setLeftText(int resId) {
        mLeftTextView.setText(resId);
    }

    /**
     * In read-only mode the hint becomes the TextView's text and is not stored as the EditText
     * hint. A later switch to read-only with blank content therefore shows the EditText's own
     * hint, not this one.
     */
    public void setEditHint(String hintStr) {
        if (mEditEnable) {
            mEditText.setHint(hintStr);
        } else {
            mContentTextView.setText(hintStr);
        }
    }

    public void setEditHint(int resId) {
        if (mEditEnable) {
            mEditText.setHint(resId);
        } else {
            mContentTextView.setText(resId);
        }
    }

    public void setRightText(String str) {
        mRightTextView.setText(str);
    }

    public void setRightText(int resId) {
        mRightTextView.setText(resId);
    }

    /**
     * 最右边TextView点击使能
     * @param enable
     */
    public void setRightClickEnable(boolean enable) {
        mRightTextView.setClickable(enable);
    }

    /**
     * 设置EditText输入类型.
     *
     * @param inputType
     */
    public void setInputType(int inputType) {
        mEditText.setInputType(inputType);
    }

    /**
     * 设置输入的最大长度.
     *
     * @param len
     */
    public void setMaxLength(int len) {
        // setFilters replaces every filter already on the EditText, so this drops any filters set
        // earlier through setFilters.
        InputFilter[] filters = {new InputFilter.LengthFilter(len)};
        mEditText.setFilters(filters);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        if (mRootView != null) {
            mRootView.setOnClickListener(listener);
        }
    }

    /**
     * The string is always stored, but blank input leaves the visible view's old text. In edit
     * mode the cursor goes to the end; for example, "abc" puts it at index 3.
     */
    public void setContentText(String str) {
        mContentStr = str;

        if (!StringUtils.isBlank(str)) {
            if (mEditEnable) {
                mEditText.setText(str);
                mEditText.setSelection(str.length());
            } else {
                mContentTextView.setText(str);
            }
        }
    }

    public void setEditTextSelection(int index) {
        mEditText.setSelection(index);
    }

    /**
     * Read-only mode returns the stored string, which may be null. Edit mode returns the live
     * EditText text, so typed input counts even before the mode is switched off.
     */
    public String getContentText() {
        return !mEditEnable ? mContentStr : mEditText.getText().toString();
    }

    public void setKeyListener(KeyListener input) {
        mEditText.setKeyListener(input);
    }

    /**
     * Replaces the whole filter set, including a length filter added by setMaxLength.
     */
    public void setFilters(InputFilter[] filters) {
        mEditText.setFilters(filters);
    }

    public void setEms(int i) {
        mEditText.setEms(i);
    }

    public void addTextChangedListener(TextWatcher watch) {
        mEditText.addTextChangedListener(watch);
    }

    /**
     * Only the visible view is recolored. The hidden view keeps its old color, so the color does
     * not follow when setEditEnable switches modes.
     */
    public void setTextColor(int color) {
        if (mEditEnable) {
            mEditText.setTextColor(color);
        } else {
            mContentTextView.setTextColor(color);
        }
    }

    public void setVisibility(int visibility) {
        mRootView.setVisibility(visibility);
    }
}
