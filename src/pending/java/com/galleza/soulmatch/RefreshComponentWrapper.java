/*
 * Adapts an arbitrary view to the refresh-component contract. Every callback is forwarded only
 * when the wrapped view already implements RefreshComponent, and is otherwise a no-op or a neutral
 * default. The one exception is getSpinnerStyle, which derives and caches a style from the view's
 * layout parameters.
 */
package com.galleza.soulmatch;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * Wraps any view as a refresh component; every call is forwarded when the view is one itself.
 */
@SuppressLint("RestrictedApi")
public class RefreshComponentWrapper implements RefreshComponent {
    /**
     * Package-private, so other classes in this package can read or replace the wrapped view.
     */
    View view;
    /**
     * Set on the first derivation and never cleared, so later layout-parameter changes do not
     * affect the returned style.
     */
    private SpinnerStyle cachedSpinnerStyle;

    RefreshComponentWrapper(View wrapped) {
        this.view = wrapped;
    }

    @Override
    public View getView() {
        return this.view;
    }

    @Override
    public int onFinish(ViewStateHolder layout, boolean success) {
        if (this.view instanceof RefreshComponent) {
            return ((RefreshComponent) this.view).onFinish(layout, success);
        }
        // Plain views report 0 when the refresh finishes.
        return 0;
    }

    @Override
    @Deprecated
    public void setPrimaryColors(int... colors) {
        if (this.view instanceof RefreshComponent) {
            ((RefreshComponent) this.view).setPrimaryColors(colors);
        }
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // A component's own style takes precedence over the cache and is never cached itself.
        if (this.view instanceof RefreshComponent) {
            return ((RefreshComponent) this.view).getSpinnerStyle();
        }
        if (cachedSpinnerStyle != null) {
            return cachedSpinnerStyle;
        }

        // Order of precedence: an explicit spinnerStyle from SmartRefreshLayout params, then the
        // height rule, then the Translate default.
        ViewGroup.LayoutParams params = this.view.getLayoutParams();
        if (params instanceof SmartRefreshLayout.LayoutParams) {
            // Assigned even when null, in which case the cache stays empty and evaluation falls
            // through to the height check.
            cachedSpinnerStyle = ((SmartRefreshLayout.LayoutParams) params).spinnerStyle;
            if (cachedSpinnerStyle != null) {
                return cachedSpinnerStyle;
            }
        }
        // With no layout params at all, the result is Translate. A height of 0 or MATCH_PARENT
        // gives Scale. For example, height 200 falls through to Translate.
        if (params != null) {
            //跟随高度
            if (params.height == 0 || params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                return cachedSpinnerStyle = SpinnerStyle.Scale;
            }
        }
        //默认平移
        return cachedSpinnerStyle = SpinnerStyle.Translate;
    }

    @Override
    public void onInitialized(StateChangeChain kernel, int height, int extendHeight) {
        if (this.view instanceof RefreshComponent) {
            ((RefreshComponent) this.view).onInitialized(kernel, height, extendHeight);
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Plain views never report horizontal-drag support.
        return this.view instanceof RefreshComponent && ((RefreshComponent) this.view).isSupportHorizontalDrag();
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
        if (this.view instanceof RefreshComponent) {
            ((RefreshComponent) this.view).onHorizontalDrag(percentX, offsetX, offsetMax);
        }
    }

    @Override
    public void onReleasing(float percent, int offset, int headHeight, int extendHeight) {
        if (this.view instanceof RefreshComponent) {
            ((RefreshComponent) this.view).onReleasing(percent, offset, headHeight, extendHeight);
        }
    }

    @Override
    public void onPulling(float percent, int offset, int height, int maxDragHeight) {
        if (this.view instanceof RefreshComponent) {
            ((RefreshComponent) this.view).onPulling(percent, offset, height, maxDragHeight);
        }
    }

    @Override
    public void onStartAnimator(ViewStateHolder layout, int height, int extendHeight) {
        if (this.view instanceof RefreshComponent) {
            ((RefreshComponent) this.view).onStartAnimator(layout, height, extendHeight);
        }
    }

    @Override
    public void onFooterReleased(ViewStateHolder layout, int footerHeight, int extendHeight) {
        if (this.view instanceof RefreshComponent) {
            ((RefreshComponent) this.view).onFooterReleased(layout, footerHeight, extendHeight);
        }
    }

    @Override
    public void onStateChanged(ViewStateHolder refreshLayout, RefreshState oldState, RefreshState newState) {
        if (this.view instanceof RefreshComponent) {
            ((RefreshComponent) this.view).onStateChanged(refreshLayout, oldState, newState);
        }
    }

}
