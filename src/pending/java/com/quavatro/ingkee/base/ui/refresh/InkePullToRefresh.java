/*
 * Pull-to-refresh container that installs its own header in every constructor and tunes how
 * pulling and closing behave. A switch keeps touch events away from the pull handling.
 */
package com.quavatro.ingkee.base.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class InkePullToRefresh extends PtrFrameLayout {

    public InkePullToRefresh(Context context) {
        super(context);
        onChange();

    }

    public InkePullToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        onChange();
    }

    public InkePullToRefresh(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onChange();
    }

    private void onChange() {
        final InkePullRefreshHeaderView header = new InkePullRefreshHeaderView(getContext());
        this.setHeaderView(header);
        this.kM(header);
        setResistance(2f);
        // Pulling moves at half the finger travel, and refresh starts on release after one full
        // header height. The header takes 100 ms to settle to the refresh position and 600 ms to
        // close, and it stays visible while refreshing.
        setRatioOfHeaderHeightToRefresh(1.0f);
        setDurationToClose(100);
        setDurationToCloseHeader(600);
        setPullToRefresh(false);
        setKeepHeaderWhenRefresh(true);
        handleMessage(true);
    }

    private boolean pullRefreshEnabled = true;


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // When disabled, every event except up and cancel goes to kM instead of super, so release
        // and cancel still reach the pull handling.
        if (!pullRefreshEnabled && (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL)) {
            return kM(event);
        } else {
            return super.dispatchTouchEvent(event);
        }

    }

    public void setPullRefreshEnable(boolean ePullReFresh) {
        this.pullRefreshEnabled = ePullReFresh;
    }
}
