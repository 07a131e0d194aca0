package com.galleza.soulmatch

import android.graphics.drawable.Animatable
import android.net.Uri
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder

fun SimpleDraweeView.loadImageFitHeight(imagePath: String?) {
    // A null path returns before a controller is set, so the view keeps its previous image.
    if (imagePath == null) {
        return
    }

  // These params are read again when the image arrives, so the view's height must be fixed before
  // loading.
  val params= this.layoutParams

    val controllerListener = object : BaseControllerListener<ImageInfo>() {
        override fun onIntermediateImageSet(id: String, imageInfo: ImageInfo?) {
        }

        override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {

            if (imageInfo == null) {
                return
            }
            val imageHeight = imageInfo.height
            val imageWidth = imageInfo.width



            // Width follows the image's aspect ratio: a 400x200 image in a 300-high view gives
            // ratio 2.0 and width 600.
            var ratio:Float= imageWidth.toFloat()/ imageHeight

            var width:Int = (ratio * params.height).toInt()

            params.width=width

            // Reassigning layoutParams makes the view apply the new width.
            this@loadImageFitHeight.layoutParams=params

        }

        override fun onFailure(id: String, throwable: Throwable?) {
            throwable?.printStackTrace()
        }
    }
    val controller: DraweeController = Fresco.newDraweeControllerBuilder()
            .setControllerListener(controllerListener)
            .setUri(Uri.parse(imagePath)).build()
    this.controller = controller
}

/**
 * Loads an emotion image (a WebP, possibly animated) through the given disk cache. Animations
 * start as soon as they are loaded. The previous controller is reused where it can be.
 */
fun SimpleDraweeView.loadImage(url: String?, cacheChoice: ImageRequest.CacheChoice) {
    loadAnimatedImage(url, cacheChoice, true)
}

/**
 * Loads a GIF or WebP through the given disk cache; autoPlay decides whether its animation
 * starts by itself once loaded.
 */
fun SimpleDraweeView.loadAnimatedImage(url: String?, cacheChoice: ImageRequest.CacheChoice, autoPlay: Boolean) {
    val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url ?: ""))
            .setCacheChoice(cacheChoice)
            .build()
    controller = Fresco.newDraweeControllerBuilder()
            .setImageRequest(request)
            .setAutoPlayAnimations(autoPlay)
            .setOldController(controller)
            .build()
}
