/*
 * Breaks a bitmap into a grid of coloured dots centred on a target point, then over 500 ms makes
 * them jitter randomly and shrink to nothing. The constructor samples the particles, and listeners
 * redraw the view on each frame and tell it when the animation ends. The view is held weakly. draw
 * paints every particle at the current animated fraction and moves each one as it goes.
 */
package com.galleza.soulmatch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.View;

import com.quavatro.ingkee.mechanism.red.dot.view.RedDotView;

import java.lang.ref.WeakReference;
import java.util.Random;

public class ExplosionAnimator extends ValueAnimator {

    private WeakReference<RedDotView> viewRef; // 避免内存泄漏

    private Particle[][] particles; // 粒子矩阵

    public ExplosionAnimator(Bitmap bitmap, PointF target, RedDotView view) {
        viewRef = new WeakReference<>(view);

        // The animated value is a fraction from 0 to 1, which draw turns into shrinkage.
        setFloatValues(0f, 1.0f);
        setDuration(500);

        particles = createParticles(bitmap, target);

        final ExplosionAnimator animator = this;
        addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                View view = animator.viewRef.get();
                // Cancelling also ends the animator, so onExplosionEnd still runs for a view that
                // is hidden but still alive.
                if (view == null || !view.isShown()) {
                    // 如果view被回收、或者被隐藏，则结束动画
                    animator.cancel();
                } else {
                    view.invalidate();
                }
            }
        });
        addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // 动画结束
                RedDotView view = animator.viewRef.get();
                if (view != null) {
                    view.onExplosionEnd();
                }
            }

        });

    }

    public void draw(Canvas canvas) {
        for (int i = 0; i < particles.length; i++) {
            for (int j = 0; j < particles[i].length; j++) {
                Particle particle = particles[i][j];
                // Each call moves particles, so the scatter grows with the number of redraws, not
                // with elapsed time.
                particle.draw(Float.parseFloat(this.getAnimatedValue().toString()), canvas);
            }
        }

    }

    private Particle[][] createParticles(Bitmap bmp, PointF target) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();

        float minSize = Math.min(width, height);
        // One sixth of the shorter side. For a 60x30 bitmap the granularity is 5, giving a 6-row
        // by 12-column grid whose top-left sits at the target minus (30, 15).
        float granularity = minSize / 6.0f;

        float startX = target.x - bmp.getWidth() / 2.0f;
        float startY = target.y - bmp.getHeight() / 2.0f;

        Particle[][] particles = new Particle[(int) (height / granularity)][(int) (width / granularity)];
        for (int i = 0; i < particles.length; i++) {
            for (int j = 0; j < particles[i].length; j++) {
                Particle particle = new Particle();
                float px = j * granularity;
                float py = i * granularity;
                // Samples the pixel at the cell's top-left corner, which stays inside the bitmap
                // because the grid size is truncated.
                particle.color = bmp.getPixel((int) px, (int) py);
                particle.x = px + startX;
                particle.y = py + startY;
                particle.radius = granularity;
                particle.jitterRange = Math.max(width, height);
                particles[i][j] = particle;
            }

        }
        // The bitmap is recycled here, so callers must not use it after constructing the animator.
        bmp.recycle();

        return particles;
    }

    class Particle {
        float x, y;
        float radius;
        int color;
        Paint paint;
        Random random;
        int jitterRange;

        Particle() {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            random = new Random();
        }

        public void draw(float rate, Canvas canvas) {
            paint.setColor(color);
            // The step is 0.1 × [0, jitterRange) × [-0.5, 0.5). With jitterRange 60, each axis
            // moves under 3 px per draw.
            x += 0.1f * random.nextInt(jitterRange) * (random.nextFloat() - 0.5f);
            y += 0.1f * random.nextInt(jitterRange) * (random.nextFloat() - 0.5f);

            // The radius shrinks linearly: granularity 5 at rate 0.5 gives 2.5, reaching 0 at rate
            // 1.
            canvas.drawCircle(x, y, radius - rate * radius, paint);

        }
    }
}
