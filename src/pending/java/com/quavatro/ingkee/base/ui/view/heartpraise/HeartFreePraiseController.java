/*
 * Hosts a full-size inner container that receives touches through GestureTouchHelper and turns its
 * action codes into callbacks: a double tap notifies the DoubleClickPraise callback and shows an
 * animated heart, and a single tap goes to the click listener. Each heart is a new
 * HeartFreePraiseView centered in the container. After its 800 ms animation a 300 ms shrink runs,
 * and PraiseAnimatorListener then re-enables praising and removes the view. The praiseEnabled
 * flag, shared with that listener, blocks further hearts until a shrink ends.
 */
package com.quavatro.ingkee.base.ui.view.heartpraise;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.galleza.soulmatch.DensityUtil;
import com.galleza.soulmatch.GestureTouchHelper;

public class HeartFreePraiseController extends RelativeLayout {
    private final static String TAG = HeartFreePraiseController.class.getSimpleName();

    private HeartFreePraiseView praiseView;
    private RelativeLayout container;
    private DoubleClickPraise doubleClickListener;
    private OnClickListener clickListener;
    private GestureTouchHelper gestureHelper;

    /**
     * Package-visible so PraiseAnimatorListener can clear it when a shrink starts and set it when
     * one ends.
     */
    boolean praiseEnabled = true;

    public interface DoubleClickPraise {
        void onDoubleClick(float x, float y);
    }

    /**
     * Package-level accessor that PraiseAnimatorListener and RemoveViewTask use to reach the
     * private container.
     */
    static RelativeLayout getContainer(HeartFreePraiseController controller) {
        return controller.container;
    }

    static String getLogTag() {
        return TAG;
    }

    public HeartFreePraiseController(Context context) {
        super(context);
        initView();
    }

    public HeartFreePraiseController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HeartFreePraiseController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setOnDoubleClickPraise(DoubleClickPraise callback) {
        doubleClickListener = callback;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Stored instead of registered on the view, so it fires only when the gesture helper
        // reports a single tap on the container.
        clickListener = listener;
    }

    private void initView() {

        container = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams l = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.setLayoutParams(l);

        HeartFreePraiseController.this.addView(container);

        gestureHelper = new GestureTouchHelper();
        container.setOnTouchListener(gestureHelper);
        gestureHelper.setCallback(new GestureTouchHelper.OnGestureListener() {
            @Override
            public void onAction(int action) {
                // 12: double click, 0: single click
                if (action == 12) {
                    Log.i(TAG, "onBeautyTouchLisener: DOUBLE_CLICK");
                    if (praiseEnabled) {
                        if (null != doubleClickListener) {
                            doubleClickListener.onDoubleClick(0, 0);
                            showPraise(0, 0);
                        }
                        // Cleared whether or not a callback is set; only the end of a heart's
                        // shrink animation sets it back to true.
                        praiseEnabled = false;
                    }
                } else if (action == 0) {
                    if (null != clickListener) {
                        clickListener.onClick(HeartFreePraiseController.this);
                    }
                }
            }
        });


    }

    public void setHeartInvisible() {
        if (null != praiseView) {
            praiseView.setVisibility(INVISIBLE);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void showPraise(float x, float y) {
        int size = DensityUtil.dp2px(getContext(), 100);
        // A new view is created per tap; praiseView keeps only the latest one, so
        // setHeartInvisible affects just that view.
        praiseView = new HeartFreePraiseView(getContext(), size, size);
        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(size, size);
        l.addRule(CENTER_IN_PARENT);
        praiseView.setLayoutParams(l);
        // Measuring before playPraise runs HeartFreePraiseView.onMeasure, which records the heart
        // image size that playPraise uses for its point offsets.
        praiseView.measure(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.addView(praiseView);
        praiseView.playPraise();
        playScaleOut(praiseView);

    }

    private void playScaleOut(View v) {
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(v, PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f));
        // The 800 ms delay matches the length of the heart and point animations in playPraise, so
        // the shrink begins once they finish.
        anim.setStartDelay(800);
        anim.setDuration(300);
        anim.addListener(new PraiseAnimatorListener(this, v));
        anim.start();
    }


}
