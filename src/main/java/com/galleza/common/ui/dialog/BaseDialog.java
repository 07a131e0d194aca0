/*
 * Dialog subclass whose one-argument constructor passes theme 0, so the platform default dialog
 * theme applies.
 */
package com.galleza.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        this(context, 0);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

}
