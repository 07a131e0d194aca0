/*
 * Header shown above pulled content. The base class inflates its layout and binds the image,
 * refresh start plays the pull_refresh frame animation, and reset stops it and shows a still
 * frame. Position changes are only logged.
 */
package com.quavatro.ingkee.base.ui.refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.galleza.soulmatch.RefreshIndicator;
import com.galleza.soulmatch.RefreshUiHandler;
import com.quavatro.ingkee.base.ui.R;
import com.quavatro.ingkee.base.ui.view.CustomBaseViewRelative;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class InkePullRefreshHeaderView extends CustomBaseViewRelative implements RefreshUiHandler {

    private AnimationDrawable animDrawable;
    private ImageView headerImage;

    public InkePullRefreshHeaderView(Context context) {
        super(context);
    }

    public InkePullRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.inke_refresh_header_view;
    }

    @Override
    public void initViews() {
        // Called from the base constructor once the layout is inflated, so headerImage is set
        // before any refresh callback.
        headerImage = this.findViewById(R.id.header_image);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        headerImage.setImageResource(R.drawable.pull_refresh);
        // pull_refresh must be an animation-list, since its drawable is cast to AnimationDrawable.
        animDrawable = (AnimationDrawable) headerImage.getDrawable();
        if (animDrawable != null && animDrawable.isRunning()) {
            // Stopping first lets start below replay from the first frame, because start has no
            // effect on an animation that is already running.
            animDrawable.stop();
        }
        headerImage.setImageDrawable(animDrawable);
        animDrawable.start();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        // Before any refresh, animDrawable is null and only the still frame is set.
        if (animDrawable != null && animDrawable.isRunning()) {
            animDrawable.stop();
        }

        headerImage.setImageResource(R.drawable.beta_inke_loading_1);
    }


    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, RefreshIndicator indicator) {
        Log.d("InkeRefreshHeaderView", "isUnderTouch：" + isUnderTouch);
    }
}
