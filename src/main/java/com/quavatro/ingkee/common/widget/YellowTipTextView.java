/*
 * A text view that, when tipVisibility equals 1, draws a filled circle on top of its normal text
 * near the right edge. The value comes from the yellowTipsVisibility XML attribute or from
 * setTipVisibility, which redraws at once.
 */
package com.quavatro.ingkee.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galleza.soulmatch.DensityUtils;
import com.quavatro.ingkee.common.R;

/**
 * A TextView that draws a red tip dot when {@link #tipVisibility} is 1.
 */
public class YellowTipTextView extends TextView {

    /**
     * Any value other than 1 hides the dot.
     */
    public int tipVisibility = 0;

    public YellowTipTextView(Context context) {
        super(context);
        this.parseAttributes(null);
    }

    public YellowTipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.parseAttributes(attrs);
    }

    public YellowTipTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.parseAttributes(attrs);
    }

    public void parseAttributes(final AttributeSet attrs) {
        // Without attributes, the default of 0 is kept.
        if (null != attrs) {
            TypedArray typed = getContext().obtainStyledAttributes(attrs,
                    R.styleable.YellowTipTextView);
            this.tipVisibility = typed.getInt(
                    R.styleable.YellowTipTextView_yellowTipsVisibility, 0);
            typed.recycle();
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // The circle is 9 dp across. Its centre is half the right padding in from the right edge
        // and 32 dp above the bottom; for example, a 48 dp tall view puts the centre 16 dp from
        // the top.
        if (this.tipVisibility == 1) {
            final int right = getWidth();
            final int diameter = DensityUtils.dpToPx(getContext(), 9);
            final int top = DensityUtils.dpToPx(getContext(), 32);
            final int left = getHeight();

            // A new paint is created on every draw that shows the dot.
            final Paint paint = new Paint();
            paint.setColor(Color.parseColor("#ff0000"));
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);

            canvas.drawCircle(right - getPaddingRight() / 2, left - top,
                    diameter / 2, paint);
        }
    }

    public void setTipVisibility(final int visible) {
        this.tipVisibility = visible;
        // invalidate makes the change show on the next frame.
        this.invalidate();
    }
}
