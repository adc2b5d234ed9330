/*
 * Cancelable dialog using the ThemeDialogCustom style that inflates dialog_city_choose and exposes
 * its title view through setTitle. initView is an empty hook that runs at the end of the
 * constructor, after the content view is set. setOnInputCompleteListener only stores the given
 * listener in a field.
 */
package com.norvifen.truckerdriver.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;

public class CityChooseDialog extends Dialog implements DialogInterface {
    private TextView mTitleTextView;
    private OnCityChooseCompleteListener mOnCityChooseCompleteListener;

    public CityChooseDialog(Context context) {
        super(context, R.style.ThemeDialogCustom);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_city_choose, null);
        // The title view is looked up on the inflated view, so setTitle can reach it directly.
        mTitleTextView = (TextView) view.findViewById(R.id.tv_dlg_title);
        setContentView(view);
        setCancelable(true);
        initView(view);
    }

    public void initView(View view) {
    }

    @Override
    public void setTitle(int resId) {
        mTitleTextView.setText(resId);
    }

    public void setOnInputCompleteListener(OnCityChooseCompleteListener listener) {
        mOnCityChooseCompleteListener = listener;
    }

    public interface OnCityChooseCompleteListener {
        void onComplete(int year, int month, int day);
    }
}
