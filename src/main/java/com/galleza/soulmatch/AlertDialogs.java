/*
 * Static helpers that build and show the app's one- and two-button dialogs; each returns silently
 * on a null context and prints and drops any exception thrown by show(), so a failure means the
 * dialog just does not appear. showWeixinDialog reuses showTwoButtonDialog with a localized tip
 * title and a listener where confirm opens a fixed web address through ActivityLauncher and both
 * buttons dismiss the dialog.
 */
package com.galleza.soulmatch;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quavatro.ingkee.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.ingkee.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.ingkee.mechanism.navigation.ActivityLauncher;
import com.quavatro.tenon.login.R;

/**
 * @description 弹窗展示
 */
public class AlertDialogs {

    /**
     * 显示弹窗
     *
     * @param context Context
     * @param msgStr  msg String
     */
    public static void showAlert(Context context, String msgStr) {

        if (null == context) {
            return;
        }

        // Only the content is set here, so title, button text and cancel behavior stay at the
        // dialog's own defaults.
        InkeDialogOneButton dialog = new InkeDialogOneButton(context);
        dialog.setContent(msgStr);

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showOneButtonDialog(Context context, String msgStr,
                                           String btnText, InkeDialogOneButton.ConfirmListener listener) {

        if (null == context) {
            return;
        }

        InkeDialogOneButton dialog = new InkeDialogOneButton(context);
        dialog.hideButtons();
        dialog.setContent(msgStr);
        dialog.setConfirmText(btnText);
        // Tapping outside and pressing back are both disabled, so the user cannot close this
        // dialog that way and closing depends on the confirm path and its listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnConfirmListener(listener);

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void showWeixinDialog(final Context context, String msg) {

        if (null == context) {
            return;
        }
        // The context is final because the anonymous listener captures it and uses it later, when
        // the confirm button is pressed.
        showTwoButtonDialog(context, GlobalContext.getString3(R.string.global_tip),
                msg, new InkeDialogTwoButton.TwoButtonListener() {
                    @Override
                    public void onConfirm(InkeDialogTwoButton dialog) {

                        Uri uri = Uri.parse("http://weixin.qq.com");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // If no activity can handle the view intent, the exception is printed and
                        // the dialog is still dismissed on the next line.
                        try {
                            ActivityLauncher.start(context, intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(InkeDialogTwoButton dialog) {

                        dialog.dismiss();
                    }
                });
    }

    /**
     * 统一两个按钮弹窗式样
     *
     * @param context   context
     * @param title     title
     * @param strMsg    strMsg
     * @param uListener uListener
     */
    public static void showTwoButtonDialog(Context context, String title, String strMsg,
                                           InkeDialogTwoButton.TwoButtonListener uListener) {

        if (null == context) {
            return;
        }

        InkeDialogTwoButton dialog = new InkeDialogTwoButton(context);
        dialog.setTitle(title);
        dialog.setContent((CharSequence) strMsg);
        dialog.setOnBtnClickListener(uListener);

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
