/*
 * A birthday chooser made of year, month and day wheels inflated from a layout and added as this
 * view's child. Every wheel change goes through onWheelChanged to updateDateWheels. That method
 * rebuilds the day list for the chosen month, limits the month and day lists to today when this
 * year is chosen, and reports the age, sign and formatted date to the callback. Wheel items are
 * offsets: the year index is the year minus 1949, the month index is 0-based and the day index is
 * the day minus 1.
 */
package com.quavatro.tenon.login.ui.widget.date;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galleza.soulmatch.AbstractWheelTextAdapter;
import com.galleza.soulmatch.DateFormatUtils;
import com.galleza.soulmatch.OnWheelChangedListener;
import com.galleza.soulmatch.ZodiacUtils;
import com.quavatro.tenon.login.R;
import com.quavatro.tenon.login.ui.widget.wheel.WheelView;

import java.util.Calendar;

public class DateWheelView extends FrameLayout {
    /**
     * Month labels by 0-based index; updateDateWheels copies a leading part of this array for the
     * current year.
     */
    String[] months = new String[]{"1 月", "2月", "3 月", "4 月", "5 月", "6 月", "7 月","8 月", "9 月", "10 月", "11 月", "12月"};
    private WheelView monthWheel;
    private WheelView yearWheel;
    private WheelView dayWheel;

    private int age = 0;
    /**
     * Set once the current-year limits and their one-time reselection have run. It is cleared
     * whenever another year is chosen, so coming back to this year repeats that step.
     */
    private boolean wheelsInitialized = false;

    private OnBirthdaySelectedListener ageChangeCallback;
    private Context context;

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

    public DateWheelView(Context context,
                         AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View parent = View.inflate(this.context,R.layout.date_layout,null);
        Calendar calendar = Calendar.getInstance();

        monthWheel = parent.findViewById(R.id.month);
        yearWheel = parent.findViewById(R.id.year);
        dayWheel = parent.findViewById(R.id.day);

        // One listener serves all three wheels.
        OnWheelChangedListener listener = (wheel, oldValue, newValue) -> {
            onWheelChanged(wheel, oldValue, newValue);
        };

        // Calendar.MONTH is 0-based, matching the month wheel's index.
        int day = calendar.get(Calendar.MONTH);
        monthWheel.setViewAdapter(new MonthWheelAdapter(this.context,months,day));
        monthWheel.setCurrentItem(day);
        monthWheel.addChangingListener(listener);

        int year = calendar.get(Calendar.YEAR);
        yearWheel.setViewAdapter(new YearWheelAdapter(this.context, 1949, year, 0));
        // The year list runs from 1949 to this year, so this year is the last item.
        yearWheel.setCurrentItem(year - 1949);
        yearWheel.addChangingListener(listener);

        // Builds the day list for the chosen year and month before the day is selected. It runs
        // before the day wheel gets its listener and before any callback can be set, so nothing is
        // reported yet.
        updateDateWheels(yearWheel, monthWheel, dayWheel);

        dayWheel.addChangingListener(listener);
        int day2 = calendar.get(Calendar.DAY_OF_MONTH);
        // DAY_OF_MONTH is 1-based; the wheel index is one less.
        dayWheel.setCurrentItem(day2 - 1);
        addView(parent);
    }

    private void refreshDateWheels(WheelView wheelView, int oldValue, int newValue) {
        updateDateWheels(yearWheel, monthWheel, dayWheel);
    }

    public void setAgeChangeCallback(OnBirthdaySelectedListener ageChangeCallback) {
        this.ageChangeCallback = ageChangeCallback;
    }

    public void setBirthday(int year, int month, int day) {
        // Any year before 1949 becomes 1 January 1949, the first item of the year wheel.
        if (year < 1949) {
            year = 1949;
            month = 1;
            day = 1;
        }

        // The arguments are a 1-based month and day, turned into wheel indexes here.
        month = month - 1;
        day = day - 1;

        Calendar calendar = Calendar.getInstance();
        int nowYear = calendar.get(Calendar.YEAR);
        int nowMonth = calendar.get(Calendar.MONTH);
        int nowDay = calendar.get(Calendar.DATE);

        // Each field is capped to today only when the fields before it are already at today's
        // values. For example, a month index of 5 asked for in the current year, while today's
        // index is 3, becomes 3.
        if (year > nowYear) {
            year = nowYear;
        }

        if (month > nowMonth && year >= nowYear) {
            month = nowMonth;
        }

        if (day > nowDay && month >= nowMonth && year >= nowYear) {
            day = nowDay;
        }

        yearWheel.setCurrentItem(year - 1949);
        monthWheel.setCurrentItem(month);
        dayWheel.setCurrentItem(day);
    }

    private void updateDateWheels(WheelView year, WheelView month, WheelView day) {
        Calendar calendar = Calendar.getInstance();
        Calendar calendar1 = Calendar.getInstance();
        // Labels up to and including the current month: a current month index of 3 gives four
        // entries.
        String cMonths[] = new String[calendar.get(Calendar.MONTH) + 1];
        int cMonth = calendar.get(Calendar.MONTH);
        System.arraycopy(months, 0, cMonths, 0, cMonth + 1);

        // The day is set to 1 before the year and month change, so an old day past the new month's
        // end cannot roll a lenient calendar into the next month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year.getCurrentItem() + 1949);
        calendar.set(Calendar.MONTH, month.getCurrentItem());

        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // 1-based day, capped at the month's length: day index 30 (the 31st) in a 30-day month
        // becomes 30.
        int selectDay = Math.min(maxDay, day.getCurrentItem() + 1);

        day.setViewAdapter(new DayWheelAdapter(this.context, 1, maxDay, calendar.get(Calendar.DAY_OF_MONTH) - 1));
        day.setCurrentItem(selectDay - 1, true);
        // From here calendar holds the chosen birthday, which is used for the future check, the
        // age and the callback.
        calendar.set(Calendar.DAY_OF_MONTH, selectDay);

        if (calendar1.get(Calendar.YEAR) == year.getCurrentItem() + 1949) {
            // in the current year, limit the day and month wheels to today
            if (month.getCurrentItem() >= calendar1.get(Calendar.MONTH)) {
                day.setViewAdapter(new DayWheelAdapter(this.context, 1, calendar1.get(Calendar.DAY_OF_MONTH), Math.min(calendar1.get(Calendar.DAY_OF_MONTH) - 1, day.getCurrentItem() + 1)));
            }
            // In the current year the month wheel offers only the months up to now.
            month.setViewAdapter(new MonthWheelAdapter(this.context, cMonths, Math.min(calendar1.get(Calendar.MONTH) - 1, month.getCurrentItem() + 1)));

            if (!wheelsInitialized) {
                // The first time the current year is chosen, the day and month wheels each move
                // one item on, capped at today's day and month.
                day.setCurrentItem(Math.min(calendar1.get(Calendar.DAY_OF_MONTH) - 1, day.getCurrentItem() + 1));
                month.setCurrentItem(Math.min(calendar1.get(Calendar.MONTH), month.getCurrentItem() + 1));
            }

            wheelsInitialized = true;
        } else {
            wheelsInitialized = false;
            // Any other year gets all twelve months.
            month.setViewAdapter(new MonthWheelAdapter(this.context, months, month.getCurrentItem()));
        }

        // A birthday later than the current moment is reported with age 0 and an empty sign.
        if (calendar.after(calendar1)) {
            if (ageChangeCallback != null) {
                ageChangeCallback.onBirthdaySelected(0, "",
                        DateFormatUtils.formatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)));
            }
        } else {
            // Whole years, minus one when this year's birthday is still ahead. For example, a
            // difference of 30 with the birthday on 30 May and today 10 April gives 29.
            age = calendar1.get(Calendar.YEAR) - calendar.get(Calendar.YEAR);
            if (calendar1.get(Calendar.MONTH) < calendar.get(Calendar.MONTH)
                    || (calendar1.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
                    && calendar1.get(Calendar.DAY_OF_MONTH) < calendar.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
            if (ageChangeCallback != null) {
                ageChangeCallback.onBirthdaySelected(age, ZodiacUtils.getZodiacSign(calendar),
                        DateFormatUtils.formatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)));
            }
        }
    }

    /**
     * The refresh ignores which wheel changed and rebuilds from the current items of all three
     * wheels.
     */
    public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
        refreshDateWheels(wheel, oldValue, newValue);
    }

    /**
     * Item i shows day minDay + i, so with minDay 1 item 0 is the 1st.
     */
    class DayWheelAdapter extends AbstractWheelTextAdapter {
        private int minDay;
        private int maxDay;

        public DayWheelAdapter(Context context, int minDay, int maxDay, int currentDay) {
            super(context, R.layout.wheelview_item, 0);
            setItemTextResource(R.id.item);
            this.minDay = minDay;
            this.maxDay = maxDay;
        }

        @Override
        public void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int i, View view, ViewGroup viewGroup) {
            return super.getItem(i, view, viewGroup);
        }

        @Override
        public int getItemsCount() {
            // Counts the range inclusively: 1 to 31 gives 31 items.
            return maxDay - minDay + 1;
        }

        @Override
        public CharSequence getItemText(int i) {
            return String.valueOf(minDay + i) + "日";
        }
    }

    /**
     * Shows the labels straight from the array it is given, so the array's length sets how many
     * months the wheel offers.
     */
    class MonthWheelAdapter extends AbstractWheelTextAdapter {
        private String[] items;
        public MonthWheelAdapter(Context context, String[] items, int currentMonth) {
            super(context, R.layout.wheelview_item, 0);
            setItemTextResource(R.id.item);
            // Only the month items set a text size of 16; the day and year adapters keep the
            // default.
            setTextSize(16);
            this.items = items;
        }

        @Override
        public void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int i, View view, ViewGroup viewGroup) {
            return super.getItem(i, view, viewGroup);
        }

        @Override
        public int getItemsCount() {
            return this.items.length;
        }

        @Override
        public CharSequence getItemText(int i) {
            return this.items[i];
        }
    }

    class YearWheelAdapter extends AbstractWheelTextAdapter {
        private int minYear;
        private int maxYear;
        public YearWheelAdapter(Context context, int minYear, int maxYear, int currentItem) {
            super(context, R.layout.wheelview_item, 0);
            setItemTextResource(R.id.item);
            this.minYear = minYear;
            this.maxYear = maxYear;
        }

        @Override
        public void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int i, View view, ViewGroup viewGroup) {
            return super.getItem(i, view, viewGroup);
        }

        @Override
        public int getItemsCount() {
            // Counts inclusively, so 1949 up to this year ends with this year.
            return maxYear - minYear + 1;
        }

        @Override
        public CharSequence getItemText(int i) {
            // Item i shows year minYear + i with a year suffix.
            return String.valueOf(minYear + i) + "年";
        }
    }

    /**
     * Has a single method, so a lambda can be passed to setAgeChangeCallback.
     */
    @FunctionalInterface
    public interface OnBirthdaySelectedListener {
        // called with the age, the sign and the formatted birthday
        void onBirthdaySelected(int age, String sign, String birthdayPlainText);
    }
}
