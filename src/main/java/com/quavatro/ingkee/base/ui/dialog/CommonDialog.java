package com.quavatro.ingkee.base.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.quavatro.ingkee.base.ui.R;

/**
 * Base of the ingkee dialogs (one/two-button, confirm, loading, web). The window is set up by
 * initWindow at the end of construction, so a subclass's content view and views are set after it.
 * It listens to the clicks of its own views; a subclass that sets itself as click listener
 * overrides onClick.
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

    public CommonDialog(Context context) {
        this(context, R.style.CommonDialog);
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        initWindow(context);
    }

    /**
     * Takes the context as owner activity when it is an Activity. Subclasses override this to
     * size and place the window.
     */
    protected void initWindow(Context context) {
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
