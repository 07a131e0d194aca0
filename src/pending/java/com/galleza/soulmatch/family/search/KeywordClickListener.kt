/*
 * Applies a tapped history keyword to the search by calling FamilySearchActivity.applyKeyword in a
 * main-thread coroutine, which is registered with the tapped view.
 */
package com.galleza.soulmatch.family.search

import android.view.View
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.createOwnerLifecycleJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class KeywordClickListener(
    private val holder: FamilySearchActivity.HistoryViewHolder,
    private val keyword: String
) : View.OnClickListener {
    override fun onClick(v: View) {
        // A tap that the double-click check flags is dropped, so one burst of taps applies the
        // keyword only once.
        if (ImageUtil.isDoubleClick(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            FamilySearchActivity.applyKeyword(holder.activity, keyword)
        }
        createOwnerLifecycleJob(job, v)
    }
}
