package com.galleza.soulmatch.family.search

import android.view.View
import com.galleza.soulmatch.ClickThrottle
import com.galleza.soulmatch.ViewJobBinder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class KeywordClickListener(
    private val holder: FamilySearchActivity.HistoryViewHolder,
    private val keyword: String
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Repeated fast taps return early, so one burst of taps applies the keyword only once.
        if (ClickThrottle.isFastClick(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            // Applying the keyword touches views, so it runs on the main dispatcher.
            FamilySearchActivity.applyKeyword(holder.activity, keyword)
        }
        ViewJobBinder.bind(job, v)
    }
}
