// Stand-in for com.opensource.svgaplayer.SVGADynamicEntity of SVGAPlayer-Android: the images that
// replace named slots of an animation. No registry serves the library; this keeps the images the
// app sets (a URL image is fetched in the background) for the drawable to use.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class SVGADynamicEntity {
    private final Map<String, Bitmap> dynamicImages = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        dynamicImages.put(forKey, bitmap);
    }

    public void setDynamicImage(final String url, final String forKey) {
        SVGAParser.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(20000);
                    try (InputStream in = connection.getInputStream()) {
                        final Bitmap bitmap = BitmapFactory.decodeStream(in);
                        if (bitmap != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dynamicImages.put(forKey, bitmap);
                                }
                            });
                        }
                    }
                } catch (Exception ignored) {
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    public Map<String, Bitmap> getDynamicImages() {
        return dynamicImages;
    }
}
