/*
 * A loading dialog for log uploads, with an animated icon and two text fields that callers update
 * through setContent and setProgress. Both constructors set up the window before inflating the
 * layout, bind the three views and then start the icon's frame animation. Back presses and touches
 * outside the window are reported to the listener field as action ids AREA_BACK and 0 when it is
 * non-null, and a back press also dismisses the dialog.
 */
package com.quavatro.ingkee.log.upload.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quavatro.ingkee.log.upload.R;

/*
 * Shows a dialog while logs are uploading.
 */

public class IKLogUploadDialog extends Dialog implements View.OnClickListener {
    private final ImageView icon;
    private final TextView progressText;
    private final TextView contentText;

    /**
     * iconResId must point to an animation-list drawable, because startIconAnimation casts the
     * loaded drawable to AnimationDrawable and would throw ClassCastException otherwise.
     */
    public IKLogUploadDialog(final Context context, int iconResId) {
        super(context, R.style.UploadDialog);
        initWindow(context);
        setContentView(R.layout.ik_log_upload_dialog);
        icon = (ImageView) findViewById(R.id.dialog_log_upload_iv);
        progressText = (TextView) findViewById(R.id.dialog_log_upload_progress);
        contentText = (TextView) findViewById(R.id.dialog_log_upload_content);
        startIconAnimation(iconResId);
    }

    /**
     * Same setup as the other constructor, but uses the built-in pull-refresh animation as the
     * icon.
     */
    public IKLogUploadDialog(final Context context) {
        super(context, R.style.UploadDialog);
        initWindow(context);
        setContentView(R.layout.ik_log_upload_dialog);
        icon = (ImageView) findViewById(R.id.dialog_log_upload_iv);
        progressText = (TextView) findViewById(R.id.dialog_log_upload_progress);
        contentText = (TextView) findViewById(R.id.dialog_log_upload_content);
        startIconAnimation(R.drawable.ik_upload_log_pull_refresh);
    }

    public void setContent(String text) {
        contentText.setText(text);
    }

    public void setProgress(String text) {
        progressText.setText(text);
    }

    public void hideIcon() {
        icon.setVisibility(View.GONE);
    }

    private void startIconAnimation(int iconResId) {
        icon.setImageResource(iconResId);
        // The cast works only because the resource set on the line above is a frame animation;
        // start() then cycles its frames.
        AnimationDrawable upload_log_loading = (AnimationDrawable) icon.getDrawable();
        upload_log_loading.start();
    }

    /**
     * The constructors call this before setContentView. The window wraps its content and is
     * centred, and setAttributes hands the edited parameters back to the window so they take
     * effect.
     */
    protected void initWindow(Context context) {
        setCanceledOnTouchOutside(true);
        getWindow().getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().y = 0;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(getWindow().getAttributes());
        if (context instanceof Activity) {
            setOwnerActivity(((Activity) context));
        }

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // A repeat count of 0 keeps a held-down back key from notifying the listener again
                // for each auto-repeat event.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                    if (listener != null) {
                        listener.onAction(AREA_BACK);
                    }
                    if (IKLogUploadDialog.this.isShowing()) {
                        dialog.dismiss();
                    }
                }
                // Returning false leaves the event unconsumed, so the dialog's default key
                // handling still runs after this.
                return false;
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(final View view) {
        // The click is only forwarded to the GrowingIO VdsAgent hook, and the dialog takes no
        // other action on it.
        VdsAgent.onClick(this, view);
    }


    private ActionListener listener;
    public static final int AREA_BACK = 1;

    public interface ActionListener {
        void onAction(int actionId);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isTouchOutside(getContext(), event)) {
            if (listener != null) {
                // 0: touched outside the dialog
                listener.onAction(0);
            }
        }
        // The super call still runs, so the cancel-on-touch-outside behaviour enabled in
        // initWindow applies after the listener is notified.
        return super.onTouchEvent(event);
    }

    public boolean isTouchOutside(Context context, MotionEvent event) {

        final Window window = this.getWindow();
        if (window == null) {
            return false;
        }

        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // The slop widens the window bounds. With a slop of 16 and a decor width of 300, x = -10
        // and x = 310 count as inside, while x = -20 and x = 317 count as outside.
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    }
}
