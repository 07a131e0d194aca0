/*
 * A wheel picker of month numbers 1 to 12, shown as two digits, whose range can shrink to the
 * months allowed by a minimum and maximum date. `setMinDate` and `setMaxDate` only record the
 * dates and their years. The range changes only when `setYear` runs, so the bounds must be set
 * before `setYear`. `setYear` rebuilds the month list and clamps the selection into it. A
 * selection is kept as a 1-based month number, but the wheel is addressed by position, which is
 * `month - startMonth`. Wheel scrolls update `selectedMonth` and forward the month to the
 * listener.
 */
package com.quavatro.tenon.login.ui.dialog.datepicker.date;

import android.content.Context;
import android.util.AttributeSet;

import com.quavatro.tenon.login.ui.dialog.datepicker.WheelPicker;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthPicker extends WheelPicker<Integer> {

    /**
     * These are static, so every instance shares them; months here are 1-based, unlike
     * `Calendar.MONTH`.
     */
    private static int minMonth = 1;
    private static int maxMonth = 12;

    private int startMonth;
    private int endMonth;

    private int minYear;
    private int maxYear;

    private long minDate;
    private long maxDate;

    private int selectedMonth;
    private int year;

    private OnMonthSelectedListener monthListener;

    public MonthPicker(Context context) {
        this(context, null);
    }

    public MonthPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonthPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        startMonth = minMonth;
        endMonth = maxMonth;

        // "00" is the widest text the wheel needs, since every item is formatted to two digits.
        setItemMaximumWidthText("00");

        NumberFormat nf = NumberFormat.getNumberInstance();
        // With at least two integer digits, 3 is displayed as "03".
        nf.setMinimumIntegerDigits(2);

        setDataFormat(nf);

        Calendar.getInstance().clear();
        // `Calendar.MONTH` is 0-based, so adding 1 gives the current month as 1 to 12.
        selectedMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;

        populateMonths();
        setSelectedMonth(selectedMonth, false);

        setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelChanged(Object data, int position) {
                selectMonth((Integer) data, position);
            }

            // The wheel's data item is the month number itself, not its position, so it can be
            // stored and reported directly.
            public void selectMonth(Integer data, int position) {
                selectedMonth = data;
                if (monthListener != null) {
                    monthListener.onMonthSelected(data);
                }
            }
        });
    }

    public void populateMonths() {
        List<Integer> months = new ArrayList<>();
        for (int i = startMonth; i <= endMonth; i++) {
            months.add(i);
        }
        setDataList(months);
    }

    /**
     * A `maxDate` of 0 means no upper bound, because `setYear` skips the limit in that case.
     */
    public void setMaxDate(long maxDate) {
        this.maxDate = maxDate;
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(maxDate);
        maxYear = cal.get(Calendar.YEAR);
    }

    public void setMinDate(long minDate) {
        this.minDate = minDate;
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(minDate);
        minYear = cal.get(Calendar.YEAR);
    }

    /**
     * For example, if `minDate` falls in April 2020 and the year is 2020, the list becomes 4 to
     * 12. A previously selected 2 is then clamped to 4, which is position 0. If both bounds fall
     * in this year, each end is narrowed.
     */
    public void setYear(int year) {
        this.year = year;
        startMonth = minMonth;
        endMonth = maxMonth;

        if (maxDate != 0 && maxYear == year) {
            final Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(maxDate);
            int month = cal.get(Calendar.MONTH) + 1;
            endMonth = month;
        }

        if (minDate != 0 && minYear == year) {
            final Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(minDate);
            int month = cal.get(Calendar.MONTH) + 1;
            startMonth = month;
        }
        populateMonths();
        // Clamping is needed because the month selected for another year may lie outside this
        // year's narrower range.
        if (selectedMonth > endMonth) {
            setSelectedMonth(endMonth, false);
        } else if (selectedMonth < startMonth) {
            setSelectedMonth(startMonth, false);
        } else {
            setSelectedMonth(selectedMonth, false);
        }
    }

    public int getSelectedMonth() {
        return selectedMonth;
    }

    public void setSelectedMonth(int month) {
        setSelectedMonth(month, true);
    }

    /**
     * The month is converted to a position relative to `startMonth`, so callers should pass a
     * month between `startMonth` and `endMonth`.
     */
    public void setSelectedMonth(int month, boolean smooth) {
        setCurrentPosition(month - startMonth, smooth);
    }

    public void setOnMonthSelectedListener(OnMonthSelectedListener listener) {
        this.monthListener = listener;
    }

    public interface OnMonthSelectedListener {
        void onMonthSelected(int month);
    }
}
