package com.facebook.fresco.animation.backend;

/**
 * Stand-in for Fresco's animated-drawable AnimationBackend (com.facebook.fresco:animated-drawable
 * is not served at the Fresco version the pom uses, 2.6.0): the source of an animation's frames.
 * Only the loop count is read here.
 */
public interface AnimationBackend {
    /** How many times the animation plays; 0 for endless. */
    int getLoopCount();
}
