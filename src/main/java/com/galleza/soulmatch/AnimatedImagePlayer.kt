package com.galleza.soulmatch

import android.graphics.drawable.Animatable
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo

/**
 * Plays the animated image (GIF or WebP) at uri in view. With autoPlay it runs as soon as it has
 * loaded; otherwise it waits for start(). A start() or stop() made before the image has loaded
 * takes effect when it arrives.
 */
class AnimatedImagePlayer(private val view: SimpleDraweeView, uri: String, autoPlay: Boolean) {

    private var wantRunning = autoPlay

    init {
        view.controller = Fresco.newDraweeControllerBuilder()
            .setUri(uri)
            .setAutoPlayAnimations(autoPlay)
            .setOldController(view.controller)
            .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                    if (wantRunning) animatable?.start() else animatable?.stop()
                }
            })
            .build()
    }

    private val animatable: Animatable?
        get() = view.controller?.animatable

    val isRunning: Boolean
        get() = animatable?.isRunning ?: false

    fun start() {
        wantRunning = true
        animatable?.start()
    }

    fun stop() {
        wantRunning = false
        animatable?.stop()
    }
}
