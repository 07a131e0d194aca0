/*
 * Wraps the Fresco image pipeline for image loading and adds a few device, file and click helpers.
 * loadImage and fetchBitmap request decoded bitmaps straight from the pipeline. loadImage hands
 * the result to the caller's subscriber on the delivering thread. fetchBitmap copies the bitmap
 * and reports it through BitmapCallback on the UI thread. loadImageInto and loadThumbnail instead
 * attach a new controller to a SimpleDraweeView, reusing its old one. The only shared state is the
 * static recentClicks map, which isDoubleClick reads and updates for each view.
 */
package com.galleza.soulmatch;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ImageUtil {
    /**
     * Maps System.identityHashCode of a view to the time, in milliseconds, of its last click that
     * was not treated as a double click.
     */
    private static final Map<Integer, Long> recentClicks = new HashMap<>();

    /**
     * Receives fetchBitmap results. requestId is passed back unchanged so one callback can tell
     * several requests apart, and bitmap is null on failure.
     */
    public interface BitmapCallback {
        void onBitmapLoaded(int requestId, Bitmap bitmap);
    }

    public static void loadImage(String imageUrl, int width, int height, ImageRequest.CacheChoice cacheChoice, BaseBitmapDataSubscriber subscriber) {
        // An empty or null URL fails at once through the subscriber, with null in place of a data
        // source, without touching the pipeline.
        if (TextUtils.isEmpty(imageUrl)) {
            subscriber.onFailure(null);
            return;
        }

        // The decode is downsampled toward width by height, and 10 * 1024 is passed as the third
        // ResizeOptions argument, the maximum bitmap size.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                .setCacheChoice(cacheChoice)
                .setResizeOptions(new ResizeOptions(width, height, 10 * 1024))
                .build();

        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(request, "ImageUtil");
        // CallerThreadExecutor runs the subscriber on whatever thread delivers the result, so
        // callers must move to the UI thread themselves before touching views.
        dataSource.subscribe(subscriber, CallerThreadExecutor.getInstance());
    }

    public static void loadImageInto(SimpleDraweeView simpleDraweeView, String imageUrl, ImageRequest.CacheChoice cacheChoice) {
        // A null view makes this a no-op.
        if (simpleDraweeView == null) {
            return;
        }

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                .setCacheChoice(cacheChoice)
                .build();
        // Passing the view's current controller lets Fresco reuse it instead of building a fresh
        // one on each call.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(simpleDraweeView.getController()).build();
        simpleDraweeView.setController(controller);
    }

    public static void loadThumbnail(SimpleDraweeView simpleDraweeView, String imageUrl,
                                     int width, int height, ImageRequest.CacheChoice cacheChoice) {
        // The view's tag remembers the URL last requested for it, so binding the same URL again
        // skips rebuilding the controller. The tag must be a String or unset, and imageUrl must be
        // non-null because compareTo is called on it.
        String oldUrl = null;
        Object tag = simpleDraweeView.getTag();
        if (tag != null) {
            oldUrl = (String) tag;
        } else {
            oldUrl = "";
        }
        // Example: tag "a.jpg" and imageUrl "a.jpg" compare equal, so nothing happens. An unset
        // tag becomes "", so any non-empty URL triggers a load and is stored as the new tag.
        if (imageUrl.compareTo(oldUrl) != 0) {
            simpleDraweeView.setTag(imageUrl);

            // Local thumbnail previews let local content show a preview first, and HIGH priority
            // moves this request ahead of normal ones in the pipeline.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                    .setLocalThumbnailPreviewsEnabled(true)
                    .setCacheChoice(cacheChoice)
                    .setResizeOptions(new ResizeOptions(width, height))
                    .setRequestPriority(Priority.HIGH)
                    .build();

            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(simpleDraweeView.getController())
                    .setImageRequest(request)
                    .build();
            simpleDraweeView.setController(controller);
        }
    }

    /**
     * 获取当前设备的宽度
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 获取当前设备的高度
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static String getFilePath(Context context, Uri uri) {
        String filePath = null;
        // A null URI yields null. A URI whose scheme is neither file nor content, such as http,
        // also falls through and returns null.
        if (uri == null) {
            return null;
        }

        String scheme = uri.getScheme();
        if (scheme == null) {
            filePath = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            filePath = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            ContentResolver contentResolver = context.getContentResolver();
            // Only the MediaStore DATA column is requested. When the provider returns no row or
            // lacks that column, the path stays null.
            Cursor cursor = contentResolver.query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (columnIndex > -1) {
                        filePath = cursor.getString(columnIndex);
                    }
                }
                // Closed for every non-null cursor, whether or not a row was found.
                cursor.close();
            }
        }
        return filePath;
    }

    public static boolean fileExists(String filePath) {
        boolean exists = false;
        // new File(null) throws NullPointerException, which is caught below, so a null path simply
        // reports false.
        try {
            File file = new File(filePath);
            exists = file.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exists;
    }

    /**
     * 获取解码后的bitmap副本，结果在UI线程回调
     */
    public static void fetchBitmap(final int requestId, String finalImageUrl, int widthPx, int heightPx, final BitmapCallback callback) {
        // Resizing applies only when both sizes are positive; zero or negative values decode at
        // full size.
        ImageRequestBuilder builder = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(finalImageUrl));

        if (widthPx > 0 && heightPx > 0) {
            // 设定需要的分辨率
            ResizeOptions resizeOptions = new ResizeOptions(widthPx, heightPx);
            builder.setResizeOptions(resizeOptions);
        }
        // 是否自动旋转
        builder.setAutoRotateEnabled(true);
        // 是否需要网络访问
        builder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH);
        builder.setProgressiveRenderingEnabled(false);
        ImageRequest imageRequest = builder.build();

        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, "ImageUtil");
        // Delivered through UiThreadImmediateExecutorService, so the callback is invoked on the UI
        // thread.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                Bitmap result = null;
                if (ImageUtil.isValidBitmap(bitmap)) {
                    try {
                        // The pipeline's bitmap stays owned by its closeable reference and may be
                        // released after this method returns, so a copy with the same config and
                        // mutability is handed out instead. A failed copy leaves result null.
                        result = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
                    } catch (Exception e) {
                        LogUtil.debug("ImageUtil", e.getMessage());
                    }
                }

                // A null callback is allowed, and the copy is then simply dropped.
                if (callback == null) {
                    return;
                }
                callback.onBitmapLoaded(requestId, result);
            }

            @Override
            public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (callback == null) {
                    return;
                }
                callback.onBitmapLoaded(requestId, null);
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * True only for a non-null bitmap that has not been recycled.
     */
    public static boolean isValidBitmap(Bitmap bitmap) {
        return bitmap != null && !"".equals(bitmap) && !bitmap.isRecycled();
    }

    public static boolean isDoubleClick(View view) {
        // Uses a 500 ms window.
        return isDoubleClick(view, 500);
    }

    /**
     * Same rule with a window of windowMs instead of 500 ms.
     */
    public static boolean isDoubleClick(View view, long windowMs) {

        // Example with windowMs 500: a first click at time 1000 finds no entry, so elapsed is 1000
        // - 0 = 1000; it returns false and stores 1000. A click at 1300 gives 300 and returns true
        // without storing. One at 1600 gives 600, returns false and stores 1600. Because a true
        // result leaves the map alone, the window counts from the last accepted click.
        long now = System.currentTimeMillis();
        int key = System.identityHashCode(view);
        long last = now - (recentClicks.containsKey(key) ? recentClicks.get(key) : 0);

        // A negative elapsed time, as after the system clock moves back, counts as a new click and
        // replaces the stored time.
        if (last >= 0 && last <= windowMs) {
            return true;
        }

        recentClicks.put(key, now);
        return false;
    }

}
