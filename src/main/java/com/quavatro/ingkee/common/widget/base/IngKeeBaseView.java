/*
 * A FrameLayout base view that, when constructed, makes sure it has a ViewParam, makes itself
 * clickable and hides the navigation bar if the device has one and AppSettings.immersiveMode is
 * on. Subclasses build their content inside initView, which init() calls, by passing a layout
 * resource to setContentView; the resource is inflated straight into this view as its children.
 * The view can also keep a reference to another base view through setParentView, and offers empty
 * hooks such as onLayoutReady and release for subclasses to override.
 */
package com.quavatro.ingkee.common.widget.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView.EdgeEffectFactory;

import com.galleza.soulmatch.AppSettings;
import com.galleza.soulmatch.ScreenWindowUtils;
import com.quavatro.ingkee.common.widget.ViewParam;

public class IngKeeBaseView extends FrameLayout {

    /**
     * Has no initializer, so setup creates it; setViewParam may later replace it with any value,
     * null included.
     */
    protected ViewParam viewParam;

    protected LayoutInflater layoutInflater;

    private IngKeeBaseView parentView;

    protected String text = "";
    protected boolean enabled = false;
    protected String title = "";
    private EdgeEffectFactory edgeEffectFactory = new EdgeEffectFactory() {

    };

    @SuppressLint("NewApi")
    public IngKeeBaseView(Context context) {
        super(context);
        this.setup();
    }

    public IngKeeBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setup();
    }

    private void setup() {
        // setup runs from the constructors, before any subclass field initializers, so this field
        // is still null here and a new ViewParam is always made.
        if (this.viewParam == null) {
            this.viewParam = new ViewParam();
        }

        // A clickable view reports the touches it gets as handled, so they do not fall through to
        // views underneath.
        this.setClickable(true);

        // Any exception from the navigation-bar check is printed and construction carries on
        // without hiding the bar.
        try {
            if (ScreenWindowUtils.hasNavigationBar() && AppSettings.immersiveMode) {
                // hide the navigation bar
                this.setSystemUiVisibility(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public ViewParam getViewParam() {
        return this.viewParam;
    }

    public void setViewParam(ViewParam param) {
        // This compares references, so an equal but distinct ViewParam still replaces the current
        // one.
        if (this.viewParam != param) {
            this.viewParam = param;
        }
    }

    /**
     * Builds the view: subclasses set their layout and look up their children in initView.
     */
    public void init() {
        initView();
    }

    public void initView() {
    }

    protected void setContentView(int layoutId) {
        inflateLayout(layoutId);
    }

    public void inflateLayout(int layoutId) {
        // The inflater is taken from this view's context again on every call.
        this.layoutInflater = LayoutInflater.from(this.getContext());

        try {
            // Passing this as the root with attachToRoot true adds the inflated content as
            // children of this view; if inflation runs out of memory, the error is printed and the
            // view is left without that content.
            this.layoutInflater.inflate(layoutId, this, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void onLayoutReady() {
    }

    /**
     * This only stores a reference and does not change the Android view hierarchy.
     */
    public void setParentView(IngKeeBaseView view) {
        this.parentView = view;
    }

    public IngKeeBaseView getParentView() {
        return this.parentView;
    }

    public void release() {
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
