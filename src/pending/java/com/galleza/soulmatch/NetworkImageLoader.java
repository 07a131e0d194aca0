/*
 * Loads a remote image into a view with an RxJava chain: it measures the view on the main thread,
 * downloads and decodes on a computation thread, stores the bitmap, then shows it on the main
 * thread. downloadBitmap opens the HTTP connection and passes the stream to decodeStream, which
 * buffers every byte, reads the image dimensions, picks a power-of-two sample size and decodes. A
 * failed download or decode yields null, which the chain drops, so nothing is saved or shown.
 */
package com.galleza.soulmatch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imageutils.BitmapUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NetworkImageLoader {

    /**
     * Downloads imgRes, decodes it at about a quarter of the view size, saves it under imgTag,
     * then shows it centre-cropped. Unsubscribe the returned Subscription to cancel.
     */
    public static Subscription loadInto(SimpleDraweeView simpleDraweeView, String imgRes, int imgTag) {

        // Each call creates its own holders, which carry the target size from the measuring step
        // to the decode step.
        final ValueHolder width = ValueHolder.of(null);
        final ValueHolder height = ValueHolder.of(null);

        final String key = imgRes;
        // Nothing runs until subscribe; the single URL then passes through each stage in order.
        Subscription subscription = Observable.just(key)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<String>() {    //obtain width & height
                    @Override
                    public void call(String url) {
                        // A view that has not been laid out yet has no positive width or height,
                        // so the screen size is used instead.
                        final int imageViewWidth = simpleDraweeView.getWidth() > 0 ? simpleDraweeView.getWidth() : GlobalContext.getDisplayMetrics2().widthPixels;
                        final int imageViewHeight = simpleDraweeView.getHeight() > 0 ? simpleDraweeView.getHeight() : GlobalContext.getDisplayMetrics2().heightPixels;

                        // For example, a 1080 px wide view gives a 270 px target.
                        width.setValue(imageViewWidth / 4);
                        height.setValue(imageViewHeight / 4);
                    }
                })
                .observeOn(Schedulers.computation())
                .map(new Func1<String, Bitmap>() {    //download & decode
                    @Override
                    public Bitmap call(String url) {
                        // The observeOn hop runs after the measuring step, so both holders are
                        // already set when they are read here.
                        Pair<Integer, Integer> target = new Pair<>(width.getValue(), height.getValue());
                        // Passing true makes decodeStream close the network stream; downloadBitmap
                        // closes it again in its finally block.
                        return downloadBitmap(url, true, target);    //download
                    }
                })
                .filter(new Func1<Bitmap, Boolean>() {
                    @Override
                    public Boolean call(Bitmap bitmap) {
                        // Dropping null skips saving and display, and the chain then completes
                        // without calling onError.
                        return bitmap != null;
                    }
                })
                .doOnNext(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        // Saving runs on the computation thread before the bitmap is shown.
                        BitmapStore.save(GlobalContext.getAppContext(), bitmap, imgTag);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        // View changes must happen on the UI thread, which is why
                        // observeOn(mainThread) comes before this step.
                        simpleDraweeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        simpleDraweeView.setImageBitmap(bitmap);
                    }
                })
                .subscribe(new Subscriber<Bitmap>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An exception from any stage, such as the save, ends the chain here and
                        // leaves the view unchanged.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                    }
                });
        // The method returns at once while the work carries on in the background.
        return subscription;

    }


    /**
     * Buffers the whole stream in memory. The input is closed here only when fromNetwork is true.
     * Returns null on read errors, unreadable dimensions or out-of-memory.
     */
    public static Bitmap decodeStream(InputStream in, boolean fromNetwork, Pair<Integer, Integer> target) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(32 * 1024);
        byte[] buffer = new byte[2048];
        byte[] result;
        try {
            int c;
            // The loop ends when read returns -1 at the end of the stream.
            while ((c = in.read(buffer)) > 0) {
                out.write(buffer, 0, c);
            }
            out.flush();
            result = out.toByteArray();
        } catch (final IOException e) {
            return null;
        } finally {
            // When fromNetwork is false, the caller still owns the stream and must close it.
            if (fromNetwork) {
                StreamUtils.closeQuietly(in);
            }

            StreamUtils.closeQuietly(out);
        }

        if (result == null) {
            return null;
        }

        // The dimensions are read from the image header without decoding any pixels.
        Pair<Integer, Integer> exactDimens = BitmapUtil.decodeDimensions(result);

        if (exactDimens == null) {
            return null;
        }
        // Starting at 1 means an image already inside the target, such as 200x100 against 270x270,
        // decodes at full size.
        int sampleSize = 1;

        // Doubles the sample size until both sides fit the target. For example, 4000x3000 with a
        // 270x270 target gives 16, which decodes at 250x187.
        while (true) {
            // A zero target, from a view narrower than 4 px, still ends because integer division
            // reaches 0; a 100 px side gives 128.
            if (exactDimens.first / sampleSize > target.first || exactDimens.second / sampleSize > target.second) {
                sampleSize <<= 1;
            } else {
                break;
            }
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inDither = false;
        // BitmapFactory works in powers of two, and the loop only produces powers of two, so this
        // value is used as it is.
        options.inSampleSize = sampleSize;
        // ARGB_8888 takes 4 bytes per pixel, so 250x187 needs about 187,000 bytes.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;


        try {
            return BitmapFactory.decodeByteArray(result, 0, result.length, options);
        } catch (OutOfMemoryError error) {
            return null;
        }
    }

    /**
     * Uses 5 s connect and read timeouts. URL and IO errors are logged and null is returned. The
     * stream and connection are closed here in every case.
     */
    public static Bitmap downloadBitmap(String imgRes, boolean fromNetwork, Pair<Integer, Integer> target) {
        URL USER_IMGS = null;
        InputStream urlInputStream = null;
        HttpURLConnection urlConnection = null;
        Bitmap result = null;
        try {
            USER_IMGS = new URL(imgRes);
            // The cast needs an http or https URL.
            urlConnection = (HttpURLConnection) USER_IMGS.openConnection();
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            urlConnection.connect();
            // For error statuses such as 404, getInputStream throws an IOException, so the method
            // returns null.
            urlInputStream = urlConnection.getInputStream();

            result = decodeStream(urlInputStream, fromNetwork, target);

        } catch (final MalformedURLException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            // This is still null if the connection or getInputStream failed.
            if (urlInputStream != null) {
                try {
                    urlInputStream.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != urlConnection) {
                urlConnection.disconnect();
            }
        }
        return result;
    }
}
