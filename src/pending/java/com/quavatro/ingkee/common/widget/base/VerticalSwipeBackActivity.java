/*
 * A SwipeLayoutActivity that slides in from the bottom and slides out to the bottom. After the
 * base initViews runs, it sets the swipe sensitivity to 0.85, allows swipes that do not start at
 * the edge and sets the orientation value to 1.
 */
package com.quavatro.ingkee.common.widget.base;

import com.galleza.soulmatch.SwipeLayoutActivity;
import com.quavatro.ingkee.common.R;

public class VerticalSwipeBackActivity extends SwipeLayoutActivity {
    @Override
    public void applyEnterAnimation() {
        // A zero resource means the activity going away plays no animation.
        overridePendingTransition(R.anim.slide_bottom_enter,0);
    }

    @Override
    public void applyExitAnimation() {
        overridePendingTransition(0,R.anim.slide_bottom_exit);
    }
    @Override
    public void initViews() {
        super.initViews();
        getSwipeLayout().setSwipeSensitivity(0.85f);
        getSwipeLayout().setSwipeFromEdge(false);
        getSwipeLayout().setSwipeOrientation(1);
    }
}
