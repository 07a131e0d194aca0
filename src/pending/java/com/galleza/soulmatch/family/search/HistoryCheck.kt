/*
 * Checks whether the default Pickle store holds the history key for the owning adapter's activity,
 * on whichever thread calls run.
 */
package com.galleza.soulmatch.family.search

import com.quavatro.ingkee.mechanism.config.Pickles
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HistoryCheck(
    private val scope: CoroutineScope,
    private val owner: FamilySearchActivity.HistoryAdapter
) : Runnable {
    override fun run() {
        val has = try {
            val key = FamilySearchActivity.getHistoryKey(owner.activity)
            Pickles.getDefaultPickle().contains(key)
        } catch (e: Exception) {
            null
        }
        scope.launch(Dispatchers.Main) {
        }
    }
}
