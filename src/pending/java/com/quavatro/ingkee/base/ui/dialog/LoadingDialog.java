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
}
