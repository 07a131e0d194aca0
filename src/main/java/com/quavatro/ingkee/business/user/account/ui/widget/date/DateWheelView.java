/*
 * Lets the user pick a birth date on three linked wheels (year from 1949 to the current year,
 * month and day) and reports the resulting age, zodiac sign and formatted date to an
 * OnAgeChangeListener. All three wheels share one change listener that calls syncWheels.
 * syncWheels rebuilds the day adapter for the chosen month's length and, in the current year, cuts
 * the month and day lists off at today. setBirthday moves the wheels to a given date, held within
 * that same range. Every constructor runs initViews, so the wheel fields are set before any public
 * method can be called.
 */
package com.quavatro.ingkee.business.user.account.ui.widget.date;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galleza.soulmatch.R;
import com.galleza.soulmatch.OnWheelChangedListener;
import com.quavatro.ingkee.common.widget.wheel.WheelView;
import com.quavatro.ingkee.common.widget.wheel.adapters.AbstractWheelAdapter;
import com.galleza.soulmatch.ConstellationUtils;
import com.galleza.soulmatch.DateFormatUtils;

import java.util.Calendar;

public class DateWheelView extends FrameLayout {
    /**
     * Kept for inflating the layout and for building new adapters each time syncWheels runs.
     */
    private Context context;
    private WheelView monthWheel;
    private WheelView yearWheel;
    private WheelView dayWheel;
    /**
     * Last age computed by syncWheels for a date not after today; left unchanged when the picked
     * date lies in the future.
     */
    private int age = 0;
    /**
     * May be null; syncWheels checks it before each report, so changes made before
     * setAgeChangeCallback are not reported.
     */
    private OnAgeChangeListener callback;

    public DateWheelView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public DateWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public DateWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflated without a parent and attached by addView only after all three wheels are
        // configured.
        View view = View.inflate(context, R.layout.date_layout, null);

        Calendar calendar = Calendar.getInstance();

        // The lambda reads the wheel fields when it runs, not when it is created, so it can be
        // built before they are assigned.
        OnWheelChangedListener listener = (wheel, oldValue, newValue) -> syncWheels(yearWheel,monthWheel,dayWheel);

        monthWheel = (WheelView) view.findViewById(R.id.month);
        int curMonth = calendar.get(Calendar.MONTH);
        // Calendar.MONTH is 0-based, so the same index is the position in monthNames: May gives 4,
        // the fifth label.
        monthWheel.setViewAdapter(new MonthAdapter(context, monthNames, curMonth));
        monthWheel.setCurrentItem(curMonth);
        monthWheel.addChangingListener(listener);

        yearWheel = (WheelView) view.findViewById(R.id.year);
        int curYear = calendar.get(Calendar.YEAR);
        // Item index is year minus 1949, so in 2024 the wheel has 76 items and 2024 is index 75.
        yearWheel.setViewAdapter(new YearAdapter(context, 1949, curYear, 0));
        yearWheel.setCurrentItem(curYear - 1949);
        yearWheel.addChangingListener(listener);

        dayWheel = (WheelView) view.findViewById(R.id.day);
        // Must run after the year and month wheels are set and before the day wheel's current item
        // is set, because it installs the day adapter sized for the chosen month.
        syncWheels(yearWheel, monthWheel, dayWheel);
        dayWheel.addChangingListener(listener);
        dayWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);

        addView(view);
    }

    public void setAgeChangeCallback(OnAgeChangeListener callback) {
        this.callback = callback;
    }


    /**
     * 年龄变化通知
     */
    @FunctionalInterface
    public interface OnAgeChangeListener {

        /**
         * 通知用户年龄变化
         *
         * @param age 年龄
         */
        void onAgeChanged(int age,String constellation,String birthday);
    }

    /**
     * Takes a 1-based month and day and turns them into 0-based wheel indices. A year before 1949
     * resets the whole date to 1 January 1949: setBirthday(1940, 6, 15) puts all three wheels at
     * index 0.
     */
    public void setBirthday(int year, int month, int day) {
        if (year < 1949) {
            year = 1949;
            month = 1;
            day = 1;
        }
        month--;
        day--;

        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = calendar.get(Calendar.MONTH);
        int curDay = calendar.get(Calendar.DAY_OF_MONTH);


        // Future years are pulled back to the current year; the month is capped only within the
        // current year, and the day only within the current month of it.
        if (year > curYear) {
            year = curYear;
        }
        if (month > curMonth && year >= curYear) {
            month = curMonth;
        }

        if (day > curDay && month >= curMonth && year >= curYear) {
            day = curDay;
        }


        yearWheel.setCurrentItem(year - 1949);
        monthWheel.setCurrentItem(month);
        dayWheel.setCurrentItem(day);
    }

    /**
     * Twelve labels indexed by the 0-based Calendar month; syncWheels copies the leading part of
     * this array while the current year is selected.
     */
    String[] monthNames = new String[]{
            "1 月", "2月", "3 月", "4 月",
            "5 月", "6 月", "7 月", "8 月",
            "9 月", "10 月", "11 月", "12月"};

    /**
     * True when the previous sync had the current year selected. Month and day selections are
     * therefore pulled back only on the sync that enters the current year, not on every later
     * change within it.
     */
    private boolean isCurrentYear = false;

    /**
     * Rebuilds the day wheel and, in the current year, the month wheel from the present wheel
     * positions, then reports the result. Both calendars start at now, and birthday is then
     * overwritten field by field from the wheels.
     */
    private void syncWheels(WheelView yearWheel, WheelView monthWheel, WheelView dayWheel) {
        Calendar birthday = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();

        // Months so far this year: in May (MONTH 4) this holds five labels.
        String[] subMonthName = new String[calendar.get(Calendar.MONTH) + 1];
        System.arraycopy(monthNames, 0, subMonthName, 0, calendar.get(Calendar.MONTH) + 1);

        // Start from day 1 so setting the year/month cannot roll over into the next month
        birthday.set(Calendar.DAY_OF_MONTH, 1);
        int birthYear = yearWheel.getCurrentItem() + 1949;
        birthday.set(Calendar.YEAR, birthYear);
        int theMonth = monthWheel.getCurrentItem();
        birthday.set(Calendar.MONTH, theMonth);
        int theDay;
        // Length of the chosen month, for example 28 for February 2023 or 29 for February 2024.
        int maxMonthDay = birthday.getActualMaximum(Calendar.DAY_OF_MONTH);
        theDay = dayWheel.getCurrentItem() + 1;
        // Keeps the selected day valid when the month gets shorter: day 31 of January becomes day
        // 28 when February 2023 is chosen.
        theDay = Math.min(maxMonthDay, theDay);
        dayWheel.setViewAdapter(new DayAdapter(context, 1, maxMonthDay, birthday.get(Calendar.DAY_OF_MONTH) - 1));
        dayWheel.setCurrentItem(theDay - 1, true);
        birthday.set(Calendar.DAY_OF_MONTH, theDay);
        // In the current year, the month wheel lists only the months so far, and in the current
        // month the day wheel runs only up to today's day.
        if (calendar.get(Calendar.YEAR) == yearWheel.getCurrentItem() + 1949) {
            // The last selectable day is today's day when the chosen month is this month or later;
            // otherwise it is the month's full length.
            dayWheel.setViewAdapter(new DayAdapter(context, 1, theMonth >= calendar.get(Calendar.MONTH) ? calendar.get(Calendar.DAY_OF_MONTH) : maxMonthDay, Math.min(calendar.get(Calendar.DAY_OF_MONTH) - 1, dayWheel.getCurrentItem() + 1)));
            monthWheel.setViewAdapter(new MonthAdapter(context, subMonthName, Math.min(calendar.get(Calendar.MONTH) - 1, monthWheel.getCurrentItem() + 1)));
            if(!isCurrentYear){
                dayWheel.setCurrentItem(Math.min(theMonth >= calendar.get(Calendar.MONTH) ? calendar.get(Calendar.DAY_OF_MONTH) - 1 : maxMonthDay - 1, dayWheel.getCurrentItem()));
                monthWheel.setCurrentItem(Math.min(calendar.get(Calendar.MONTH), monthWheel.getCurrentItem()));
            }
            isCurrentYear = true;
        }else {
            isCurrentYear = false;
            // Outside the current year all twelve months are listed again and the month index is
            // kept.
            monthWheel.setViewAdapter(new MonthAdapter(context, monthNames, monthWheel.getCurrentItem()));
        }
        // A picked date after now reports age 0 and an empty constellation but still sends the
        // formatted date.
        if (birthday.after(calendar)) {
            if (callback != null) {
                // The month passed to formatDate is Calendar's 0-based value, as in the call
                // below.
                callback.onAgeChanged(0,"", DateFormatUtils.formatDate(birthday.get(Calendar.YEAR), birthday.get(Calendar.MONTH), birthday.get(Calendar.DAY_OF_MONTH)));
            }
            return;
        } else {
            // Age is the difference in years, minus one if the birthday's month and day have not
            // been reached yet. Born in July 1990, in May 2024 this gives 34 - 1 = 33.
            // Comparing month and day keeps leap years from shifting the result.
            age = calendar.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
            int unit = calendar.get(Calendar.MONTH) - birthday.get(Calendar.MONTH);
            if (unit == 0) unit = calendar.get(Calendar.DAY_OF_MONTH) - birthday.get(Calendar.DAY_OF_MONTH);
            if (unit < 0) age--;

            if (callback != null) {
                callback.onAgeChanged(age, ConstellationUtils.getZodiacSign(birthday), DateFormatUtils.formatDate(birthday.get(Calendar.YEAR), birthday.get(Calendar.MONTH), birthday.get(Calendar.DAY_OF_MONTH)));
            }
            return;
        }
    }

    /**
     * Item count is maxValue - minValue + 1, and item index i shows minValue + i with the year
     * suffix.
     */
    private class YearAdapter extends AbstractWheelAdapter {
        private int minValue;
        private int maxValue;

        public YearAdapter(Context context, int minValue, int maxValue, int current) {
            super(context, R.layout.wheelview_item, 0);
            setItemTextResource(R.id.item);

            this.minValue = minValue;
            this.maxValue = maxValue;
        }

        @Override
        protected void configureText(TextView view) {
            super.configureText(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItemView(int index, View cachedView, ViewGroup parent) {
            View view = super.getItemView(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemCount() {
            return this.maxValue - this.minValue + 1;
        }

        @Override
        protected CharSequence getItemText(int index) {

            return String.valueOf(this.minValue + index) + "年";
        }
    }

    private class MonthAdapter extends AbstractWheelAdapter {
        private String[] items;

        public MonthAdapter(Context context, String[] items, int current) {
            super(context, R.layout.wheelview_item, 0);
            setItemTextResource(R.id.item);
            // Only month labels get text size 16; the year and day adapters keep the base size.
            setTextSize(16);
            this.items = items;
        }

        @Override
        protected void configureText(TextView view) {
            super.configureText(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItemView(int index, View cachedView, ViewGroup parent) {
            View view = super.getItemView(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemCount() {
            return this.items.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return this.items[index];
        }
    }

    /**
     * Works the same way as YearAdapter: with minValue 1, index i shows day i + 1, and maxValue is
     * the item count.
     */
    private class DayAdapter extends AbstractWheelAdapter {
        private int minValue;
        private int maxValue;

        public DayAdapter(Context context, int minValue, int maxValue, int current) {
            super(context, R.layout.wheelview_item, 0);
            setItemTextResource(R.id.item);

            this.minValue = minValue;
            this.maxValue = maxValue;
        }

        @Override
        protected void configureText(TextView view) {
            super.configureText(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItemView(int index, View cachedView, ViewGroup parent) {
            View view = super.getItemView(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemCount() {
            return this.maxValue - this.minValue + 1;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return String.valueOf(this.minValue + index) + "日";
        }
    }
}
