/*
 * A scrolling wheel of consecutive years from startYear to endYear, where each item's position is
 * its offset from startYear. Layout attributes give the range, or 1949 to 2100 when there are
 * none, and the current calendar year is the first selection. A wheel listener copies each newly
 * centred year into currentYear and passes it to the optional listener. The range setters rebuild
 * the list and then reselect, pulling the remembered year inside the bound they changed.
 */
package com.quavatro.tenon.login.ui.dialog.datepicker.date;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.quavatro.tenon.login.R;
import com.quavatro.tenon.login.ui.dialog.datepicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class YearPicker extends WheelPicker<Integer> {
    private OnYearSelectedListener yearSelectedListener;

    private int currentYear;
    private int startYear;
    private int endYear;

    public YearPicker(Context context) {
        this(context, null);
    }

    public YearPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YearPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);

        // "0000" sizes the items to fit a four-digit year.
        setItemMaximumWidthText("0000");
        populateYears();
        setSelectedYear(this.currentYear,false);
        setOnWheelChangeListener(new OnWheelChangeListener<Integer>() {
            @Override
            public void onWheelChanged(Integer item, int position) {
                YearPicker.this.currentYear = item;
                if (yearSelectedListener != null) {
                    yearSelectedListener.onYearSelected(item);
                }
            }
        });
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Both branches start from this calendar year as the selection.
        currentYear = Calendar.getInstance().get(Calendar.YEAR);

        if (attrs == null) {
            startYear = 1949;
            endYear = 2100;
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.YearPicker);
        startYear = a.getInteger(R.styleable.YearPicker_startYear, 1949);
        endYear = a.getInteger(R.styleable.YearPicker_endYear, 2100);
        // The typed array is recycled only after both values are read.
        a.recycle();
    }

    private void populateYears() {
        List<Integer> data = new ArrayList<>();
        for (int i = startYear; i <= endYear; i++) {
            data.add(i);
        }
        setDataList(data);
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
        populateYears();

        // If the new range starts after the remembered year, the first year is selected instead.
        // currentYear itself is not assigned here.
        if (this.startYear > this.currentYear) {
            setSelectedYear(this.startYear,false);
        } else {
            setSelectedYear(this.currentYear,false);
        }
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
        populateYears();

        // Mirrors setStartYear: a remembered year beyond the new end selects the end year.
        if (this.currentYear > endYear) {
            setSelectedYear(this.endYear,false);
        } else {
            setSelectedYear(this.currentYear,false);
        }
    }

    public void setYear(int startYear, int endYear) {
        // Each call rebuilds the list and reselects, so the second call settles the final
        // selection, and that selection is checked only against the end bound.
        setStartYear(startYear);
        setEndYear(endYear);
    }

    public void setSelectedYear(int year) {
        setSelectedYear(year, true);
    }

    public void setSelectedYear(int year, boolean smoothScroll) {
        // The position is the offset from startYear; with startYear 1949, the year 2000 is
        // position 51. The year must lie within the range to map onto an item.
        setCurrentPosition(year - startYear, smoothScroll);
    }

    public int getSelectedYear() {
        // Returns the field that the wheel listener updates; setSelectedYear doesn't assign it
        // directly.
        return currentYear;
    }

    public void setOnYearSelectedListener(OnYearSelectedListener listener) {
        this.yearSelectedListener = listener;
    }

    public interface OnYearSelectedListener {
        void onYearSelected(int year);
    }
}
