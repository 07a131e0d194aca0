/*
 * A dialog with a title, content, a checkbox and cancel and confirm buttons that forwards each
 * button press, with the checkbox state on confirm, to one listener. It cannot be closed by
 * cancelling, and neither button dismisses it, so the listener decides when it closes.
 */
package com.quavatro.ingkee.base.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.ingkee.base.ui.R;

public class InkeCheckBoxTwoBtnDialog extends CommonDialog {

    protected TextView titleView;
    protected TextView contentView;
    protected LinearLayout checkBoxLayout;
    protected CheckBox checkBox;
    protected TextView checkBoxLabel;
    protected Button cancelButton;
    protected Button confirmButton;

    protected CheckBoxListener listener;

    public InkeCheckBoxTwoBtnDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_checkbox_twobutton);
        // Not cancelable, so the back key does not close it; only code, usually the listener, can
        // dismiss it.
        setCancelable(false);

        titleView = (TextView) findViewById(R.id.txt_title);
        contentView = (TextView) findViewById(R.id.txt_content);
        checkBoxLayout = (LinearLayout) findViewById(R.id.checkbox_layout);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        checkBoxLabel = (TextView) findViewById(R.id.tv_checkbox);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
    }

    public void setOnBtnClickListener(CheckBoxListener listener) {
        this.listener = listener;
    }

    /**
     * Overrides the click handler declared in CommonDialog; the buttons are told apart by view id,
     * and a press with no listener set does nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            if (listener != null) {
                listener.onCancel(this);
            }
        } else if (id == R.id.btn_confirm) {
            if (listener != null) {
                // The checkbox is read at the moment of the click, so its last toggled state is
                // reported.
                listener.onConfirm(this, checkBox.isChecked());
            }
        }
    }

    public interface CheckBoxListener {
        public void onCancel(InkeCheckBoxTwoBtnDialog dialog);

        public void onConfirm(InkeCheckBoxTwoBtnDialog dialog, boolean checked);
    }
}
