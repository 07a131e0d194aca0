package com.quavatro.ingkee.mechanism.image;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.BlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import rx.Observable;
import rx.Subscription;

/**
 * Loads an image into a view, blurred by the given radius; unsubscribing before the load is
 * handed on leaves the view as it was. An empty url loads nothing.
 */
public class ImageLoadHelper {

    public static Subscription loadImage(final SimpleDraweeView view, String url,
                                         final ImageRequest.CacheChoice cacheChoice, final int blurRadius) {
        return Observable.just(url).filter(u -> !TextUtils.isEmpty(u)).subscribe(u -> view.setImageRequest(
                ImageRequestBuilder.newBuilderWithSource(Uri.parse(u)).setCacheChoice(cacheChoice)
                        .setPostprocessor(new BlurPostProcessor(blurRadius, view.getContext())).build()));
    }
}
