/*
 * Mutable pair of integer width and height fields.
 */
package com.galleza.soulmatch;

public class ImageSize {
    public int width;
    public int height;
}
