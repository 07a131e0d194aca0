package com.galleza.soulmatch.view

import android.widget.TextView
import com.galleza.soulmatch.buildHighlightText
import com.galleza.soulmatch.http.ApiGiftBulletinBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

/**
 * Builds the highlighted text of a rank bulletin and shows it on the main thread.
 */
internal suspend fun CoroutineScope.loadRankItemView(data: ApiGiftBulletinBean, tvContent: TextView?) {
    // Missing text or highlights fall back to empty. Over 300 ms it throws and the view keeps its
    // old text.
    val content = withTimeout(300) {
        buildHighlightText(data.text?.content ?: "", data.text?.highlights ?: emptyList())
    }
    launch(Dispatchers.Main) { tvContent?.text = content }
}
