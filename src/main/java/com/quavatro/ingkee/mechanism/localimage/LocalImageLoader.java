package com.quavatro.ingkee.mechanism.localimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.quavatro.ingkee.base.utils.rx.RxExecutors;

/**
 * Shows local image files as thumbnails: decodes them scaled down on an IO thread and keeps the
 * decoded bitmaps in a memory cache until release(). A path that is no image file shows nothing
 * new, so the view keeps what it showed before.
 */
public class LocalImageLoader {
    private static final LocalImageLoader INSTANCE = new LocalImageLoader();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    public static LocalImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * The view is tagged with the path and size, so a view reused for another path before the decode ends
     * is left alone.
     */
    public void display(final String path, final int width, final int height, final ImageView imageView) {
        final String key = path + "@" + width + "x" + height;
        imageView.setTag(key);
        Bitmap cached = cache.get(key);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        RxExecutors.Io.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path, width, height);
                if (bitmap == null) {
                    return;
                }
                cache.put(key, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (key.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    public void release() {
        cache.evictAll();
    }

    private static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (width > 0 && height > 0
                && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
