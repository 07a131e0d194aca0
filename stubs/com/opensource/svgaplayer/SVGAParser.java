// Stand-in for com.opensource.svgaplayer.SVGAParser of SVGAPlayer-Android, in the shape of Inke's
// build that the app links (its cache members are open to com.opensource.svgaplayer.extend). No
// registry serves the library and nothing here decodes an animation: every parse completes on the
// main thread with a placeholder SVGAVideoEntity, so callers go on as after a real parse. The cache
// members (buildCacheKey, buildCacheDir, parseWithCacheKey) work on real files under the cache
// directory.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private static final SVGAParser shared = new SVGAParser(null);

    private static ThreadPoolExecutor threadPoolExecutor =
            new ThreadPoolExecutor(0, 3, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Context context;

    public SVGAParser(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static SVGAParser shareParser() {
        return shared;
    }

    public static void setThreadPoolExecutor(ThreadPoolExecutor executor) {
        threadPoolExecutor = executor;
    }

    public static ThreadPoolExecutor getThreadPoolExecutor() {
        return threadPoolExecutor;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        complete(name, callback);
    }

    public void parse(String assetsName, ParseCompletion callback) {
        complete(assetsName, callback);
    }

    public void decodeFromInputStream(InputStream inputStream, String cacheKey, ParseCompletion callback,
                                      boolean closeInputStream) {
        if (closeInputStream) {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
        complete(cacheKey, callback);
    }

    public void decodeFromURL(URL url, ParseCompletion callback) {
        complete(url.toString(), callback);
    }

    public void decodeFromURL(String url, ParseCompletion callback) {
        complete(url, callback);
    }

    /**
     * The cache key of a URL: the MD5 of its text in hex.
     */
    public String buildCacheKey(URL url) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(url.toString().getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The cache file of a key, under the context's cache directory.
     */
    public File buildCacheDir(String cacheKey) {
        return new File(context.getCacheDir().getAbsolutePath() + "/" + cacheKey);
    }

    /**
     * The cached entity of a key, or null when no cache file exists for it.
     */
    public SVGAVideoEntity parseWithCacheKey(String cacheKey) {
        return buildCacheDir(cacheKey).exists() ? new SVGAVideoEntity(cacheKey) : null;
    }

    public Context getContext() {
        return context;
    }

    private static void complete(final String source, final ParseCompletion callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (source == null) {
                    callback.onError();
                } else {
                    callback.onComplete(new SVGAVideoEntity(source));
                }
            }
        });
    }
}
