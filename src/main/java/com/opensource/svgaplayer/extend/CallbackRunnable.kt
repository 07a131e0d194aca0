/*
 * Packages a parsed entity with its completion callback as a Runnable, so onComplete can be posted
 * and later run on a Handler's thread.
 */
package com.opensource.svgaplayer.extend

import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

internal class CallbackRunnable(
    private val entity: SVGAVideoEntity,
    private val parser: InkeSVGAParser,
    private val callback: SVGAParser.ParseCompletion
) : Runnable {
    override fun run() {
        callback.onComplete(entity)
    }

}
