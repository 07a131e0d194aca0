package com.facebook.zoom.zoomable;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Stand-in for DoubleTapGestureListener of Fresco's zoomable sample (com.facebook.zoom.zoomable),
 * which is not published as an artifact: a double tap zooms the view in around the tapped point,
 * or back out. Subclasses add single-tap and long-press handling.
 */
public class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final ZoomableDraweeView draweeView;

    public DoubleTapGestureListener(ZoomableDraweeView zoomableDraweeView) {
        draweeView = zoomableDraweeView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        draweeView.toggleZoom(e.getX(), e.getY());
        return true;
    }
}
