/*
 * Read-only holder of a scale factor with a width and height, all set once in the constructor;
 * isValid() reports true for every instance.
 */
package com.galleza.soulmatch;

public class ScaledSize {

    private float scale;
    private int width;
    private int height;

    public ScaledSize(float scale, int width, int height) {
        this.scale = scale;
        this.width = width;
        this.height = height;
    }


    public boolean isValid() {
        return true;
    }

    public float getScale() {
        return scale;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
