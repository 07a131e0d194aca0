/*
 * Reads and sets an ImageView's image tint list and tint mode across SDK levels. At SDK_INT 21 and
 * above, the framework ImageView methods are used. Below that, only views implementing
 * TintableImageSource are handled: for any other view the getters return null and the setters
 * change nothing.
 */
package com.galleza.soulmatch;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

public class ImageViewCompat {
    public static ColorStateList getTintList(ImageView imageView) {
        return Build.VERSION.SDK_INT >= 21 ? imageView.getImageTintList() : imageView instanceof TintableImageSource ? ((TintableImageSource) imageView).getSupportImageTintList() : null;
    }

    public static void setTintList(ImageView imageView, ColorStateList colorStateList) {
        if (Build.VERSION.SDK_INT >= 21) {
            imageView.setImageTintList(colorStateList);
            // At exactly SDK_INT 21, after the tint is set, the drawable is set on the view again.
            // If it is stateful, its state is first synced to the view's drawable state. This runs
            // only when both a drawable and a tint list are present.
            if (Build.VERSION.SDK_INT == 21) {
                Drawable drawable = imageView.getDrawable();
                if (drawable != null && imageView.getImageTintList() != null) {
                    if (drawable.isStateful()) {
                        drawable.setState(imageView.getDrawableState());
                    }
                    imageView.setImageDrawable(drawable);
                }
            }
        } else if (imageView instanceof TintableImageSource) {
            ((TintableImageSource) imageView).setSupportImageTintList(colorStateList);
        }
    }

    public static PorterDuff.Mode getTintMode(ImageView imageView) {
        return Build.VERSION.SDK_INT >= 21 ? imageView.getImageTintMode() : imageView instanceof TintableImageSource ? ((TintableImageSource) imageView).getSupportImageTintMode() : null;
    }

    public static void setTintMode(ImageView imageView, PorterDuff.Mode mode) {
        if (Build.VERSION.SDK_INT >= 21) {
            imageView.setImageTintMode(mode);
            if (Build.VERSION.SDK_INT == 21) {
                Drawable drawable = imageView.getDrawable();
                // As in setTintList, re-applying needs both a drawable and a non-null tint list;
                // the mode alone is not checked.
                if (drawable != null && imageView.getImageTintList() != null) {
                    if (drawable.isStateful()) {
                        drawable.setState(imageView.getDrawableState());
                    }
                    imageView.setImageDrawable(drawable);
                }
            }
        } else if (imageView instanceof TintableImageSource) {
            ((TintableImageSource) imageView).setSupportImageTintMode(mode);
        }
    }
}
