/*
 * A single-method callback through which an implementer receives a boolean hit flag.
 */
package com.galleza.soulmatch;

public interface TouchSpanHitListener {
    void setTouchSpanHit(boolean hit);
}
