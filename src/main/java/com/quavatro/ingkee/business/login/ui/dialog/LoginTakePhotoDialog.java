/*
 * Shows a bottom-anchored sheet that offers two ways to supply a photo at login. The album option
 * opens a local image picker dialog. The camera option calls CommonUtilsKt.takePhoto. Tapping the
 * surrounding function layout only closes the sheet. The constructor sets up the window and routes
 * all three views to the single onClick handler, which dismisses the sheet in every branch after
 * starting the chosen action.
 */
package com.quavatro.ingkee.business.login.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galleza.soulmatch.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.galleza.soulmatch.CommonUtilsKt;
import com.quavatro.tenon.login.ui.dialog.CustomBottomSheetDialog;
import com.quavatro.ingkee.common.widget.dialog.pickimage.PickLocalImageDialog;

/**
 * 登录页面选择照片：拍照或从相册选取
 */

public class LoginTakePhotoDialog extends CustomBottomSheetDialog implements View.OnClickListener {

    private Activity activity;
    private LinearLayout functionLayout;
    private TextView takePhotoButton;
    private TextView albumButton;

    public LoginTakePhotoDialog(Context context) {
        super(context);
        // The context must be an Activity or the cast throws; both actions need the Activity to
        // launch the picker or the camera.
        activity = (Activity) context;

        final Window dialogWindow = getWindow();
        final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // An empty ColorDrawable replaces the default dialog background, and with MATCH_PARENT
        // height and bottom gravity the content sits at the bottom of the window.
        dialogWindow.setBackgroundDrawable(new ColorDrawable());
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.phone_login_photo);
        functionLayout = (LinearLayout) findViewById(R.id.selectFunctionLayout);
        functionLayout.setOnClickListener(this);
        albumButton = (TextView) findViewById(R.id.btn_photoalbum);
        albumButton.setOnClickListener(this);
        takePhotoButton = (TextView) findViewById(R.id.btn_take_photo);
        takePhotoButton.setOnClickListener(this);
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_photoalbum:
                PickLocalImageDialog dialog = new PickLocalImageDialog(activity);
                // Both branches use the same request code, so the activity's result handling
                // receives one code whichever source the user picked.
                dialog.setTakePictureRequestCode(2035);
                dialog.show();
                VdsAgent.showDialog((Dialog) dialog);
                // The picker is shown before this sheet is dismissed, so it stays open on its own
                // after the sheet closes.
                dismiss();
                break;
            case R.id.btn_take_photo:
                CommonUtilsKt.takePhoto(activity, 2035);
                dismiss();

                break;
            case R.id.selectFunctionLayout:
                dismiss();
                break;
        }
    }
}
