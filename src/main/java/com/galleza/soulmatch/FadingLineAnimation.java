/*
 * Fades the alpha of a line's paint between two values as the animation plays, and draws a
 * straight line from startPoint to endPoint with that paint. startFade stores the alpha range and
 * starts the animation. applyTransformation then writes the interpolated alpha into the paint on
 * each frame. draw is a separate call that renders the line with whatever alpha the paint holds at
 * that moment.
 */
package com.galleza.soulmatch;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.Random;

public class FadingLineAnimation extends Animation {
    private PointF startPoint = new PointF(); // 线条起点
    private PointF endPoint = new PointF(); // 线条终点
    public PointF currentPoint;
    public float randomOffset; // 随机偏移量
    private Paint paint = new Paint(); // 画笔
    private float fromAlpha; // 初始透明度
    private float toAlpha; // 目标透明度

    public void randomizeOffset(int containerRadius) {
        // 随机化偏移量
        Random random = new Random();
        // nextInt(r) returns 0 to r-1, so the offset falls in 1 to r. For example, r = 10 gives 1
        // to 10. containerRadius must be positive, or nextInt throws IllegalArgumentException.
        randomOffset = -random.nextInt(containerRadius) + containerRadius;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // 根据当前播放进度在起止透明度之间插值，并设置到画笔
        float newAlpha = fromAlpha + (toAlpha - fromAlpha) * interpolatedTime;
        applyAlpha(newAlpha);
    }

    /**
     * 设置透明度起始值并开始执行动画
     */
    public void startFade(float fromAlpha, float toAlpha) {
        this.fromAlpha = fromAlpha;
        this.toAlpha = toAlpha;
        super.start();
    }

    public void applyAlpha(float alpha) {
        // Maps the 0 to 1 alpha onto Paint's 0 to 255 range and truncates, so 0.75 becomes 191.
        paint.setAlpha((int) (alpha * 255));
    }

    public void draw(Canvas canvas) {
        canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paint);
    }
}
