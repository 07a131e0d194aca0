/*
 * Loading indicator that inflates a progress-bar layout into itself and sizes it to a centred
 * square one fifteenth of the screen width. showLoading and hideLoading only switch visibility
 * between VISIBLE and GONE.
 */
package com.quavatro.ingkee.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.galleza.soulmatch.ScreenUtils;
import com.quavatro.ingkee.common.R;
import com.quavatro.ingkee.common.widget.base.IngKeeBaseView;

public class InkeLoadingView extends IngKeeBaseView {

    public InkeLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Integer division, so a 1080 px wide screen gives 72 px.
        int wh = ScreenUtils.getScreenWidth(context) / 15;
        // With a non-null root, inflate attaches the layout and returns that root. v is therefore
        // this view itself, and the later setLayoutParams sizes the whole view.
        FrameLayout v = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.inke_loading_progress_view, this);
        ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.loading_progressbar);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(wh, wh);
        params.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(params);
        v.setLayoutParams(params);
        if (getVisibility() == VISIBLE) {
            showLoading();
        }
    }

    public void showLoading() {
        setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        setVisibility(View.GONE);
    }

}
