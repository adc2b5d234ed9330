// Stand-in for the AigeStudio DatePicker (cn.aigestudio.datepicker.views.DatePicker), which no registry serves:
// Android's CalendarView, reporting each picked day as "yyyy-M-d" (no zero padding) to its listener.
// It knows no festivals, and CalendarView always marks today.
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CalendarView;

import java.util.Calendar;

import cn.aigestudio.datepicker.cons.DPMode;

public class DatePicker extends CalendarView {
    private DPMode mMode;
    private OnDatePickedListener mOnDatePickedListener;

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnDateChangeListener(new OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                if (mMode == DPMode.SINGLE && mOnDatePickedListener != null) {
                    mOnDatePickedListener.onDatePicked(year + "-" + (month + 1) + "-" + dayOfMonth);
                }
            }
        });
    }

    /** Shows the month given (1-based); within the current month today stays where it is. */
    public void setDate(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        if (calendar.get(Calendar.YEAR) != year || calendar.get(Calendar.MONTH) != month - 1) {
            calendar.set(year, month - 1, 1);
            setDate(calendar.getTimeInMillis());
        }
    }

    public void setMode(DPMode mode) {
        mMode = mode;
    }

    public void setTodayDisplay(boolean display) {
    }

    public void setFestivalDisplay(boolean display) {
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        mOnDatePickedListener = listener;
    }

    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }
}
