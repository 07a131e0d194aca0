/*
 * Detects the soft keyboard from decor-view layout passes and pads the page's bottom so content
 * stays above it under immersive bars. The constructor picks the view to pad and saves its
 * original padding. enable sets the soft input mode and adds the layout listener once. On each
 * layout where the keyboard gap changes, it compares content height with the visible frame, then
 * pads, notifies the bar params' keyboardListener, and refreshes the bars when the keyboard
 * closes. applyPadding restores the saved padding and disable removes the listener.
 */
package com.galleza.soulmatch;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.BarHide;

/**
 * describe: 解决沉浸式状态下软键盘监听问题
 */
class SoftKeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    private BarHelper helper;

    private Window window;
    private View decorView;
    private View contentView;
    /**
     * Raw height difference from the last handled layout; layouts with the same difference are
     * ignored.
     */
    private int lastKeyboardHeight;

    private View targetView;

    /**
     * The page view's padding at construction, reused as the base when padding is added or
     * restored.
     */
    private int paddingLeft = 0;
    private int paddingTop = 0;
    private int paddingRight = 0;
    private int paddingBottom = 0;
    private boolean isAdded;

    SoftKeyboardHelper(BarHelper params) {
        this.helper = params;
        window = params.getWindow();
        decorView = window.getDecorView();
        FrameLayout content = (FrameLayout) decorView.findViewById(android.R.id.content);
        // For a fragment, the support fragment's view is preferred, then the framework fragment's;
        // either may still be null.
        if (params.isFragment()) {
            Fragment fragment = params.getSupportFragment();
            if (fragment != null) {
                targetView = fragment.getView();
            } else {
                android.app.Fragment frameworkFragment = params.getFragment();
                if (frameworkFragment != null) {
                    targetView = frameworkFragment.getView();
                }
            }
        } else {
            targetView = content.getChildAt(0);
            // A DrawerLayout root is skipped so the padding lands on its first child.
            if (targetView != null && targetView instanceof androidx.drawerlayout.widget.DrawerLayout) {
                targetView = ((androidx.drawerlayout.widget.DrawerLayout) targetView).getChildAt(0);
            }
        }
        if (targetView != null) {
            paddingLeft = targetView.getPaddingLeft();
            paddingTop = targetView.getPaddingTop();
            paddingRight = targetView.getPaddingRight();
            paddingBottom = targetView.getPaddingBottom();
        }
        // Without a page view the content frame itself is padded, using the helper's padding
        // values instead of the saved ones.
        contentView = targetView != null ? targetView : content;
    }

    void enable(int softInputMode) {
        if (Build.VERSION.SDK_INT >= 19) {
            window.setSoftInputMode(softInputMode);
            // isAdded keeps repeated enable calls from adding the listener twice; disable and
            // applyPadding act only while it is set.
            if (!isAdded) {
                decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
                isAdded = true;
            }
        }
    }

    void applyPadding() {
        if (Build.VERSION.SDK_INT >= 19 && isAdded) {
            if (targetView != null) {
                contentView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            } else {
                contentView.setPadding(helper.getPaddingLeft(), helper.getPaddingTop(), helper.getPaddingRight(), helper.getPaddingBottom());
            }
        }
    }

    void disable() {
        if (Build.VERSION.SDK_INT >= 19 && isAdded) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            isAdded = false;
        }
    }

    @Override
    public void onGlobalLayout() {
        if (helper == null || helper.getBarParams() == null) {
            return;
        }
        if (!helper.getBarParams().keyboardEnable) {
            return;
        }

        SystemBarInfo host = helper.getSystemBarInfo();
        int navigationBarSize;
        // A bottom bar counts by its height; a side bar, as in landscape, counts by its width.
        if (host.isNavigationAtBottom()) {
            navigationBarSize = host.getNavigationBarHeight();
        } else {
            navigationBarSize = host.getNavigationBarWidth();
        }

        Rect r = new Rect();
        decorView.getWindowVisibleDisplayFrame(r);
        // Example: content height 2000 with visible bottom 1200 gives diff 800.
        int diff = contentView.getHeight() - r.bottom;
        if (diff != lastKeyboardHeight) {
            lastKeyboardHeight = diff;
            boolean isPopup = true;
            int keyboardHeight = 0;
            if (!BarHelper.checkFitsSystemWindows(window.getDecorView().findViewById(android.R.id.content))) {
                // Example: diff 800, no action bar, fitsSystemWindows off, bar size 100; since 800
                // > 100, the bottom padding becomes the saved bottom plus 800 and isPopup stays
                // true, while diff 0 gives bottom 0 and isPopup false.
                if (targetView != null) {
                    if (helper.getBarParams().hasActionBar) {
                        diff += helper.getActionBarHeight() + host.getStatusBarHeight();
                    }
                    if (helper.getBarParams().fitsSystemWindows) {
                        diff += host.getStatusBarHeight();
                    }
                    int bottom;
                    if (diff > navigationBarSize) {
                        bottom = paddingBottom + diff;
                    } else {
                        isPopup = false;
                        bottom = 0;
                    }
                    contentView.setPadding(paddingLeft, paddingTop, paddingRight, bottom);

                } else {
                    int bottom = helper.getPaddingBottom();
                    // Example: diff 900 and bar size 100 leaves 800, which exceeds 100, so the
                    // bottom padding is 900; otherwise the helper's bottom padding is kept.
                    diff -= navigationBarSize;
                    if (diff > navigationBarSize) {
                        bottom = diff + navigationBarSize;
                    } else {
                        isPopup = false;
                    }
                    contentView.setPadding(helper.getPaddingLeft(), helper.getPaddingTop(), helper.getPaddingRight(), bottom);
                }
            } else {
                // With fitsSystemWindows on the content, no padding is set here; only the keyboard
                // state and height are worked out.
                diff -= navigationBarSize;
                if (diff <= navigationBarSize) {
                    isPopup = false;
                }
            }
            // A negative difference reports a keyboard height of 0.
            if (diff >= 0) {
                keyboardHeight = diff;
            }
            if (helper.getBarParams().keyboardListener != null) {
                helper.getBarParams().keyboardListener.onKeyboardChange(isPopup, keyboardHeight);
            }
            // When the keyboard closes and the bar mode is anything other than FLAG_SHOW_BAR,
            // refreshBar re-applies the bar state.
            if (!isPopup && helper.getBarParams().barHide != BarHide.FLAG_SHOW_BAR) {
                helper.refreshBar();
            }
        }
    }
}
