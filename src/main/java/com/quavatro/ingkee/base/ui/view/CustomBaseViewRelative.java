/*
 * Base for composite relative layouts that inflate the subclass's layout into themselves and then
 * call initViews, both from the constructor.
 */
package com.quavatro.ingkee.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

/**
 * 自定义组合控件基础
 */
public abstract class CustomBaseViewRelative extends RelativeLayout {
    public Context context;
    public LayoutInflater inflater;

    public CustomBaseViewRelative(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Subclass field initializers run only after this constructor, so getLayoutId and
        // initViews cannot rely on them; an OutOfMemoryError is printed and swallowed.
        try {
            if (getLayoutId() != -1) {
                inflater.inflate(getLayoutId(), this, true);
            }
            initViews();
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
        }

    }

    public CustomBaseViewRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        try {
            if (getLayoutId() != -1) {
                // Here initViews runs only when a layout was inflated, unlike in the one-argument
                // constructor.
                inflater.inflate(getLayoutId(), this, true);
                initViews();
            }
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

}
