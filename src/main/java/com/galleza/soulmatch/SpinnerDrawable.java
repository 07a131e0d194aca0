/*
 * Draws a loading spinner: draw lays twelve capsule-shaped spokes around the centre with rising
 * opacity, all turned by rotationAngle, and a repeating ValueAnimator updates that angle and asks
 * for a redraw. The constructor builds the paint, path and animator but starts nothing, so the
 * spinner stays still until start is called. rotationAngle is the state they share: the animator
 * writes it and draw reads it.
 */
package com.galleza.soulmatch;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * Spinner of 12 rounded spokes, 30 degrees apart, turned in whole-spoke steps.
 */
public class SpinnerDrawable extends Drawable implements Animatable {

    private Paint paint;
    private Path path;
    private int rotationAngle = 0;  // 第一个圈的旋转角度
    private ValueAnimator animator;

    /**
     * 构造方法，初始化画笔和动画
     */
    public SpinnerDrawable() {
        path = new Path();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);   // 填充模式
        paint.setAntiAlias(true);   // 抗锯齿
        paint.setColor(0xFFAAAAAA);
        // Only configures the animator; it runs once start() is called.
        startAnimation();
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        // 获得当前Drawable的宽高
        Rect bounds = getBounds();
        int w = bounds.width();
        int h = bounds.height();

        canvas.save();
        // The pivot uses integer halves, e.g. 50,50 for 100x100 bounds; rotationAngle moves in
        // multiples of 30, one spoke spacing.
        canvas.rotate(rotationAngle, w / 2, h / 2); // 顶层动画效果
        // 点的半径，宽度/20
        int radius = Math.max(1, w / 20);
        // Opacity rises by 17 per spoke from 68 to 255, and the canvas turns 30 degrees before each draw;
        // save and restore undo all twelve turns.
        for (int i = 0; i < 12; ++i) {
            // The path is reused, so it must be cleared before each spoke is built.
            path.reset();
            // 将画笔放在该绘制的位置
            path.addCircle(w - radius, h / 2, radius, Path.Direction.CW);
            // With w=100 and r=5, the bar spans x 75 to 95 and y 45 to 55, capped by circles at
            // both ends.
            path.addRect(w - radius * 5, h / 2 - radius, w - radius, h / 2 + radius, Path.Direction.CW);
            path.addCircle(w - radius * 5, h / 2, radius, Path.Direction.CW);
            // 设置画笔透明度
            paint.setAlpha((i + 4) * 17);
            // 从圆心开始旋转360度中的一份
            canvas.rotate(360 / 12, w / 2, h / 2);
            canvas.drawPath(path, paint);
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int i) {
        paint.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    /**
     * 初始化旋转动画
     */
    private void startAnimation() {
        // 设置属性动画，属性动画渲染UI之前会修改控件属性值
        animator = ValueAnimator.ofInt(30, 360 * 10);
        // Values run from 30 to 3600 over 10000 ms linearly, about one 30-degree step every 84 ms;
        // the restart from 3600, a whole turn, back to 30 is a single step, so looping shows no
        // jump.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                // E.g. 95 snaps to 30*(95/30)=90 by integer division.
                int i = (int) anim.getAnimatedValue();
                // 离散化处理
                rotationAngle = 30 * (i / 30);
                invalidateSelf();   // 通知Drawable进行重绘
            }
        });
        animator.setDuration(10000);    // 持续时间
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);    // 循环次数，无限次
        animator.setRepeatMode(ValueAnimator.RESTART);  // 循环模式，RESTART为重头开始，REVERSE为往返播放
    }

    @Override
    public void start() {
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (animator.isRunning()) {
            animator.cancel();
        }
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    /**
     * These read the current bounds, which are 0 by 0 until setBounds is called.
     */
    public int getBoundsWidth() {
        return getBounds().width();
    }

    public int getBoundsHeight() {
        return getBounds().height();
    }

    @Override
    public int getOpacity() {
        // Spokes are partly transparent and the space between them is empty.
        return PixelFormat.TRANSLUCENT;
    }
}
