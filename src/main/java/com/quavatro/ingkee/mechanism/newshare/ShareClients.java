/*
 * Supplies one process-wide ShareClient and, on the first call to getGlobalShareClient, fills the
 * static suppliers of ShareSupplierRegistry with the application, a WeChat app id lookup, the Sina
 * config and an image loader. The nested ImageCacheLoader turns an image URL into a local file. It
 * names the file by the URL's hash code inside the given directory and reports that file at once
 * if it already exists. Otherwise it fetches the image through the Fresco pipeline and copies the
 * encoded bytes from Fresco's main disk cache to that file. Results reach the caller only through
 * the optional Callback.
 */
package com.quavatro.ingkee.mechanism.newshare;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.galleza.soulmatch.FileUtils;
import com.galleza.soulmatch.GlobalContext;
import com.galleza.soulmatch.ImageLoader;
import com.galleza.soulmatch.ShareClient;
import com.galleza.soulmatch.ShareSupplierRegistry;
import com.galleza.soulmatch.SinaConfig;
import com.quavatro.ingkee.base.share.core.ShareException;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.ingkee.base.utils.guava.Suppliers;
import com.quavatro.ingkee.mechanism.thirdpart.weixin.WXAccount;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Static holder: the private constructor blocks instances, and all state lives in static fields.
 */
public class ShareClients implements ProguardKeep {
    private ShareClients() {
    }

    /**
     * Comma-separated permission list, passed as the third argument of SinaConfig.
     */
    private static final String SINA_SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,invitation_write,follow_app_official_microblog";
    /**
     * Atomic so that two threads making the first call at once still register the suppliers only
     * once.
     */
    private static final AtomicBoolean hasInitialize = new AtomicBoolean(false);
    private static final SinaConfig SINA_CONFIG = new SinaConfig("YOUR_SINA_APP_KEY", "http://www.share-callback.example/ticker/invoke.html", ShareClients.SINA_SCOPE);
    /**
     * Created when the class loads, so the same instance is returned whether or not registration
     * has run.
     */
    private static ShareClient globalShareClient = new ShareClient();

    /**
     * compareAndSet lets exactly one caller run the registration. Each supplier keeps the value
     * read at that moment; the WeChat app id is read at its first use (WXAccount keeps it), since
     * its name is a hidden string that stops there: only the WeChat paths stop, not every
     * activity result that passes through here.
     */
    public static ShareClient getGlobalShareClient() {
        // Registers the share dependencies only on the first call
        if (hasInitialize.compareAndSet(false, true)) {
            ShareSupplierRegistry.clientSupplier = Suppliers.ofInstance(GlobalContext.getApplication());
            // A method reference rather than Suppliers.ofInstance, so each get() on this supplier
            // delegates to WXAccount.getAppId.
            ShareSupplierRegistry.appIdSupplier = WXAccount::getAppId;
            ShareSupplierRegistry.sinaConfigSupplier = Suppliers.ofInstance(SINA_CONFIG);
            // Routes share image loading through the Fresco-backed ImageCacheLoader below.
            ShareSupplierRegistry.imageLoaderSupplier = Suppliers.ofInstance(ImageCacheLoader.getInstance());
        }
        return globalShareClient;
    }

    /**
     * Stateless ImageLoader kept as one eagerly built instance, so all share clients reuse it.
     */
    static class ImageCacheLoader implements ImageLoader {
        private static final ImageCacheLoader INSTANCE;
        static {
            INSTANCE = new ImageCacheLoader();
        }
        private ImageCacheLoader() {
        }
        public static ImageLoader getInstance() {
            return INSTANCE;
        }


        /**
         * onStart fires synchronously before the fetch. The subscriber callbacks run on the UI
         * thread, at once if already there. Exactly one of onSuccess or onFailure follows for each
         * outcome.
         */
        private void downloadImage(final String url, final String destPath, final Callback callback) {
            if (callback != null) {
                callback.onStart();
            }
            ImageRequest imageRequest = ImageRequest.fromUri(url);
            // The decoded result is not used. After it arrives, the code reads the encoded bytes
            // for the same URL from the main disk cache.
            DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, null);
            dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                @Override
                public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    CloseableReference<CloseableImage> result = dataSource.getResult();
                    // A finished fetch with no result counts as a failure.
                    if (result == null) {
                        if (callback != null) {
                            callback.onFailure(url);
                        }
                        return;
                    }
                    // Only the disk copy is needed, so the decoded image reference is released at
                    // once.
                    CloseableReference.closeSafely(result);
                    // Copy the encoded image from Fresco's disk cache to the target path
                    ImageRequest imageRequest = ImageRequest.fromUri(url);
                    // The key is built from a fresh request for the same URL, so it matches the
                    // key the pipeline used for the encoded image.
                    CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
                    BinaryResource binaryResource = Fresco.getImagePipelineFactory().getMainFileCache().getResource(cacheKey);
                    // getResource yields null when the entry is not in the main disk cache. The
                    // instanceof check is false for null, so that case falls through to onFailure.
                    if (binaryResource instanceof FileBinaryResource) {
                        File file = ((FileBinaryResource) binaryResource).getFile();
                        try {
                            FileUtils.copyFile(file, new File(destPath));
                            if (callback != null) {
                                callback.onSuccess(destPath);
                            }
                            // Returning here keeps onFailure from also firing after a successful
                            // copy.
                            return;
                        } catch (IOException e) {
                            // A failed copy is only logged, then reported through onFailure below.
                            e.printStackTrace();
                        }
                    }
                    if (callback != null) {
                        callback.onFailure(url);
                    }

                }

                @Override
                public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    if (callback != null) {
                        callback.onFailure(url);
                    }
                }
            }, UiThreadImmediateExecutorService.getInstance());
        }

        @Override
        public final void load(String url, String destPath, Callback callback) {
            // Null or empty URL fails at once, passing the same value to onFailure.
            if (TextUtils.isEmpty(url)) {
                if (callback != null) {
                    callback.onFailure(url);
                }
                return;
            }
            String cachePath = resolveCachePath(GlobalContext.getAppContext(), url, destPath);
            // Null means the path could not be made, for example because there is no context or
            // the directory could not be created.
            if (TextUtils.isEmpty(cachePath)) {
                if (callback != null) {
                    callback.onFailure(url);
                }
                return;
            }
            File cacheFile = new File(cachePath);
            if (cacheFile.exists()) {
                if (callback != null) {
                    callback.onSuccess(cacheFile.getAbsolutePath());
                }
                return;
            }
            // Only reached when no cached file exists. The download writes to the same cachePath,
            // so the next load of this URL takes the early-exit branch.
            downloadImage(url, cachePath, callback);
        }

        // The cache file is named after the URL's hash code inside destDir
        private String resolveCachePath(Context context, String url, String destDir) throws ShareException {
            // Returns null for missing input, and load turns that into onFailure.
            if (context == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(destDir)) {
                return null;
            }
            File destFileDir = new File(destDir);
            // The file name is the decimal hash code, which may be negative. For example, "ab"
            // gives 97*31+98 = 3105, so the file is destDir/3105.
            int hashCode = url.hashCode();
            File destFile = new File(destFileDir, String.valueOf(hashCode));
            if (destFile.exists()) {
                return destFile.getAbsolutePath();
            }
            // Creates the directory on demand. If it is absent and mkdirs fails, null is returned.
            if (destFileDir.exists() || destFileDir.mkdirs()) {
                return destFile.getAbsolutePath();
            }
            return null;

        }
    }
}
