/*
 * Creates an Android ImageReader with the given size, format and buffer count and wraps it in
 * PlatformImageReaderWrapper.
 */
package com.galleza.soulmatch;

import android.media.ImageReader;

final class ImageReaderFactory {
  static ImageReaderWrapper newReaderSession(int width, int height, int format, int maxImages) {
    ImageReader reader = ImageReader.newInstance(width, height, format, maxImages);
    return new PlatformImageReaderWrapper(reader);
  }
}
