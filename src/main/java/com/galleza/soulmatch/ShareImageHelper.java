/*
 * Prepares the image carried by share parameters for sending. extractShareImage pulls a ShareImage
 * from the supported parameter types. The public methods then save large bitmaps to a cache file,
 * copy local files into the image cache directory, download network images, or shrink an image to
 * a thumbnail byte array. Progress and failure go through the CompressCallback given at
 * construction. Every cache step first checks that ImageCacheManager.getCachePath is non-empty,
 * and shows a toast when it is not.
 */
package com.galleza.soulmatch;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.quavatro.ingkee.base.share.core.ShareException;
import com.quavatro.ingkee.base.share.core.shareparam.ShareImage;

import java.io.File;
import java.io.IOException;

public class ShareImageHelper {

    /**
     * May be null; each use checks for null before calling it.
     */
    private final CompressCallback callback;

    public ShareImageHelper(CompressCallback callback) {
        this.callback = callback;
    }

    /**
     * 获取本地压缩图片
     */
    public ShareImage getCompressedImage(ShareParams builder) {
        // Null params, link params or unsupported types give null, which compressImage returns as
        // null.
        return compressImage(extractShareImage(builder));
    }

    /**
     * 检查并压缩图片
     */
    private ShareImage compressImage(ShareImage image) {
        if (image == null) {
            ShareLog.debug("ShareImageHelper.saveBitmapToExternalIfNeed() image==null,return");
            return null;
        }

        if (image.isBitmap()) {
            // Bitmaps of at most 32768 bytes stay in memory. Larger ones are written to the cache
            // directory and the file is attached while the bitmap stays on the image. Without a
            // cache path the image is returned as is.
            if (image.getBitmap().getByteCount() <= 32768) {
                return image;
            }
            if (isStorageAvailable()) {
                File file = BitmapUtils.saveBitmapToDir(image.getBitmap(), ImageCacheManager.getCachePath());
                if (file != null && file.exists()) {
                    image.setFile(file);
                }
            }
        } else if (image.isRes()) {
            // The resource is decoded only to measure it. Above 32768 bytes and once saved, the
            // file is attached and the decoded copy recycled.
            Resources resources = GlobalContext.getResources2();
            Bitmap bitmap = BitmapFactory.decodeResource(resources, image.getResId());
            if (bitmap != null && bitmap.getByteCount() > 32768) {
                if (isStorageAvailable()) {
                    File file = BitmapUtils.saveBitmapToDir(bitmap, ImageCacheManager.getCachePath());
                    if (file != null && file.exists()) {
                        image.setFile(file);
                        bitmap.recycle();
                    }
                }
            }
        }

        return image;
    }

    /**
     * 预处理，copy图片到缓存目录
     */
    public void copyImageToCache(ShareParams builder) {
        ShareImage image = extractShareImage(builder);
        copyImageToCacheDir(image);
    }

    private void copyImageToCacheDir(ShareImage image) {
        if (image == null) {
            ShareLog.debug("ShareImageHelper.copyImageToCacheFileDirIfNeed() image==null,return");
            return;
        }
        File localFile = image.getFile();
        // Only images already backed by an existing file are copied; any other image returns
        // unchanged.
        if (localFile == null || !localFile.exists()) {
            ShareLog.debug("ShareImageHelper.copyImageToCacheFileDirIfNeed() localFile == null || !localFile.exists()");
            return;
        }
        if (!isStorageAvailable()) {
            ShareLog.debug("ShareImageHelper.copyImageToCacheFileDirIfNeed() checkImageCachePath() return false");
            return;
        }

        // 判断本地文件是否在SharedCachePath
        String localFilePath = localFile.getAbsolutePath();
        // The parent of the app cache directory is the app's private data directory.
        String appCachePath = GlobalContext.getAppContext().getCacheDir().getParentFile().getAbsolutePath();
        // A file outside the app's data directory that already sits under the image cache path is
        // left where it is. Every other file, including those in app private storage, is copied.
        if (!localFilePath.startsWith(appCachePath)
                && localFilePath.startsWith(ImageCacheManager.getCachePath())) {
            return;
        }

        // copy到缓存目录
        File dstFile = copyFileToDir(localFile, ImageCacheManager.getCachePath());
        if (dstFile != null && dstFile.exists()) {
            // On success the image points at the copy; on failure it keeps its original file.
            image.setFile(dstFile);
        }
    }

    private File copyFileToDir(File srcFile, String dirPath) {
        if (srcFile == null || !srcFile.exists()) {
            return null;
        }

        File dir = new File(dirPath);
        File dstFile = new File(dir, srcFile.getName());
        if (!dir.exists()) {
            // A failed mkdirs returns null, and an IOException during the copy is printed and also
            // returns null.
            boolean ret = dir.mkdirs();
            if (!ret) {
                return null;
            }
        }
        try {
            FileUtils.copyFile(srcFile, dstFile);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return dstFile;
    }

    public byte[] toBytes(ShareImage image) {
        // Default thumbnail: fits within 150x150 with aspect ratio kept and is compressed to at
        // most 30720 bytes.
        return scaleAndEncode(image,
                30720,
                150,
                150,
                false);
    }

    /**
     * 缩略图转字节数组
     *
     * @param image  原图，可以是本地也可以是远程图片
     * @param limit  压缩文件最大限定字节数
     * @param w      缩略图限制宽度
     * @param h      缩略图限制高度
     * @param strict 是否严格按照指定宽高缩放原图
     */
    public byte[] scaleAndEncode(ShareImage image,
                                 int limit,
                                 int w,
                                 int h,
                                 boolean strict) {
        if (image == null) {
            return new byte[0];
        }

        // Only a caller-supplied bitmap sets this false, so the image's own bitmap is never
        // recycled here.
        boolean needRecycle = true;
        Bitmap thumbBitmap = null;
        if (image.isNet()) {
            if (callback != null) {
                callback.onProgress(com.quavatro.ingkee.common.R.string.share_sdk_progress_compress_image);
            }
            thumbBitmap = BitmapUtils.loadBitmapFromUrl(image.getUrl());
        } else if (image.isLocal()) {
            // Local files are decoded with a fixed 150x150 sampling target whatever w and h are.
            thumbBitmap = BitmapUtils.decodeSampledBitmap(image.getFilePath(),
                    150.0F, 150.0F);
        } else if (image.isRes()) {
            Resources resources = GlobalContext.getResources2();
            thumbBitmap = BitmapFactory.decodeResource(resources, image.getResId());
        } else if (image.isBitmap()) {
            if (callback != null) {
                callback.onProgress(com.quavatro.ingkee.common.R.string.share_sdk_progress_compress_image);
            }
            thumbBitmap = image.getBitmap();
            needRecycle = false;
        }

        // A source that fails to load, or an image of none of the four kinds, yields an empty
        // array rather than null.
        if (thumbBitmap == null || thumbBitmap.isRecycled()) {
            return new byte[0];
        }

        if (!strict) {
            int w2 = thumbBitmap.getWidth();
            int h2 = thumbBitmap.getHeight();
            // Both sides are divided by the same factor, so aspect ratio is kept. If it returns 4
            // for a 600x400 bitmap, the target is 150x100.
            double scale = BitmapUtils.calculateScale(w, h, w2, h2);
            w = (int) (w2 / scale);
            h = (int) (h2 / scale);
        }
        Bitmap thumbCmpBitmap = Bitmap.createScaledBitmap(thumbBitmap, w, h, true);
        if (needRecycle) {
            // createScaledBitmap can return the same object when the size is unchanged; recycling
            // it then would leave nothing to compress.
            if (thumbCmpBitmap != thumbBitmap) {
                thumbBitmap.recycle();
            }
        }

        byte[] imageData = BitmapUtils.compressToBytes(thumbCmpBitmap, limit, true);
        // A null result becomes an empty array, so callers always get a non-null array.
        if (imageData == null) {
            return new byte[0];
        }
        return imageData;
    }

    /**
     * 异步压缩图片
     */
    public void compressAsync(ShareParams builder,
                              Runnable onDone) throws ShareException {
        compressImageAsync(extractShareImage(builder), onDone);
    }


    /**
     * 检查并压缩图片
     */
    public void compressImageAsync(final ShareImage image,
                                    final Runnable onDone) throws ShareException {
        // Only network images need loading; for null or other images onDone runs at once on the
        // calling thread.
        if (image == null || !image.isNet()) {
            onDone.run();
            return;
        }

        // Without a cache path the failure callback fires and onDone is never run.
        if (!isStorageAvailable()) {
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }

        // Downloads the URL into the image cache path through the registered loader.
        ShareSupplierRegistry.imageLoaderSupplier.get()
                .load(image.getUrl(), ImageCacheManager.getCachePath(), new ImageLoader.Callback() {
                    @Override
                    public void onStart() {
                        if (callback != null) {
                            callback.onProgress(com.quavatro.ingkee.common.R.string.share_sdk_progress_compress_image);
                        }
                    }

                    @Override
                    public void onSuccess(String filePath) {
                        // The downloaded file is attached and then copied as a local file before
                        // onDone runs.
                        image.setFile(new File(filePath));
                        // 本地文件，还需要进行缓存拷贝预处理
                        copyImageToCacheDir(image);
                        onDone.run();
                    }

                    @Override
                    public void onFailure(String filePath) {
                        if (callback != null) {
                            callback.onProgress(com.quavatro.ingkee.common.R.string.share_sdk_compress_image_failed);
                            callback.onFailed();
                        }
                    }
                });
    }

    private boolean isStorageAvailable() {
        if (TextUtils.isEmpty(ImageCacheManager.getCachePath())) {
            ToastHelper.showDelayed("存储设备不可用");
            return false;
        }
        return true;
    }

    private ShareImage extractShareImage(ShareParams builder) {
        // Link parameters are excluded first; types not matched below also return null.
        if (builder == null || builder instanceof LinkShareParams) {
            return null;
        }

        ShareImage image = null;
        if (builder instanceof ImageShareParams) {
            ImageShareParams img = (ImageShareParams) builder;
            image = img.getImage();
        } else if (builder instanceof MutableImageShareParams) {
            MutableImageShareParams txt = (MutableImageShareParams) builder;
            image = txt.getImage();
        } else if (builder instanceof LayoutShareParams) {
            LayoutShareParams mp = (LayoutShareParams) builder;
            image = mp.getLayoutImage();
        } else if (builder instanceof WebAndImageShareParams) {
            WebAndImageShareParams mp = (WebAndImageShareParams) builder;
            image = mp.getImage();
        }

        return image;
    }

    public interface CompressCallback {
        void onProgress(int progressId);

        void onFailed();
    }
}
