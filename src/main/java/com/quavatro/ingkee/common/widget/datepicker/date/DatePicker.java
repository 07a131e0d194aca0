package com.quavatro.ingkee.common.widget.datepicker.date;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Calendar;

/**
 * Year, month and day wheels (the platform date picker in spinner mode). The listener hears every
 * change with a 1-based month.
 */
public class DatePicker extends FrameLayout {

    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day);
    }

    private final android.widget.DatePicker picker;
    private OnDateSelectedListener listener;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        picker = new android.widget.DatePicker(context, null, android.R.attr.datePickerStyle, android.R.style.Widget_DeviceDefault_DatePicker);
        picker.setCalendarViewShown(false);
        picker.setSpinnersShown(true);
        addView(picker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Calendar now = Calendar.getInstance();
        picker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                (view, year, monthOfYear, dayOfMonth) -> {
                    if (listener != null) {
                        listener.onDateSelected(year, monthOfYear + 1, dayOfMonth);
                    }
                });
    }

    /**
     * The latest date that can be picked; the shown date moves back to it when later.
     */
    public void setMaxDate(long maxDate) {
        picker.setMaxDate(maxDate);
    }

    /**
     * Shows the date, with a 1-based month as the listener reports it.
     */
    public void setDate(int year, int month, int day) {
        picker.updateDate(year, month - 1, day);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }
}
