/*
 * Sets the loading dialog's state text to the compressing label.
 */
package com.galleza.soulmatch

private class CompressingStateUpdate(private val outer: PostTimeline5) {

    fun invoke() {
        outer.loading.setStateText("压缩中")
    }
}
