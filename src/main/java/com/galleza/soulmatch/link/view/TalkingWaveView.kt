/*
 * Displays a TalkingWaveDrawable as the background of a plain View and forwards start and stop to
 * that drawable.
 */
package com.galleza.soulmatch.link.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.galleza.soulmatch.TalkingWaveDrawable

class TalkingWaveView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val waveDrawable = TalkingWaveDrawable()

    init {
        // As the background, the drawable is sized to this view and drawn without an onDraw
        // override.
        background = waveDrawable
    }

    fun start() {
        waveDrawable.start()
    }

    fun stop() {
        waveDrawable.stop()
    }

}
