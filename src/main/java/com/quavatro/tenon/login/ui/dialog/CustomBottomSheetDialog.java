/*
 * Dialog that sits at the bottom of the screen at full width and wraps its content's height, and
 * is dismissed by a touch outside it. The one-argument constructor applies the BottomShowDialog
 * style, and the two-argument one takes any theme.
 */
package com.quavatro.tenon.login.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.quavatro.tenon.login.R;

public class CustomBottomSheetDialog extends Dialog {


    public CustomBottomSheetDialog(Context context, int theme) {
        super(context, theme);
    }


    public CustomBottomSheetDialog(Context paramContext) {
        super(paramContext, R.style.BottomShowDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // 底部弹出，宽度铺满，高度自适应
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        // The edited attributes take effect only once they are written back with setAttributes.
        window.setAttributes(lp);
    }
}
