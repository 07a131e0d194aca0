/*
 * Abstract FrameLayout that inflates a layout supplied by a subclass into itself during
 * construction, then lets the subclass bind its views. The order is readAttributes, inflate,
 * initViews, all inside the constructor. These hooks therefore run before any subclass field
 * initializer or constructor body.
 */
package com.quavatro.ingkee.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.galleza.soulmatch.AppLog;
/**
 * 容器封装
 */
public abstract class CustomBaseViewFrameLayout extends FrameLayout {

    public LayoutInflater inflater = null;

    public CustomBaseViewFrameLayout(Context context) {
        this(context, null);
    }

    /**
     * A getLayoutId of -1 skips inflation. An OutOfMemoryError during inflation is only logged and
     * initViews still runs, so initViews must cope with missing children.
     */
    public CustomBaseViewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        inflater = LayoutInflater.from(context);

        try {
            if (getLayoutId() != -1) {
                inflater.inflate(getLayoutId(), this);
            }
        } catch (OutOfMemoryError e) {
            AppLog.debug(e.getMessage());
        }

        initViews();
    }

    protected void readAttributes(Context context, AttributeSet attrs) {
    }

    /**
     * Called in CustomBaseViewFrameLayout constructor after the layout
     * has been inflated.
     */
    protected abstract void initViews();

    protected abstract int getLayoutId();

}
