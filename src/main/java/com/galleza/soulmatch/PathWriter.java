/*
 * Receives path segments: straight lines, quadratic and cubic curves, each ending at the given
 * point.
 */
package com.galleza.soulmatch;

interface PathWriter {
    void lineTo(float endX, float endY);

    void quadTo(float controlX, float controlY, float endX, float endY);

    void cubicTo(float controlX1, float controlY1, float controlX2, float controlY2, float endX, float endY);
}
