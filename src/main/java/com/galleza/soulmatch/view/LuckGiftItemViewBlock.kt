/*
 * Builds two styled texts from a gift bulletin, the main one from content and highlights and the
 * second from content_sub and subHighlights, then sets both on their views from one
 * main-dispatcher coroutine.
 */
package com.galleza.soulmatch.view

import android.widget.TextView
import com.galleza.soulmatch.applySpans
import com.galleza.soulmatch.http.ApiGiftBulletinBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

suspend fun CoroutineScope.luckGiftItemViewBlock(
    data: ApiGiftBulletinBean,
    tvLuckSendMessage: TextView?,
    tvLuckGiftMessage: TextView?
) {
    // Each highlighted text is built off the main thread, limited to 300 ms
    val messageSpannable: CharSequence = withTimeout(300L) {
        val content = data.text?.content ?: ""
        val highlights = data.text?.highlights ?: emptyList()
        applySpans(content, highlights)
    }
    // Runs only after the first block finishes; if either withTimeout throws, the function exits
    // before the launch, so neither view is updated.
    val subMessageSpannable: CharSequence = withTimeout(300L) {
        val contentSub = data.text?.content_sub ?: ""
        val subHighlights = data.text?.subHighlights ?: emptyList()
        applySpans(contentSub, subHighlights)
    }

    launch(Dispatchers.Main) {
        tvLuckSendMessage?.text = messageSpannable
        tvLuckGiftMessage?.text = subMessageSpannable
    }
}
