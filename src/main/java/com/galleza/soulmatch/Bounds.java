/*
 * Plain mutable holder for four edges plus a separate width, height and visibility flag; the
 * constructor copies width and height as given and does not derive them from the edges.
 */
package com.galleza.soulmatch;

public class Bounds {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public int width;
    public int height;

    public boolean visible;

    public Bounds() {
    }

    public Bounds(int left, int top, int right, int bottom, int width, int height) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.width = width;
        this.height = height;
    }
}
