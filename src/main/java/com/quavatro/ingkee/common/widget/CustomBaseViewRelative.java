/*
 * Abstract RelativeLayout that inflates the layout returned by getLayoutId into itself and then
 * calls initViews. The one-argument constructor delegates with null attributes, so both paths run
 * the same sequence.
 */
package com.quavatro.ingkee.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.galleza.soulmatch.AppLog;
/**
 * 容器封装
 */
public abstract class CustomBaseViewRelative extends RelativeLayout {

    public LayoutInflater inflater = null;

    public CustomBaseViewRelative(Context context) {
        this(context, null);
    }

    /**
     * A layout id of -1 skips inflation, and an OutOfMemoryError is logged rather than thrown.
     * initViews runs in every case, possibly over an empty container.
     */
    public CustomBaseViewRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);

        try {
            if (getLayoutId() != -1) {
                inflater.inflate(getLayoutId(), this, true);
            }
        } catch (OutOfMemoryError e) {
            AppLog.debug(e.getMessage());
        }

        initViews();

    }

    /**
     * Called in CustomBaseViewRelative constructor after the layout
     * has been inflated.
     */
    protected abstract void initViews();

    protected abstract int getLayoutId();

}
