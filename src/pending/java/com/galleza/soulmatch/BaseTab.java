/*
 * Hooks a view state holder into scrolling app bars. When the host is a CoordinatorLayout, it
 * marks the holder inactive and adds an offset listener to each direct AppBarLayout child. The
 * listener tells the VideoParams whether the bar is fully expanded, and whether it is collapsed
 * while the holder is active.
 */
package com.galleza.soulmatch;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class BaseTab {
    public static void attach(View host, StateChangeChain changeChain, VideoParams params) {
        // Any exception during attachment is swallowed, which can leave only some app bars hooked,
        // without notice.
        try {
            if (host instanceof CoordinatorLayout) {
                // The holder starts inactive, so the collapsed flag stays false until the holder
                // is set active elsewhere.
                changeChain.getStateHolder().setActive(false);
                attachToAppBars((ViewGroup) host, changeChain.getStateHolder(), params);
            }
        } catch (Throwable ignored) {
        }
    }

    private static void attachToAppBars(final ViewGroup parent,
                                        final ViewStateHolder stateHolder,
                                        final VideoParams listener) {
        int total = parent.getChildCount();
        // Only direct children are scanned, from last to first, so app bars nested deeper are not
        // hooked.
        for (int i = total - 1; i >= 0; i--) {
            View view = parent.getChildAt(i);
            if (view instanceof AppBarLayout) {
                AppBarLayout appBarLayout = (AppBarLayout) view;
                appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout barLayout, int verticalOffset) {
                        // The first flag is true at offset 0, which means fully expanded. For the
                        // second, a scroll range of 300 with offset -300 sums to 0, so the bar
                        // counts as collapsed.
                        listener.onOffsetStateChanged(verticalOffset >= 0,
                                stateHolder.isActive() &&
                                        barLayout.getTotalScrollRange() + verticalOffset <= 0);
                    }
                });
            }
        }
    }
}
