package com.facebook.zoom.zoomable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.view.GenericDraweeView;

/**
 * Stand-in for ZoomableDraweeView of Fresco's zoomable sample (com.facebook.zoom.zoomable), which
 * is not published as an artifact. A drawee view (hierarchy and controller as usual) that hands
 * its touches to a tap listener and can show its image at twice the size around a point.
 */
public class ZoomableDraweeView extends GenericDraweeView {

    /** The scale a zoom-in shows. */
    static final float ZOOMED_SCALE = 2f;

    private final GestureDetector gestureDetector;
    private final GestureDetector.SimpleOnGestureListener tapForwarder = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return tapListener != null && tapListener.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return tapListener != null && tapListener.onDoubleTap(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (tapListener != null) {
                tapListener.onLongPress(e);
            }
        }
    };
    private GestureDetector.SimpleOnGestureListener tapListener;

    public ZoomableDraweeView(Context context) {
        this(context, null);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, tapForwarder);
        gestureDetector.setOnDoubleTapListener(tapForwarder);
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener listener) {
        tapListener = listener;
    }

    public void setIsLongpressEnabled(boolean enabled) {
        gestureDetector.setIsLongpressEnabled(enabled);
    }

    /** Whether the image is shown zoomed in. */
    public boolean isZoomed() {
        return getScaleX() > 1f;
    }

    /** Zooms in around (x, y) in view coordinates, or back to the fitted size when zoomed. */
    public void toggleZoom(float x, float y) {
        if (isZoomed()) {
            setScaleX(1f);
            setScaleY(1f);
        } else {
            setPivotX(x);
            setPivotY(y);
            setScaleX(ZOOMED_SCALE);
            setScaleY(ZOOMED_SCALE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While zoomed the pager must not take the touch away.
        if (isZoomed() && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
