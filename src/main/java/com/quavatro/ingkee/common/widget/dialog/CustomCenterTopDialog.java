package com.quavatro.ingkee.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;

/**
 * A dialog laid out by its subclass's content view and shown in the middle of the screen; its
 * look (background, dim, animation) comes from the theme given.
 */
public class CustomCenterTopDialog extends Dialog {

    public CustomCenterTopDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
    }
}
