/*
 * An ImageSpan that places its drawable vertically within a line of text, and uses centered
 * alignment when it is built from a resource id without an explicit alignment. getSize reports the
 * drawable's right edge as the span width. When the caller asks for font metrics, getSize also
 * rewrites them so the line makes room for the drawable's full height. draw then translates the
 * canvas so the drawable lands at the line bottom, on the baseline, or centered on the font's
 * extent around the baseline y.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(final Drawable bitmap, final int verticalAlignment) {
        super(bitmap, verticalAlignment);
    }

    public CenteredImageSpan(final Context context, final int resId) {
        this(context, resId, ALIGN_CENTER);
    }

    public CenteredImageSpan(final Context context, final int resourceId, final int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    @Override
    public void draw(final Canvas canvas, final CharSequence text, final int start, final int end,
                     final float x, final int top, final int y, final int bottom, final Paint paint) {
        final Drawable b = getDrawable();
        final FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // The default case, bottom alignment, puts the drawable's bottom edge on the line bottom.
        int transY = bottom - b.getBounds().bottom;
        // Baseline alignment lifts the drawable by the font descent so that its bottom sits on the
        // text baseline.
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= fontMetricsInt.descent;
        } else if (mVerticalAlignment == ALIGN_CENTER) {
            //居中
            transY = (fontMetricsInt.bottom + y + (y + fontMetricsInt.top)) / 2 - b.getBounds().bottom / 2;
        }
        // Save and restore keep the translation from affecting whatever else is drawn on this
        // canvas afterwards.
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(final Paint paint, final CharSequence text, final int start, final int end,
                       final FontMetricsInt fmi) {
        final Drawable drawable = getDrawable();
        final Rect rt = drawable.getBounds();
        if (fmi != null) {
            final FontMetricsInt fmPaint = paint.getFontMetricsInt();
            // Example: with font top -30 and bottom 10, fontHeight is 40/4=10; a drawable 60 tall
            // gives half 30, so ascent becomes -40 and descent 20.
            final int fontHeight = (fmPaint.bottom - fmPaint.top) / 4;
            final int halfDrHeight = (rt.bottom - rt.top) / 2;
            int textBaseline = halfDrHeight - fontHeight;
            fmi.ascent = -(halfDrHeight + fontHeight);
            fmi.top = fmi.ascent;
            fmi.bottom = textBaseline;
            fmi.descent = textBaseline;
        }
        // This is the width only when the drawable bounds start at left 0.
        return rt.right;
    }
}
