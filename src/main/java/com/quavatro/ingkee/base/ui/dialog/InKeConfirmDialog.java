/*
 * A cancelable one-button dialog that shows a content text; a tap on its button calls the optional
 * confirm listener and then always dismisses the dialog.
 */
package com.quavatro.ingkee.base.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavatro.ingkee.base.ui.R;

public class InKeConfirmDialog extends CommonDialog implements View.OnClickListener {

    protected InkeDialogOneButton.ConfirmListener confirmListener;
    private TextView contentText;//内容
    private Button confirmButton;

    public InKeConfirmDialog(Context context) {
        super(context);
        setContentView(R.layout.inke_confirm_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        contentText = (TextView) findViewById(R.id.tv_content);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
    }

    public void setOnConfirmListener(InkeDialogOneButton.ConfirmListener listener) {
        this.confirmListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (confirmListener != null) {
            confirmListener.onConfirm(this);
        }
        // Dismissal happens even when a listener is set, so the listener does not need to close
        // the dialog itself.
        dismiss();
    }
}
