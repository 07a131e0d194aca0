/*
 * Bottom sheet holding a date wheel. The constructor inflates the layout and finds the DatePicker,
 * and setDateWheelCallback passes a date-selected listener on to the picker.
 */
package com.quavatro.tenon.login.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quavatro.tenon.login.R;
import com.quavatro.tenon.login.ui.dialog.datepicker.date.DatePicker;

public class BirthSelectDialog extends CustomBottomSheetDialog {

    private DatePicker datePicker;

    public BirthSelectDialog(Context context) {
        super(context, R.style.BottomShowDialog);
        // Inflated with no parent, so the root's layout_* attributes are ignored; the bottom-sheet
        // onCreate sets the window's width and height.
        View contentView = LayoutInflater.from(context).inflate(getLayoutResId(), null);
        setContentView(contentView);
        bindViews();
    }

    private int getLayoutResId() {
        return R.layout.dialog_birth_select_login;
    }

    private void bindViews() {
        datePicker = (DatePicker) findViewById(R.id.date_wheel);
    }

    public void setDateWheelCallback(DatePicker.OnDateSelectedListener listener) {
        // Skips the call when the layout has no date_wheel view.
        if (datePicker != null) {
            datePicker.setOnDateSelectedListener(listener);
        }
    }
}
