/*
 * Reads the saved search history into the adapter's list, then shows the history panel and
 * refreshes the adapter if anything was added. The read and parse happen in run on the calling
 * thread, and only the view update is posted to the main thread through the given scope.
 */
package com.galleza.soulmatch.family.search

import android.view.View
import android.widget.LinearLayout
import com.galleza.soulmatch.R
import com.quavatro.ingkee.mechanism.config.Pickles
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HistoryLoad(
    private val scope: CoroutineScope,
    private val owner: FamilySearchActivity.HistoryAdapter
) : Runnable {
    override fun run() {
        val loaded = try {
            val key = FamilySearchActivity.getHistoryKey(owner.activity)
            // A missing key falls back to an empty string, which the blank check below skips.
            val saved = Pickles.getDefaultPickle().getOrDefault(key, "")
            var added = false
            // The history is stored as one "|"-separated string
            if (!saved.isNullOrBlank()) {
                // For example, "cat|dog" becomes the two keywords "cat" and "dog".
                val keywords = saved.split("|")
                if (keywords.isNotEmpty()) {
                    val history = FamilySearchActivity.HistoryAdapter.getHistory(owner)
                    if (history.isNotEmpty()) {
                        // Old entries are dropped first so that loading the history again does not
                        // duplicate keywords.
                        history.clear()
                    }
                    added = history.addAll(keywords)
                }
            }
            added
        } catch (e: Exception) {
            null
        }
        scope.launch(Dispatchers.Main) {
            // Comparing with true covers both false and null, so the panel stays as it is unless
            // keywords were actually added.
            if (loaded == true) {
                owner.activity.findViewById<LinearLayout>(R.id.searchHistory).visibility = View.VISIBLE
                owner.notifyDataSetChanged()
            }
        }
    }
}
