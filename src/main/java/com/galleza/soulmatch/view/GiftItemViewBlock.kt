/*
 * Builds styled text from a gift bulletin's content and highlights through applySpans under a
 * timeout, then sets it on a text view from the main dispatcher.
 */
package com.galleza.soulmatch.view

import android.widget.TextView
import com.galleza.soulmatch.applySpans
import com.galleza.soulmatch.http.ApiGiftBulletinBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

suspend fun CoroutineScope.giftItemViewBlock(
    data: ApiGiftBulletinBean,
    tvContent: TextView?
) {
    // The highlighted text is built off the main thread, limited to 300 ms
    val spannable: CharSequence = withTimeout(300L) {
        // Null text or content falls back to empty values, so applySpans never receives null.
        val content = data.text?.content ?: ""
        val highlights = data.text?.highlights ?: emptyList()
        applySpans(content, highlights)
    }

    launch(Dispatchers.Main) {
        tvContent?.text = spannable
    }
}
