/*
 * Draws text with an outline by pairing this view with a hidden inner TextView whose paint is set
 * to stroke. Text, visibility, typeface and layout params set on the outer view are copied to the
 * inner one, and measure and layout pass the same arguments through. In onDraw the stroked inner
 * text is painted first and the normal fill is drawn over it, so only the outer edge of the stroke
 * shows around the glyphs.
 */
package com.quavatro.ingkee.base.ui.view.heartpraise;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class StrokeTextView extends AppCompatTextView {
    /**
     * 用来描边的TextView
     */
    private TextView innerTextView;

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The overridden setters can run from the superclass constructor before this line assigns
        // the field, which is why each of them checks innerTextView for null.
        innerTextView = new TextView(context, attrs);
        configureInnerView(this.innerTextView);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        innerTextView = new TextView(context, attrs, defStyle);
        configureInnerView(this.innerTextView);
    }

    /**
     * Default outline is stroke width 2 in black; gravity is copied once from this view as parsed
     * from attrs, so later setGravity calls on this view do not reach the outline.
     */
    public void configureInnerView(TextView tv) {
        tv.getPaint().setStrokeWidth(2);
        tv.getPaint().setStyle(Paint.Style.STROKE);
        tv.setTextColor(Color.BLACK);
        tv.setGravity(getGravity());
    }

    /**
     * 设置边框颜色
     */
    public void setBorderColor(int color) {
        if (null != this.innerTextView) {
            this.innerTextView.setTextColor(color);
        }
        postInvalidate();
    }

    /**
     * 设置边框大小
     */
    public void setBorderSize(float borderSize) {
        if (null != this.innerTextView) {
            this.innerTextView.getPaint().setStrokeWidth(borderSize);
        }
        postInvalidate();
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Whatever buffer type the caller asks for, the outer view stores the text as NORMAL.
        super.setText(text, TextView.BufferType.NORMAL);
        if (this.innerTextView != null) {
            this.innerTextView.setText(text);
        }
    }

    /**
     * 及时同步可见性
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (null != this.innerTextView) {
            this.innerTextView.setVisibility(visibility);
        }
    }

    /**
     * 同步字体
     */
    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        if (null != this.innerTextView) {
            this.innerTextView.setTypeface(tf);
        }
    }

    /**
     * 同步布局
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (null != this.innerTextView) {
            this.innerTextView.setLayoutParams(params);
        }
    }

    /**
     * 同步文本并测量内部TextView
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (null != this.innerTextView) {
            CharSequence text = this.innerTextView.getText();
            // Catches text that was set during construction, when setText skipped the copy because
            // the inner view did not exist yet.
            if (null == text || !text.equals(getText())) {
                this.innerTextView.setText(getText());
                postInvalidate();
            }
            this.innerTextView.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 同步内部TextView的布局位置
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (null != this.innerTextView) {
            this.innerTextView.layout(left, top, right, bottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null != this.innerTextView) {
            // Stroke first, fill second; reversing the order would paint the outline over the
            // fill.
            this.innerTextView.draw(canvas);
        }
        super.onDraw(canvas);
    }
}
