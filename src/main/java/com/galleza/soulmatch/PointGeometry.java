/*
 * Static geometry helpers on android PointF values with no shared state: a point's quadrant around
 * a pivot, Euclidean distance, a pair of points on either side of a point along a slope, and
 * radian-to-degree conversion.
 */
package com.galleza.soulmatch;

import android.graphics.PointF;

import java.util.List;

public class PointGeometry {
    // Quadrant index of p relative to pivot; -1 when they share an x or y.
    public static int quadrant(PointF p, PointF pivot) {
        if (p.x > pivot.x && p.y > pivot.y) {
            return 4;
        }
        if (p.x > pivot.x && p.y < pivot.y) {
            return 1;
        }
        if (p.x < pivot.x && p.y > pivot.y) {
            return 3;
        }
        // Any tie with the pivot's x or y returns -1 here, so only p with both coordinates smaller
        // reaches 2, e.g. (1,1) against pivot (2,2).
        if (p.x >= pivot.x || p.y >= pivot.y) {
            return -1;
        }
        return 2;
    }

    public static float distance(PointF p1, PointF p2) {
        return (float) Math.sqrt(Math.pow(p1.x - p2.x, 2.0d) + Math.pow(p1.y - p2.y, 2.0d));
    }

    public static void addPerpendicularPoints(PointF p, float distance, Double slope, List<PointF> output) {
        float dy;
        float dx;
        if (slope != null) {
            // atan keeps the angle within -π/2..π/2, so dx is never negative; slope 1 with
            // distance √2 gives dx = dy = 1 and points p ± (1,1).
            double angle = (float) Math.atan(slope.doubleValue());
            dy = (float) (Math.sin(angle) * distance);
            dx = (float) (Math.cos(angle) * distance);
        } else {
            dx = distance;
            dy = 0.0f;
        }
        output.add(new PointF(p.x + dx, p.y + dy));
        output.add(new PointF(p.x - dx, p.y - dy));
    }

    /**
     * Negative deltas are first shifted up by π/2; delta -0.5 with quat1 2 gives about 1.0708 +
     * 1.5708 = 2.6416.
     */
    public static double adjustAngle(double delta, int quat1) {
        if (delta < 0.0d) {
            delta += 1.5707963267948966d;
        }
        return delta + ((quat1 - 1) * 1.5707963267948966d);
    }

    public static double toDegrees(double angle) {
        return angle / 6.283185307179586d * 360.0d;
    }
}
