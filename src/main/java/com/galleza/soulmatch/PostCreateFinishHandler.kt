/*
 * Callable that dismisses the given upload progress dialog when invoked, with no other effect.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.voice.widget.UploadProgressDialog

internal class PostCreateFinishHandler(private val loading: UploadProgressDialog) : () -> Unit {
    override fun invoke() {
        loading.dismiss()
    }
}
