package com.facebook.fresco.animation.backend;

/**
 * Stand-in for Fresco's animated-drawable AnimationBackendDelegate (not served at Fresco 2.6.0):
 * an AnimationBackend that hands every call to the wrapped backend, for subclasses to change one.
 */
public class AnimationBackendDelegate<T extends AnimationBackend> implements AnimationBackend {
    private T animationBackend;

    public AnimationBackendDelegate(T animationBackend) {
        this.animationBackend = animationBackend;
    }

    public T getAnimationBackend() {
        return animationBackend;
    }

    @Override
    public int getLoopCount() {
        return animationBackend == null ? 0 : animationBackend.getLoopCount();
    }
}
