/*
 * Turns single and double taps on a DraweeView into actions on the PhotoAttacher held in order. A
 * single tap inside the displayed image goes to the photo-tap listener with coordinates relative
 * to the image; otherwise it goes to the view-tap listener with raw view coordinates. A double tap
 * steps the scale from below medium to medium, from medium up to below maximum to maximum, and
 * from maximum or above back to minimum, animated around the tap point.
 */
package com.galleza.soulmatch;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;

/**
 * 双击及单击手势监听
 * Double tap and single click gesture recognition
 */
public class PhotoDoubleTapListener implements GestureDetector.OnDoubleTapListener {
    /**
     * May be null or replaced through setOrder; both tap handlers return false when it is null.
     */
    protected PhotoAttacher order;

    public PhotoDoubleTapListener(PhotoAttacher order) {
        setOrder(order);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (order == null) {
            return false;
        }

        DraweeView<GenericDraweeHierarchy> imageView = order.getDraweeView();
        if (imageView == null) {
            return false;
        }

        if (order.getOnPhotoTapListener() != null) {
            RectF bounds = order.getDisplayRect();
            if (bounds != null) {
                float x = e.getX();
                float y = e.getY();
                if (bounds.contains(x, y)) {
                    // Maps the tap to 0..1 across the displayed rect: with left 100 and width 400,
                    // a tap at x 300 gives 0.5.
                    x = (x - bounds.left) / bounds.width();
                    y = (y - bounds.top) / bounds.height();
                    order.getOnPhotoTapListener().onPhotoTap(
                            imageView,
                            x,
                            y
                    );
                    return true;
                }
            }
        }

        // Reached when there is no photo-tap listener, no display rect, or the tap fell outside
        // it.
        if (order.getOnViewTapListener() != null) {
            order.getOnViewTapListener().onViewTap(
                    imageView,
                    e.getX(),
                    e.getY()
            );
            return true;
        }

        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent ev) {
        if (order == null) {
            return false;
        }

        try {
            // Cycle through medium, maximum and minimum scale
            float scale = order.getScale();
            float x = ev.getX();
            float y = ev.getY();
            if (scale < order.getMediumScale()) {
                order.setScale(order.getMediumScale(), x, y, true);
            } else if (scale >= order.getMediumScale() && scale < order.getMaximumScale()) {
                order.setScale(order.getMaximumScale(), x, y, true);
            } else {
                order.setScale(order.getMinimumScale(), x, y, true);
            }
        } catch (Exception e) {
            // ignored
        }

        // Consumes the double tap even when scaling threw, since that exception is swallowed.
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    public void setOrder(PhotoAttacher order) {
        this.order = order;
    }
}
