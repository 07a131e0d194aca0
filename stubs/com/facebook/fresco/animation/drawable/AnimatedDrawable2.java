package com.facebook.fresco.animation.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import com.facebook.fresco.animation.backend.AnimationBackend;

/**
 * Stand-in for Fresco's animated-drawable AnimatedDrawable2 (not served at Fresco 2.6.0): an
 * animated image drawn from an AnimationBackend. Without the animated-image decoders the pipeline
 * never builds one; this keeps the running state, the current frame and the listener calls, and
 * draws nothing.
 */
public class AnimatedDrawable2 extends Drawable implements Animatable {
    private AnimationBackend animationBackend;
    private AnimationListener animationListener;
    private boolean running;
    private int frameNumber;

    public AnimatedDrawable2(AnimationBackend animationBackend) {
        this.animationBackend = animationBackend;
    }

    public AnimationBackend getAnimationBackend() {
        return animationBackend;
    }

    public void setAnimationBackend(AnimationBackend animationBackend) {
        this.animationBackend = animationBackend;
    }

    public void setAnimationListener(AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    /**
     * This starts even with no backend or a single frame, and it schedules no frames, unlike
     * Fresco, which ignores the call in those cases.
     */
    @Override
    public void start() {
        if (running) {
            return;
        }
        running = true;
        if (animationListener != null) {
            animationListener.onAnimationStart(this);
        }
    }

    @Override
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        if (animationListener != null) {
            animationListener.onAnimationStop(this);
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public void jumpToFrame(int targetFrameNumber) {
        frameNumber = targetFrameNumber;
        if (animationListener != null) {
            animationListener.onAnimationFrame(this, frameNumber);
        }
    }

    /**
     * This draws nothing, unlike Fresco, which renders the current frame from the backend.
     */
    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
