/*
 * Single-method contract for code that acts on a given ImageView.
 */
package com.galleza.soulmatch;

import android.widget.ImageView;

public interface ImageViewApplier {

    void apply(ImageView imageView);
}
