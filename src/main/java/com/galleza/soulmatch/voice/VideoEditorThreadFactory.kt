/*
 * Each call creates and starts a new HandlerThread, and quitting it is left to the caller.
 */
package com.galleza.soulmatch.voice

import android.os.HandlerThread
import kotlin.jvm.functions.Function0

internal object VideoEditorThreadFactory : Function0<HandlerThread> {

    override fun invoke(): HandlerThread {
        return HandlerThread("VideoEditor-Thread").apply { start() }
    }
}
