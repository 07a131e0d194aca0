package com.galleza.soulmatch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bitmap work of the share layer (ShareImageHelper): saving to a cache directory, thumbnails of a
 * byte limit, and loading from a file or a URL. Failures give null.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /** Writes the bitmap as a JPEG file of its own under dir. */
    public static File saveBitmapToDir(Bitmap bitmap, String dir) {
        File folder = new File(dir);
        if (bitmap == null || (!folder.isDirectory() && !folder.mkdirs())) {
            return null;
        }
        File file = new File(folder, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) ? file : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** JPEG bytes of at most limit bytes, lowering the quality until they fit. */
    public static byte[] compressToBytes(Bitmap bitmap, int limit, boolean recycle) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        do {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > limit && quality > 0);
        if (recycle) {
            bitmap.recycle();
        }
        return out.size() > limit ? null : out.toByteArray();
    }

    public static Bitmap loadBitmapFromUrl(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** Decodes the file at a sample size that keeps it at least reqWidth by reqHeight. */
    public static Bitmap decodeSampledBitmap(String path, float reqWidth, float reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** How much a width by height source must shrink to fit into w by h. */
    public static double calculateScale(int w, int h, int width, int height) {
        return Math.max((double) width / w, (double) height / h);
    }
}
