/*
 * A centred dialog with a title, content, and cancel and confirm buttons that reports each press
 * to one listener and never dismisses itself on a press. Back presses and outside taps close it
 * unless back handling is blocked through setBlockBackKey, and the setters configure texts and
 * colours before showing.
 */
package com.quavatro.ingkee.base.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quavatro.ingkee.base.ui.R;

public class InkeDialogTwoButton extends CommonDialog {

    protected TextView titleView;
    public TextView contentView;
    protected Button cancelButton;
    protected Button confirmButton;
    protected TwoButtonListener listener;
    protected boolean backKeyBlocked = false;

    public InkeDialogTwoButton(Context context) {
        super(context);
        // Only the view ids looked up below are bound; click handling goes through onClick, which
        // overrides the handler declared in CommonDialog.
        setContentView(R.layout.dialog);

        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.txt_content);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
    }

    /**
     * The flag is read when a key arrives, so it can be changed at any time, even while the dialog
     * is showing.
     */
    public void setBlockBackKey(boolean backKeyBlocked) {
        this.backKeyBlocked = backKeyBlocked;
    }

    @Override
    protected void initWindow(Context context) {
        // Same window setup as the one-button dialog: wrap content, centred, attributes re-applied
        // so the edits take effect.
        setCanceledOnTouchOutside(true);
        getWindow().getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().y = 0;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(getWindow().getAttributes());
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        // The named reference lets the key listener reach the flag, because the listener's own
        // parameter is a DialogInterface.
        final InkeDialogTwoButton dialog = this;
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog2, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if (dialog.isShowing() && !dialog.backKeyBlocked) {
                        dialog2.dismiss();
                    }
                }
                // The event is not consumed, so the dialog's default back handling still runs
                // after this listener.
                return false;
            }
        });
    }

    /**
     * Only constructs the dialog; it is not shown until show is called.
     */
    public static InkeDialogTwoButton create(Context context) {
        return new InkeDialogTwoButton(context);
    }

    public void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Returns the content view so the caller can configure it further.
     */
    public TextView setContent(CharSequence contentStr) {
        contentView.setText(contentStr);
        return contentView;
    }

    /**
     * Takes a resolved colour value, not a resource id.
     */
    public void setCancelTextColor(int color) {
        cancelButton.setTextColor(color);
    }

    public void setCancelText(String str) {
        cancelButton.setText(str);
    }

    public void setConfirmTextColor(int color) {
        confirmButton.setTextColor(color);
    }

    public void setConfirmText(String str) {
        confirmButton.setText(str);
    }

    public void setOnBtnClickListener(TwoButtonListener listener) {
        this.listener = listener;
    }

    /**
     * Presses with no listener set are ignored, and neither branch dismisses, so the listener must
     * close the dialog when it should go away.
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
                listener.onConfirm(this);
            }
        }
    }

    public interface TwoButtonListener {
        public void onConfirm(InkeDialogTwoButton dialog);

        public void onCancel(InkeDialogTwoButton dialog);
    }
}
