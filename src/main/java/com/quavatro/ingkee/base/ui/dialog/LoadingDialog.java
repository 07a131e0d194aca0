package com.quavatro.ingkee.base.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.quavatro.ingkee.base.ui.R;

public class LoadingDialog extends CommonDialog {
    private TextView subtitleView;
    private Handler handler = null;

    private DismissListener dismissListener;

    public LoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_loading);
        subtitleView = (TextView) findViewById(R.id.subtitle);
        handler = new Handler();
    }

    /**
     * The custom listener runs after every dismiss() call, separately from Dialog's own
     * OnDismissListener.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Shows message under the spinner.
     */
    public void setMessage(CharSequence message) {
        subtitleView.setText(message);
    }

    /**
     * 外部设置dismiss时的回调
     *
     * @param dismissListener
     */
    public void setCustomDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Builds a loading dialog and shows it at once: build() and create() both return a dialog
     * that is already showing, for the caller to dismiss when its work ends.
     */
    public static class Builder {
        private final Context context;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public LoadingDialog build() {
            LoadingDialog dialog = new LoadingDialog(context);
            dialog.setCancelable(cancelable);
            dialog.show();
            return dialog;
        }

        public LoadingDialog create() {
            return build();
        }
    }
}
