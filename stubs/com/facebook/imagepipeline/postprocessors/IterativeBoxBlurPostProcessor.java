package com.facebook.imagepipeline.postprocessors;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * Stand-in for Fresco's IterativeBoxBlurPostProcessor (served up to Fresco 1.10.0, where its blur
 * is native code built for Android only; from 1.11.0 on Fresco's blurs take no radius above 25):
 * the bitmap is box-blurred in place, iterations times, its rows and then its columns, each
 * channel of a pixel becoming the mean of the 2 * blurRadius + 1 pixels around it (edges repeated).
 */
public class IterativeBoxBlurPostProcessor extends BasePostprocessor {
    private final int mIterations;
    private final int mBlurRadius;

    public IterativeBoxBlurPostProcessor(int iterations, int blurRadius) {
        mIterations = iterations;
        mBlurRadius = blurRadius;
    }

    @Override
    public void process(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < mIterations; i++) {
            blur(pixels, w, h, 1, w);
            blur(pixels, h, w, w, 1);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /** Blurs lines lines of length pixels each, a line starting at line * lineStep, step apart. */
    private void blur(int[] pixels, int length, int lines, int step, int lineStep) {
        int[] line = new int[length];
        int size = 2 * mBlurRadius + 1;
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[l * lineStep + i * step];
            }
            int[] out = new int[length];
            for (int shift = 0; shift < 32; shift += 8) {
                int sum = 0;
                for (int k = -mBlurRadius; k <= mBlurRadius; k++) {
                    sum += line[Math.max(0, Math.min(length - 1, k))] >>> shift & 0xff;
                }
                for (int i = 0; i < length; i++) {
                    out[i] |= sum / size << shift;
                    sum += (line[Math.min(length - 1, i + mBlurRadius + 1)] >>> shift & 0xff)
                            - (line[Math.max(0, i - mBlurRadius)] >>> shift & 0xff);
                }
            }
            for (int i = 0; i < length; i++) {
                pixels[l * lineStep + i * step] = out[i];
            }
        }
    }
}
