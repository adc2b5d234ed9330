/*
 * Single-date picker dialog built on the aigestudio DatePicker view and opened on the current
 * month. Each tap on a day parses the picker's date string into mDate. The confirm button then
 * checks that a date was picked and is not in the past, passes year, month and day to the
 * listener, and dismisses the dialog. The dialog is cancelable, and cancelling never calls the
 * listener.
 */
package com.norvifen.truckerdriver.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.norvifen.truckerdriver.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickerDialog extends Dialog implements DialogInterface {
    private Date mDate;
    private TextView mTitleTextView;
    private DatePicker mDatePicker;
    private Button mConfirmButton;
    private OnDatePickerCompleteListener mOnDatePickerCompleteListener;
    /**
     * Only the confirm button id is handled; clicks from other views fall through and are ignored.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.b_confirm:
                    inputComplete();
                    break;
            }
        }
    };

    public DatePickerDialog(Context context) {
        super(context, R.style.ThemeDialogCustom);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_date_picker, null);
        mTitleTextView = (TextView) view.findViewById(R.id.tv_dlg_title);
        mDatePicker = (DatePicker) view.findViewById(R.id.dp_load_goods_date);
        mConfirmButton = (Button) view.findViewById(R.id.b_confirm);
        setContentView(view);
        setCancelable(true);
        initView(view);
    }

    public void initView(View view) {
        mConfirmButton.setOnClickListener(mOnClickListener);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to get the 1-based month that the picker is
        // set with.
        int monthOfYear = calendar.get(Calendar.MONTH) + 1;
        mDatePicker.setTodayDisplay(true);
        mDatePicker.setDate(year, monthOfYear);
        mDatePicker.setMode(DPMode.SINGLE);
        mDatePicker.setFestivalDisplay(false);
        mDatePicker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                // The pattern yyyy-M-d parses both unpadded and zero-padded months and days. A
                // parse failure is only logged and leaves mDate at its previous value.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-M-d");
                try {
                    mDate = df.parse(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setTitle(int resId) {
        mTitleTextView.setText(resId);
    }

    private void inputComplete() {
        if (mDate == null) {
            Toast.makeText(getContext(), R.string.date_picker_none, Toast.LENGTH_SHORT).show();
        } else if (mDate.before(new Date())) {
            Toast.makeText(getContext(), R.string.date_picker_after_today, Toast.LENGTH_SHORT).show();
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mDate);
            int year = calendar.get(Calendar.YEAR);
            // The month is turned back into 1-based form before being passed on, matching the
            // numbering used with setDate.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            if (mOnDatePickerCompleteListener != null) {
                mOnDatePickerCompleteListener.onComplete(year, month, day);
            }
            // The dialog closes only after a valid date; when an error toast is shown, it stays
            // open for another pick.
            dismiss();
        }
    }

    public void setOnInputCompleteListener(OnDatePickerCompleteListener listener) {
        mOnDatePickerCompleteListener = listener;
    }

    public interface OnDatePickerCompleteListener {
        void onComplete(int year, int month, int day);
    }
}
