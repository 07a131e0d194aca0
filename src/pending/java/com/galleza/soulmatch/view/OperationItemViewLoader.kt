package com.galleza.soulmatch.view

import android.widget.TextView
import com.galleza.soulmatch.buildHighlightText
import com.galleza.soulmatch.http.ApiGiftBulletinBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

/**
 * Builds the highlighted main and sub text of an operation bulletin and shows them on the main thread.
 */
internal suspend fun CoroutineScope.loadOperationItemView(data: ApiGiftBulletinBean, tvContent: TextView?, tvSubContent: TextView?) {
    // If either build takes over 300 ms it throws, and neither view is updated.
    val content = withTimeout(300) {
        buildHighlightText(data.text?.content ?: "", data.text?.highlights ?: emptyList())
    }
    val subContent = withTimeout(300) {
        buildHighlightText(data.text?.content_sub ?: "", data.text?.subHighlights ?: emptyList())
    }

    // Views are set only on the main thread, once both texts exist.
    launch(Dispatchers.Main) {
        tvContent?.text = content
        tvSubContent?.text = subContent
    }
}
