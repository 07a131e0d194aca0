/*
 * Abstract LinearLayout that inflates the layout named by getLayoutId into itself and then calls
 * initViews, with the same sequence repeated in all three constructors. Both hooks run from this
 * class's constructor, before subclass field initializers, so they must not rely on subclass state
 * set there.
 */
package com.quavatro.ingkee.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.galleza.soulmatch.AppLog;
/**
 * 容器封装
 */
public abstract class CustomBaseViewLinear extends LinearLayout {

    /**
     * Set before inflation, so getLayoutId and initViews can already read it.
     */
    public Context context;
    public LayoutInflater inflater = null;

    /**
     * initViews is inside the try, so an OutOfMemoryError during inflation skips it. A layout id
     * of -1 skips inflation but still calls initViews.
     */
    public CustomBaseViewLinear(Context context) {
        super(context);
        this.context = context;

        inflater = LayoutInflater.from(context);
        try {
            if (getLayoutId() != -1) {
                inflater.inflate(getLayoutId(), this, true);
            }

            initViews();
        } catch (OutOfMemoryError e) {
            AppLog.debug(e.getMessage());
        }
    }

    /**
     * Same sequence as the one-argument constructor, with the attributes passed on to
     * LinearLayout.
     */
    public CustomBaseViewLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        inflater = LayoutInflater.from(context);

        try {
            if (getLayoutId() != -1) {
                inflater.inflate(getLayoutId(), this, true);
            }

            initViews();
        }catch (OutOfMemoryError e){
            AppLog.debug(e.getMessage());
        }
    }

    public CustomBaseViewLinear(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        inflater = LayoutInflater.from(context);
        try {
            if (getLayoutId() != -1) {
                inflater.inflate(getLayoutId(), this, true);
            }

            initViews();
        } catch (OutOfMemoryError e) {
            AppLog.debug(e.getMessage());
        }
    }

    protected abstract int getLayoutId();

    /**
     * Called in CustomBaseViewLinear constructor after the layout
     * has been inflated.
     */
    protected abstract void initViews();

}
