/*
 * Describes a straight-line move split into equal per-frame steps, all computed once in the
 * constructor from the two points, the total time and the frame count.
 */
package com.galleza.soulmatch;

// 按帧数把起点到终点的位移均分为每帧步长
class LinearMotion {
    long frameDuration;
    float stepX;
    float stepY;
    float startX;
    float startY;
    float endX;
    float endY;

    long startTime = 0;
    /**
     * The constructor always overwrites this default with its own argument.
     */
    int frameCount = AppHelpers.SwipeSimulator.K0$XI;

    LinearMotion(float startX, float startY, float endX, float endY, long time, int frameCount) {

        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.frameCount = frameCount;
        // Integer division truncates, so time 100 over 3 frames gives 33. A frameCount of 0 throws
        // ArithmeticException.
        frameDuration = time / this.frameCount;
        // Float division, so the step is not truncated: startX 0 to endX 90 over 3 frames gives
        // stepX 30.
        stepX = (endX - startX) / this.frameCount;
        stepY = (endY - startY) / this.frameCount;
    }
}
