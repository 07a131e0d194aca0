/*
 * A popup window that runs its own cleanup whenever it is dismissed, and can show a one-time tip
 * popup after it opens. As an rx Action1 it receives Boolean flags and uses them to set the red
 * dot on the first title view. On dismiss it calls the caller's listener first, then resets each
 * tab, resets the menu and cancels any running fade animators. When shown, it records the parent
 * view as the anchor and posts the tip 300 ms later. The tip appears only if tips are enabled, the
 * tip has not been shown before and the menu view has type 4 and mode 2.
 */
package com.galleza.soulmatch;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import torviNor.beauty.ui.BaseTab;
import torviNor.beauty.ui.BeautyTipPop;
import torviNor.widget.topbar.title.NotifiPagerTitleView;
import rx.functions.Action1;

/**
 * Implementing Action1 lets this window be passed straight to an rx subscription that emits the
 * red-dot flag.
 */
public class BeautyPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener,Action1 {
    private WeakReference<Activity> activityRef;
    private Context context;
    private ItemSelectionListener menuPresenter;
    private torviNor.beauty.ui.BeautyTab beautyTab;
    private MenuState menuView;
    private ActionBarOverlayLayout$LayoutParams menuHelper;
    private ArrayList<NotifiPagerTitleView> titleViews;
    private List<BaseTab> tabs;
    private PopupWindow.OnDismissListener dismissListener;

    @Override
    public void call(Object o) {
            // A value that is not a Boolean fails this cast with a ClassCastException.
            Boolean isDot = (Boolean) o;
            updateRedPoint(isDot);
        }

    /**
     * Returns null when no activity was set or the activity has been garbage collected, so callers
     * such as showTip must check for null.
     */
    public Activity getActivity(){
        if (activityRef == null) return null;
        return activityRef.get();
    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        // The caller's listener is kept here and this window registers itself with the superclass,
        // so onDismiss can run the cleanup after the caller's callback.
        dismissListener = onDismissListener;
        super.setOnDismissListener(this);
    }

    @Override
    public void onDismiss() {
        if (dismissListener != null) dismissListener.onDismiss();
                // A null list resets no tab. Null entries are skipped.
                if (tabs != null) for (int i = 0; i < tabs.size(); i++) {
                    BaseTab tab = tabs.get(i);
                    if (tab != null) tab.onReset();
                }
        resetMenu();
        cancelAnimators();
    }

    public void updateRedPoint(Boolean isDot){
        // The flag is used only when the first tab is a FilterTab; otherwise the call does
        // nothing.
        if (!ListUtils.isEmpty(tabs)&&tabs.get(0) instanceof torviNor.beauty.ui.FilterTab)
        {
            if (!ListUtils.isEmpty(titleViews))
                titleViews.get(0).setRedPoint(isDot);
        }
    }

    public ItemSelectionListener getMenuPresenter() {
        return menuPresenter;
    }

    private ViewGroup anchorContainer;
    private View anchorView;
    private TextView endAnchor;
    private boolean tipEnabled;

    public MenuState getMenuView() {
        // The menu view is fetched once and then cached, so later calls return the same object.
        if (menuView == null)
            menuView = menuHelper.K0();
        return menuView;
    }

    
    protected void resetMenu() {
        // Nothing is reset when menuHelper is null.
        if (menuHelper != null) menuHelper.K0$XI(getMenuView());
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // The parent is saved after the window is shown because showTip later uses it as the tip's
        // parent view.
        anchorView = parent;
        scheduleTip();
    }

    private void scheduleTip() {
        if (!canShowTip()) return;
        // The conditions are checked here and again in showTip, because the window may be
        // dismissed during the 300 ms delay.
        anchorContainer.postDelayed(() -> showTip(), 300);
    }

    private ObjectAnimator fadeAnimator;
    private ValueAnimator fadeAnimator2;

    private void cancelAnimators() {
        // Each animator is cancelled and then set to null, so calling this again after a repeated
        // dismiss does nothing.
        if (fadeAnimator2 != null) {
            fadeAnimator2.cancel();
            fadeAnimator2.removeAllListeners();
            fadeAnimator2 = null;
            }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator = null;
            }
        }

    private void showTip() {
        Activity activity = getActivity();
        // This re-checks the state at run time because the activity may be finishing or the window
        // already closed when the delayed task fires.
        if (!canShowTip() || activity == null
                || activity.isFinishing() || !isShowing()) return;

        BeautyTipPop pop = new BeautyTipPop(activity);
        pop.setPosition(3, 1);
        pop.setAnchors(beautyTab.getItemView(1), beautyTab.getItemView(3), endAnchor);
        pop.setParentView(anchorView);
        pop.show();
        // Marking the tip as shown makes canShowTip return false afterwards, so the tip appears
        // only once.
        BeautyTipPop.markShown(context);
    }

    private boolean canShowTip() {
        // getMenuView is called three times here, but after the first call it returns the cached
        // view.
        return tipEnabled && !BeautyTipPop.hasShown(context)
                && getMenuView() != null && getMenuView().type == 4
                && getMenuView().mode == 2;
    }
}
