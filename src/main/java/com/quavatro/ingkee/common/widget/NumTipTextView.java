/*
 * TextView that draws a red marker at its right padding edge on top of its normal text.
 * displayMode picks what onDraw adds: 2 (the initial value) draws nothing, 1 draws a rounded badge
 * holding tipText, and 0 draws a small dot. setTipsNum is the only method here that sets mode 0 or
 * 1; it also stores the text and requests a redraw.
 */
package com.quavatro.ingkee.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galleza.soulmatch.DensityUtils;
import com.galleza.soulmatch.GlobalContext;
import com.quavatro.ingkee.common.R;

/**
 * 数字提示的小标签
 */
public class NumTipTextView extends TextView {
    /**
     * Public, so callers can set 2 to hide the marker; setTipsNum never sets 2.
     */
    public int displayMode = 2;
    private int badgeColor = Color.parseColor("#FFFF3C3C");
    /**
     * Field initializers run after the TextView constructor, so getContext already works here.
     */
    private int dotDiameter = DensityUtils.dpToPx(getContext(), 7);
    private int dotColor = Color.parseColor("#FFFF3C3C");//小红点
    private Paint badgePaint;
    private String tipText;
    private Paint textPaint;
    /**
     * Badge side in pixels (15 dp). With a corner radius of half the side it is drawn nearly as a
     * circle.
     */
    private int badgeHeight;

    public NumTipTextView(Context context) {
        super(context);
        initPaints();
    }

    public NumTipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();

    }

    public NumTipTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (2 != displayMode) {
            if (null == badgePaint || null == textPaint) {
                initPaints();
            }
            drawBadge(canvas);
        }
    }

    private void initPaints() {
        //背景画笔
        badgePaint = new Paint();
        badgePaint.setAntiAlias(true);
        badgePaint.setDither(true);
        badgePaint.setStyle(Paint.Style.FILL);
        //文本画笔
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setFilterBitmap(false);
        textPaint.setDither(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);//字体居中对齐
        textPaint.setTextSize(DensityUtils.sp2px(getContext(), 9));
        textPaint.setColor(GlobalContext.getApplication().getResources().getColor(R.color.inke_color_12));
        badgeHeight = DensityUtils.dpToPx(getContext(), 15);

    }

    /**
     * A count from 1 to 99 becomes its digits, and above 99 a fixed string resource is used. Zero
     * or a negative count gives empty text, which switches to the dot rather than hiding the
     * marker.
     */
    public void setTipsNum(int tipsNum) {
        String num = "";
        if (tipsNum > 0) {
            if (tipsNum > 99) {
                num = GlobalContext.getApplication().getString(R.string.sixin_unread);
            } else {
                num = tipsNum + "";
            }
        }
        final String finalNum = num;

        tipText = finalNum;
        if (!TextUtils.isEmpty(finalNum)) {
            this.displayMode = 1;
            invalidate();

        } else {
            this.displayMode = 0;
            invalidate();
        }
    }

    private void drawBadge(Canvas canvas) {
        int contentWidth = getWidth();
        int contentHeight = getHeight();
        if (this.displayMode == 1) {

            // The left edge sits at width minus right padding, so the badge extends badgeHeight to
            // the right from there. It is centred vertically on one third of the height; for
            // example, height 60 and badgeHeight 45 give top -2.5 and bottom 42.5.
            RectF rect = new RectF(contentWidth - getPaddingRight(),
                    contentHeight / 3.0f - badgeHeight / 2.0f,
                    contentWidth - getPaddingRight() + badgeHeight,
                    (contentHeight / 3.0f + badgeHeight / 2.0f));
            badgePaint.setColor(badgeColor);
            canvas.drawRoundRect(rect, badgeHeight >> 1, badgeHeight >> 1, badgePaint);

            //文字
            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt(); // 文字垂直居中
            // Centres the glyph box between fontMetrics.top and fontMetrics.bottom inside the
            // rect. Because top is negative, subtracting both metrics from rect.top + rect.bottom
            // and halving gives the baseline.
            int baseline = (int) ((rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2);
            canvas.drawText(tipText, rect.centerX(), baseline, textPaint);
        } else if (this.displayMode == 0) {
            //背景
            RectF rect = new RectF(contentWidth - getPaddingRight(),
                    0, contentWidth - getPaddingRight() + dotDiameter,
                    dotDiameter);
            badgePaint.setColor(dotColor);
            canvas.drawRoundRect(rect, dotDiameter >> 1, dotDiameter >> 1, badgePaint);


        }
    }
}
