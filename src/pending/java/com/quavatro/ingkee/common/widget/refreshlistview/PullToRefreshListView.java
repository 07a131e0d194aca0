/*
 * Sets up the refreshable list with a pull-to-refresh header layout and background, and drives a
 * frame animation on the header's refresh_icon image from the three header callbacks. The
 * callbacks share the animationDrawable field: a ready-state change loads and starts a new
 * animation, refresh start reuses it or loads one, and refresh finish stops it and shows a still
 * image. Fling velocity can also be scaled by a ratio.
 */
package com.quavatro.ingkee.common.widget.refreshlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.quavatro.ingkee.common.R;

/**
 * Pull-to-refresh implementation
 */
public class PullToRefreshListView extends RefreshableListView {
    private AnimationDrawable animationDrawable;

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PullToRefreshListView(Context context) {
        super(context);
        initView(context);
    }

    protected void initView(Context context) {
        // Every constructor reaches this setup.
        setTopContentView(R.layout.pull_to_refresh);
        this.headerView.setBackgroundResource(R.color.inke_color_29);

        this.setOnHeaderViewChangedListener(new OnHeaderViewChangedListener() {
            @Override
            public void onReadyStateChanged(View headerView, boolean ready) {
                ImageView imageView = ((ImageView) headerView.findViewById(R.id.refresh_icon));
                // Runs on every threshold crossing, for ready true and false alike, each time
                // loading the drawable again and starting it.
                animationDrawable = (AnimationDrawable) getContext().getResources().getDrawable(R.drawable.pull_refresh_old);
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
                imageView.setImageDrawable(animationDrawable);
                animationDrawable.start();
            }

            @Override
            public void onRefreshStart(View headerView) {
                ImageView imageView = ((ImageView) headerView.findViewById(R.id.refresh_icon));
                // If no ready-state change has loaded a drawable since the last finish, one is
                // loaded here so the spinner still runs.
                if (animationDrawable == null) {
                    animationDrawable = (AnimationDrawable) getContext().getResources().getDrawable(R.drawable.pull_refresh_old);
                    imageView.setImageDrawable(animationDrawable);
                }
                if (!animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
            }

            @Override
            public void onRefreshFinish(View headerView) {
                ImageView imageView = ((ImageView) headerView.findViewById(R.id.refresh_icon));
                imageView.clearAnimation();
                if (animationDrawable != null && animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
                imageView.setImageDrawable(null);
                // Clearing the field makes the next onRefreshStart load a new drawable.
                animationDrawable = null;
                imageView.setImageResource(com.quavatro.ingkee.base.ui.R.drawable.beta_inke_loading_1);

            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            // An IndexOutOfBoundsException thrown while drawing children is printed and swallowed,
            // ending that frame's drawing instead of propagating.
            super.dispatchDraw(canvas);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Multiplier for fling velocity; 1 leaves flings unchanged.
     */
    private double flingRatio = 1;

    public void setFlingRationY(double ratioY) {
        this.flingRatio = ratioY;
    }

    @Override
    public void fling(int velocityY) {
        // The compound assignment casts the double product back to int, truncating: 1000 at ratio
        // 0.333 becomes 333.
        velocityY *= flingRatio;
        super.fling(velocityY);
    }
}
