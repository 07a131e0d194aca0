/*
 * Draws a rounded underline beneath one child of this horizontal layout and slides it toward a
 * neighbouring child as scroll progress comes in. setScrollProgress stores the selected index and
 * a 0..1 fraction, then asks for a redraw. onDraw works out the span under the selected child and
 * the span under its neighbour (the previous child in RTL, the next child in LTR), then blends the
 * two by that fraction. The other setters store values that onDraw reads on the next draw. When a
 * child's index equals specialIndex, a band in the background color is painted over the underline
 * area beneath that child.
 */
package com.quavatro.ingkee.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galleza.soulmatch.LayoutDirectionUtils;
import com.quavatro.ingkee.common.R;

/**
 * Displays the actual tab sliding indicator. The view offers two modes for the size of the
 * indicator: it is either the width of the underlying tab (if {@link #underlineWidth}
 * is zero), or a provided underline width.
 */
public class ViewPagerTabStrip extends LinearLayout {
    /**
     * Anti-aliased paint for the indicator; onDraw sets its shader again on every frame, either a
     * fresh gradient or null.
     */
    private final Paint underlinePaint;
    /**
     * Kept in step with the strip background by setBackgroundColor, so the band painted over the
     * special tab matches the strip behind it.
     */
    private final Paint dividerPaint;

    private int selectedPosition; // current position
    /**
     * Ranges from 0 to 1; at 0 the underline sits exactly under selectedPosition.
     */
    private float positionOffset; // position offset

    private int backgroundColor;
    private int underlineThickness;
    private int underlineColor;
    /**
     * Zero makes the underline span the whole child; any other value centres a line of this many
     * pixels on the child.
     */
    private int underlineWidth;
    private int gradientStartColor;
    private int gradientEndColor;
    private boolean gradientEnabled;
    private int bottomMargin;//标签箭头底部距离背景图的间距

    /**
     * onDraw takes the child's padding into account only when this is 1; every other value ignores
     * padding.
     */
    private int type = 0; // 箭头的方式，局中还是偏左
    private int specialIndex;   // 横屏tab箭头的下标，用于强制修改箭头的位置
    /**
     * Kept as a field and reassigned only while scrolling toward a neighbour, so between scrolls
     * it holds the last neighbour index used.
     */
    private int nextPosition;    // 横屏tab下一个位置

    private int drawableWidth = 0;      // 带箭头标签的箭头实际的宽度
    /**
     * Scale factor for a tab that is not selected; the selected tab is drawn at 1.
     */
    private float scale;
    private boolean scaleEnabled;

    /**
     * Constructor for use when called from XML.
     */
    public ViewPagerTabStrip(final Context context, final AttributeSet attrs) {
        // Colors and thickness come from resources here, and ViewPagerTabs replaces them through
        // the setters right after construction.
        super(context, attrs);
        gradientEnabled = false;

        Resources res = context.getResources();
        underlineThickness = res.getDimensionPixelSize(R.dimen.dimens_dip_2);
        underlineColor = res.getColor(R.color.inke_color_1);
        backgroundColor = res.getColor(R.color.inke_color_29);

        underlinePaint = new Paint();
        underlinePaint.setAntiAlias(true);
        underlinePaint.setColor(underlineColor);

        dividerPaint = new Paint();
        dividerPaint.setColor(backgroundColor);

        // Goes through the override below, so dividerPaint and the stored color are set together
        // with the view background.
        setBackgroundColor(backgroundColor);

        // Draw the selection partway between the tabs
        setWillNotDraw(false);
        bottomMargin = 0;
        // -1 matches no child, because child indices are never negative, so no tab gets the
        // covering band until setSpecialIndex is called.
        specialIndex = -1;
    }

    public ViewPagerTabStrip(final Context context) {
        this(context, null);
    }

    @Override
    public void setBackgroundColor(final int color) {
        // Also records the color and recolors dividerPaint, so the band over the special tab
        // always matches the background.
        super.setBackgroundColor(color);
        backgroundColor = color;
        dividerPaint.setColor(color);
    }

    public void setUnderlineColor(final int underlineColor) {
        this.underlineColor = underlineColor;
        underlinePaint.setColor(underlineColor);
    }

    public void setSelectedUnderlineThickness(final int underlineThickness) {
        this.underlineThickness = underlineThickness;
    }

    public void setmMarginBottom(final int marginBottom) {
        this.bottomMargin = marginBottom;
    }

    public void setScrollProgress(final int position, final float positionOffset, final int positionOffsetPixels) {
        // Stores the state and calls invalidate; all geometry is worked out in onDraw from these
        // two fields.
        this.selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Thick colored underline below the current selection
        if (getChildCount() > 0) {
            // Precondition: selectedPosition must be a valid child index, because the next lines
            // read this child's bounds.
            View selectedTitle = getChildAt(selectedPosition);
            int selectedLeft = selectedTitle.getLeft();
            int selectedRight = selectedTitle.getRight();
            // Full bounds of the special tab, used only for the covering band; they stay 0 for any
            // other tab.
            int correctLeft = 0;
            int correctRight = 0;

            View nextTitle = null;
            int nextLeft = 0;
            int nextRight = 0;
            int nextCorrectLeft = 0;
            int nextCorrectRight = 0;

            // 当是带箭头的样式时需要左右padding值来计算偏移位置
            int leftRightPadding = selectedTitle.getPaddingLeft();
            // In type 1 the child's left padding is trimmed from both ends of the line. Every
            // other type uses the full span.
            if (type != 1) {
                leftRightPadding = 0;
            }

            if (selectedPosition == specialIndex) {
                correctLeft = selectedLeft;
                correctRight = selectedRight;
            }

            int lineLeft = 0;
            int lineRight = 0;

            //如果指定了underline的宽度，那么我们就按指定的宽度来画underline;否则按tab的宽度来绘制
            if (underlineWidth != 0) {
                // Example: a child 120 px wide with padding 0 and underlineWidth 40 gives lineLeft
                // (120-0-40)/2 = 40, so the line runs from left+40 to right-40. Integer division
                // drops any odd pixel.
                lineLeft = (selectedTitle.getWidth() - leftRightPadding * 2 - underlineWidth) / 2;
                lineRight = lineLeft;
            }
            selectedLeft = selectedTitle.getLeft() + lineLeft;
            selectedRight = selectedTitle.getRight() - lineRight;

            if (selectedPosition == specialIndex && drawableWidth != 0) {
                int arrowOffset = (selectedTitle.getWidth() - leftRightPadding * 2 - drawableWidth - lineLeft * 2) / 2;
                selectedLeft += arrowOffset;
                selectedRight -= arrowOffset;
            }

            boolean isRtl = isRtl();
            // A neighbour exists only when the selected tab is not the last child in LTR or the
            // first child in RTL. Without one, the underline stays under the selected tab.
            boolean flow = isRtl ? selectedPosition > 0 : selectedPosition < (getChildCount() - 1);
            if (positionOffset > 0.f && flow) {
                nextPosition = selectedPosition + (isRtl ? -1 : 1);
                nextTitle = getChildAt(nextPosition);
                if (nextPosition == specialIndex) {
                    nextCorrectLeft = nextTitle.getLeft();
                    nextCorrectRight = nextTitle.getRight();
                }

                lineLeft = 0;
                lineRight = 0;
                if (underlineWidth != 0) {
                    lineLeft = (nextTitle.getWidth() - leftRightPadding * 2 - underlineWidth) / 2;
                    lineRight = lineLeft;
                }
                nextLeft = nextTitle.getLeft() + lineLeft;
                nextRight = nextTitle.getRight() - lineRight;
                if (nextPosition == specialIndex && drawableWidth != 0) {
                    int arrowOffset = (nextTitle.getWidth() - leftRightPadding * 2 - drawableWidth - lineLeft * 2) / 2;
                    nextLeft += arrowOffset;
                    nextRight -= arrowOffset;
                }
                // Linear blend of the two spans. For example, offset 0.25 with selectedLeft 0 and
                // nextLeft 120 gives a left edge of 30.
                selectedLeft = (int) (positionOffset * nextLeft + (1.f - positionOffset) * selectedLeft);
                selectedRight = (int) (positionOffset * nextRight + (1.f - positionOffset) * selectedRight);
            }

            // The band is underlineThickness tall and sits bottomMargin px above the bottom edge.
            // The type 1 padding is trimmed from both ends here.
            RectF indicatorRectF = new RectF(selectedLeft + leftRightPadding, getHeight() - bottomMargin - underlineThickness,
                    selectedRight - leftRightPadding, getHeight() - bottomMargin);

            if (gradientEnabled) {
                // The gradient runs from the rectangle's top-left corner to its bottom-right
                // corner. It is rebuilt every frame so that it follows the moving rectangle.
                underlinePaint.setShader(new LinearGradient(selectedLeft + leftRightPadding, getHeight() - bottomMargin - underlineThickness,
                        selectedRight - leftRightPadding, getHeight() - bottomMargin,
                        gradientStartColor, gradientEndColor, Shader.TileMode.MIRROR));
            } else {
                // Clears any earlier gradient so that the plain underlineColor is used.
                underlinePaint.setShader(null);
            }

            // A corner radius of half the thickness gives the line fully rounded ends.
            canvas.drawRoundRect(indicatorRectF, underlineThickness / 2.0f, underlineThickness / 2.0f, underlinePaint);

            if (scaleEnabled) {//缩放字体
                // The selected tab shrinks toward scale as the next tab grows toward 1. For
                // example, with scale 0.8 at offset 0.5, both are at 0.9, and at offset 1 they
                // reach 0.8 and 1.
                selectedTitle.setScaleX(1 + (scale - 1) * positionOffset);
                selectedTitle.setScaleY(1 + (scale - 1) * positionOffset);
                if (nextTitle != null) {
                    nextTitle.setScaleX(scale + (1 - scale) * positionOffset);
                    nextTitle.setScaleY(scale + (1 - scale) * positionOffset);
                }
            }

            // Cover the underline of the special tab with the background color
            if (selectedPosition == specialIndex) {
                // Drawn after the underline so that it paints over it across the special tab's
                // full width.
                canvas.drawRect(correctLeft, getHeight() - bottomMargin - underlineThickness,
                        correctRight, getHeight() - bottomMargin, dividerPaint);
            }
            // When this frame found no neighbour, the bounds used here are still 0, which gives an
            // empty rectangle.
            if (nextPosition == specialIndex) {
                canvas.drawRect(nextCorrectLeft, getHeight() - bottomMargin - underlineThickness,
                        nextCorrectRight, getHeight() - bottomMargin, dividerPaint);
            }

        }
    }

    private boolean isRtl() {
        // Checked on every draw, so a change of layout direction takes effect without keeping any
        // extra state.
        return LayoutDirectionUtils.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * 强制改变变色条或者字体大小的颜色的下标
     */
    public void setSpecialIndex(final int index) {
        specialIndex = index;
    }

    /**
     * 设置箭头方向
     */
    public void setType(final int type) {
        this.type = type;
    }

    /**
     * 设置标签带箭头的宽度
     */
    public void setDrawableWidth(final int drawableWidth) {
        this.drawableWidth = drawableWidth;
    }

    /**
     * 选中tab时，缩放字体大小
     */
    public void setNeedScale(final boolean needScale) {
        scaleEnabled = needScale;
    }

    /**
     * 缩放比例
     */
    public void setScale(final float scale) {
        this.scale = scale;
    }

    public void setUnderlineWidth(final int underlineWidth) {
        this.underlineWidth = underlineWidth;
    }

    public void setUnderlineGradientColor(final boolean needGradient, final int startColor, final int endColor) {
        // Only stores the values; onDraw builds a LinearGradient from them on each frame while the
        // gradient is enabled.
        this.gradientEnabled = needGradient;
        this.gradientStartColor = startColor;
        this.gradientEndColor = endColor;
    }
}
