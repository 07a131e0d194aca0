/*
 * Callback that reports a download's progress and state, both as plain integers.
 */
package com.galleza.soulmatch

internal interface DownloadProgressListener {

    fun onProgressChanged(progress: Int)
    fun onStateChanged(state: Int)
}
