/*
 * Wraps an image source with its own reported size, crop rectangle and callback; the size comes
 * from a target Size or the source, and the crop is guarded by the instance lock.
 */
package com.galleza.soulmatch;

import android.graphics.Rect;
import android.util.Size;

public final class CroppedImageWrapper extends ImageWrapper {
    private Rect cropRect;
    private final int width;
    private final int height;
    private final ImageCallback callback;

    CroppedImageWrapper(ImageSource activity, ImageCallback callback) {
        this(activity, null, callback);
    }

    public CroppedImageWrapper(ImageSource activity, Size targetSize,
                               ImageCallback callback) {
        super(activity);
        if (targetSize == null) {
            this.width = super.getWidth();
            this.height = super.getHeight();
        } else {
            this.width = targetSize.getWidth();
            this.height = targetSize.getHeight();
        }
        this.callback = callback;
    }

    @Override
    public Rect getCropRect() {
        // Returns a copy so callers can't change the stored rectangle; with no crop set it is the
        // full width by height area.
        Rect rect;
        synchronized (this) {
            if (this.cropRect != null) {
                return new Rect(this.cropRect);
            }

            rect = new Rect(0, 0, this.getWidth(), this.getHeight());
        }

        return rect;
    }

    @Override
    public void setCropRect(Rect cropRect) {
        synchronized (this) {
            // The rectangle is copied and clipped to the reported size: on a 100 by 50 image, (80,
            // 40, 150, 90) becomes (80, 40, 100, 50); one with no overlap becomes empty, and null
            // clears the crop back to the full area.
            if (cropRect != null) {
                Rect rect = new Rect(cropRect);
                if (!rect.intersect(0, 0, this.getWidth(), this.getHeight())) {
                    rect.setEmpty();
                }

                cropRect = rect;
            }

            this.cropRect = cropRect;
        }
    }

    @Override
    public int getWidth() {
        int width;
        synchronized (this) {
            width = this.width;
        }

        return width;
    }

    @Override
    public int getHeight() {
        int height;
        synchronized (this) {
            height = this.height;
        }

        return height;
    }

    @Override
    public ImageCallback getCallback() {
        return this.callback;
    }
}
