/*
 * Reads pointer id, index and coordinates from a MotionEvent through one implementation chosen by
 * SDK level when the class loads. The static methods forward to that shared instance, except
 * getActionIndex, which decodes the action bits directly. From level 5 up, calls go to
 * MultiTouchEvents; below that, only pointer 0 is supported.
 */
package com.galleza.soulmatch;

import android.os.Build;
import android.view.MotionEvent;

public class MotionEventCompat {

    static interface MotionEventImpl {
        public int getPointerId(MotionEvent ev, int pointerIndex);
        public int findPointerIndex (MotionEvent ev, int pointerId);
        public float getX (MotionEvent ev, int pointerIndex);
        public float getY (MotionEvent ev, int pointerIndex);
    }
    
    /**
     * Single-pointer fallback: index 0 and id 0 map to each other, and getX, getY and getPointerId
     * throw for any other index.
     */
    static class BaseImpl implements MotionEventImpl {
        @Override
        public float getX(MotionEvent ev, int pointerIndex) {
            if (pointerIndex == 0) {
                return ev.getX();
            }
            throw new IndexOutOfBoundsException("Pre-Eclair does not support multiple pointers");
        }

        @Override
        public int getPointerId(MotionEvent ev, int pointerIndex) {
            if (pointerIndex == 0) {
                return 0;
            }
            throw new IndexOutOfBoundsException("Pre-Eclair does not support multiple pointers");
        }

        @Override
        public int findPointerIndex(MotionEvent ev, int pointerId) {
            // Any id other than 0 yields -1, marking the pointer as absent instead of throwing.
            return pointerId == 0 ? 0 : -1;
        }

        @Override
        public float getY(MotionEvent ev, int pointerIndex) {
            if (pointerIndex == 0) {
                return ev.getY();
            }
            throw new IndexOutOfBoundsException("Pre-Eclair does not support multiple pointers");
        }
    }
    
    static class EclairImpl implements MotionEventImpl {
        @Override
        public float getX(MotionEvent ev, int pointerIndex) {
            return MultiTouchEvents.getX(ev, pointerIndex);
        }

        @Override
        public int getPointerId(MotionEvent ev, int pointerIndex) {
            return MultiTouchEvents.getPointerId(ev, pointerIndex);
        }

        @Override
        public int findPointerIndex(MotionEvent ev, int pointerId) {
            return MultiTouchEvents.findPointerIndex(ev, pointerId);
        }

        @Override
        public float getY(MotionEvent ev, int pointerIndex) {
            return MultiTouchEvents.getY(ev, pointerIndex);
        }
    }

    /**
     * Set once in the static block below and shared by every call; it is package-visible, so code
     * in this package can replace it.
     */
    static MotionEventImpl impl;
    
    static {
        // Multi-touch pointer data arrived in MotionEvent at level 5, so lower levels get the
        // single-pointer fallback.
        if (Build.VERSION.SDK_INT >= 5) {
            impl = new EclairImpl();
        } else {
            impl = new BaseImpl();
        }
    }
    
    public static int getActionIndex(MotionEvent event) {
        // Masks the pointer bits out of the action and shifts them down; with mask 0xff00 and
        // shift 8, an action of 0x0105 gives index 1.
        return ((event.getAction()&MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT);
    }

    public static int getPointerId(MotionEvent event, int pointerIndex) {
        return impl.getPointerId(event, pointerIndex);
    }

    public static int findPointerIndex (MotionEvent ev, int pointerId) {
        return impl.findPointerIndex(ev, pointerId);
    }

    public static float getX(MotionEvent event, int pointerIndex) {
        return impl.getX(event, pointerIndex);
    }

    public static float getY(MotionEvent event, int pointerIndex) {
        return impl.getY(event, pointerIndex);
    }

}
