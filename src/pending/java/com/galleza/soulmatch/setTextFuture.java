/*
 * Tracks a press on a clickable span inside a TextView across one touch gesture and fires its
 * click on release. getPressedSpan finds the span under a touch point; onTouchEvent keeps the span
 * hit on down in activeSpan, selects its text while pressed, and reports hits to a
 * setPrecomputedText view.
 */
package com.galleza.soulmatch;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;

public class setTextFuture {
    private setTypeface activeSpan;

    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent ev) {
        // Action 0 is ACTION_DOWN; the method returns true only when a span was hit there.
        if (ev.getAction() == 0) {
            this.activeSpan = getPressedSpan(textView, spannable, ev);
            if (this.activeSpan != null) {
                this.activeSpan.setPressed(true);
                Selection.setSelection(spannable, spannable.getSpanStart(this.activeSpan), spannable.getSpanEnd(this.activeSpan));
            }
            if (textView instanceof setPrecomputedText) {
                ((setPrecomputedText) textView).setTouchSpanHit(this.activeSpan != null);
            }
            return this.activeSpan != null;
        }
        boolean handleTouch = false;
        if (ev.getAction() == 2) {
            setTypeface span = getPressedSpan(textView, spannable, ev);
            // Action 2 is ACTION_MOVE: sliding off the pressed span releases it for the rest of
            // the gesture, since moving back never sets activeSpan again, so the release fires no
            // click.
            if (this.activeSpan != null && span != this.activeSpan) {
                this.activeSpan.setPressed(false);
                this.activeSpan = null;
                Selection.removeSelection(spannable);
            }
            if (textView instanceof setPrecomputedText) {
                ((setPrecomputedText) textView).setTouchSpanHit(this.activeSpan != null);
            }
            if (this.activeSpan == null) {
                handleTouch = false;
            } else {
                handleTouch = true;
            }
            return handleTouch;
        } else if (ev.getAction() == 1) {
            if (this.activeSpan != null) {
                this.activeSpan.setPressed(false);
                this.activeSpan.onClick(textView);
                handleTouch = true;
            }
            this.activeSpan = null;
            Selection.removeSelection(spannable);
            if (textView instanceof setPrecomputedText) {
                ((setPrecomputedText) textView).setTouchSpanHit(handleTouch);
            }
            return handleTouch;
        } else {
            if (this.activeSpan != null) {
                this.activeSpan.setPressed(false);
            }
            if (textView instanceof setPrecomputedText) {
                ((setPrecomputedText) textView).setTouchSpanHit(false);
            }
            Selection.removeSelection(spannable);
            return false;
        }
    }

    public setTypeface getPressedSpan(TextView widget, Spannable spannable, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int totalPaddingLeft = widget.getTotalPaddingLeft();
        int totalPaddingTop = widget.getTotalPaddingTop();
        int scrollX = widget.getScrollX();
        int scrollY = widget.getScrollY();
        Layout layout = widget.getLayout();
        // Touch coordinates move into layout space by removing padding and adding scroll; y 120
        // with top padding 20 and scrollY 50 looks up the line at vertical 150.
        int line = layout.getLineForVertical((y - totalPaddingTop) + scrollY);
        float xx = (x - totalPaddingLeft) + scrollX;
        try {
            int off = layout.getOffsetForHorizontal(line, xx);
            // getOffsetForHorizontal returns the nearest offset even beyond a line's text, so
            // touches outside the line's left and right edges use offset -1 instead.
            if (xx < layout.getLineLeft(line) || xx > layout.getLineRight(line)) {
                off = -1;
            }
            setTypeface[] touchedSpans = spannable.getSpans(off, off, setTypeface.class);
            if (touchedSpans.length > 0) {
                // With overlapping spans, only the first one returned is used.
                return touchedSpans[0];
            }
        } catch (IndexOutOfBoundsException e) {
            Log.d(toString(), "getPressedSpan", e);
        }
        return null;
    }
}
