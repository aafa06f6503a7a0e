/*
 * Date dialog fragment wrapping the platform DatePicker. newInstance stores the listener and start
 * date in fields; setYearRange must come before the view is created, because onCreateView reads it
 * then, while vibrate and closeOnSingleTapDay are read on each change. year, month and day follow
 * the picker as it moves, and deliver hands them to the listener and dismisses, from the confirm
 * button or, when enabled, from a change of the day alone.
 */
package com.alrivex.app.view.datetimepicker.date;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;

import com.alrivex.app.R;

import java.util.Calendar;

/**
 * 日期选择框：系统 DatePicker + 确定按钮。月份从 0 开始，与 android.widget.DatePicker 一致。
 */
public class DatePickerDialog extends DialogFragment {

    private OnDateSetListener listener;
    private int year;
    private int month;
    private int day;
    private boolean vibrate;
    /**
     * -1 means no limit; a range is applied only when minYear > 0 and maxYear >= minYear.
     */
    private int minYear = -1;
    private int maxYear = -1;
    private boolean closeOnSingleTapDay;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int month, int day,
                                               boolean vibrate) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.month = month;
        dialog.day = day;
        dialog.vibrate = vibrate;
        return dialog;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void setYearRange(int minYear, int maxYear) {
        this.minYear = minYear;
        this.maxYear = maxYear;
    }

    /** 为 true 时点选某一天即确定并关闭 */
    public void setCloseOnSingleTapDay(boolean closeOnSingleTapDay) {
        this.closeOnSingleTapDay = closeOnSingleTapDay;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dialog_date_picker, container, false);
        final DatePicker picker = (DatePicker) view.findViewById(R.id.dlg_date_picker);
        if (minYear > 0 && maxYear >= minYear) {
            Calendar calendar = Calendar.getInstance();
            // clear() zeroes the time fields, so the bounds are midnight on the last day of
            // maxYear and on the first day of minYear.
            calendar.clear();
            calendar.set(maxYear, Calendar.DECEMBER, 31);
            picker.setMaxDate(calendar.getTimeInMillis());
            calendar.set(minYear, Calendar.JANUARY, 1);
            picker.setMinDate(calendar.getTimeInMillis());
        }
        // Starts the picker at the stored date; month is zero-based, so 0 is January.
        picker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int y, int m, int d) {
                if (vibrate) {
                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                }
                // 只换了“日”视为点了某一天
                boolean dayTapped = y == year && m == month && d != day;
                // dayTapped is worked out while the fields still hold the previous date, so they
                // are updated only afterwards: going from day 10 to day 14 in the same month and
                // year sets it, while a month change does not.
                year = y;
                month = m;
                day = d;
                if (closeOnSingleTapDay && dayTapped) {
                    deliver();
                }
            }
        });
        view.findViewById(R.id.dlg_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus commits a value still being typed into the picker before it is
                // read back.
                picker.clearFocus();
                year = picker.getYear();
                month = picker.getMonth();
                day = picker.getDayOfMonth();
                deliver();
            }
        });
        return view;
    }

    /**
     * The listener runs before dismiss and is skipped when none was given; the dialog closes
     * either way.
     */
    private void deliver() {
        if (listener != null) {
            listener.onDateSet(this, year, month, day);
        }
        dismiss();
    }

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
    }
}
