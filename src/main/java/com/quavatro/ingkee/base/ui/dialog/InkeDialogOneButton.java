/*
 * A centred one-button tip dialog with a title, content and confirm button, which closes on back,
 * on an outside tap or on the button when no confirm listener is set. initWindow, overriding a
 * CommonDialog hook, sizes and centres the window and installs a back-key listener that consults
 * backKeyBlocked.
 */
package com.quavatro.ingkee.base.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quavatro.ingkee.base.ui.R;

/**
 * 这个Dialog用于显示一个工具性的信息，点击关闭按钮后会关闭
 */
public class InkeDialogOneButton extends CommonDialog implements View.OnClickListener {

    protected TextView titleView;
    protected TextView contentView;
    protected Button confirmButton;
    protected View divider;
    /**
     * When true, the key listener skips its own dismiss on back; no setter exists here, so
     * subclasses change it.
     */
    protected boolean backKeyBlocked = false;
    public ConfirmListener listener;

    public InkeDialogOneButton(Context context) {
        super(context);
        setContentView(R.layout.dialog_tip_onebutton);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.txt_content);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        divider = (View) findViewById(R.id.line_first);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void initWindow(Context context) {
        setCanceledOnTouchOutside(true);
        // The window wraps its content and sits centred; setAttributes is called so the edited
        // attribute object is applied to the window.
        getWindow().getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().y = 0;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(getWindow().getAttributes());
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back event of a press is handled, so holding the key does not
                // dismiss repeatedly.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if (isShowing() && !backKeyBlocked) {
                        dialog.dismiss();
                    }
                }
                // Returning false leaves the key event unconsumed, so the dialog's default back
                // handling still runs.
                return false;
            }
        });
    }

    public void setOnConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Hides the title view and the divider; the confirm button stays visible.
     */
    public void hideButtons() {
        titleView.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
    }

    public void setContent(CharSequence contentStr) {
        contentView.setText(contentStr);
    }

    public void setConfirmText(String string) {
        confirmButton.setText(string);
    }

    /**
     * With a listener set, the dialog stays open unless the listener dismisses it; without one,
     * the tap closes it.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            if (listener != null) {
                listener.onConfirm(this);
            } else {
                dismiss();
            }
        }
    }

    /**
     * 确定按钮回调
     */
    public interface ConfirmListener {
        void onConfirm(Dialog dialog);
    }
}
