/*
 * Clears the saved search history when tapped, then hides the history panel, doing both in a
 * coroutine on the main thread.
 */
package com.galleza.soulmatch.family.search

import android.view.View
import android.widget.LinearLayout
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.createOwnerLifecycleJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ClearHistoryClickListener(private val activity: FamilySearchActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // A tap that the double-click check flags is ignored, so one burst of taps clears the
        // history only once.
        if (ImageUtil.isDoubleClick(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            FamilySearchActivity.getHistoryAdapter(activity).clearHistory()
            activity.findViewById<LinearLayout>(R.id.searchHistory).visibility = View.GONE
        }
        // The launched job is handed, together with the tapped view, to createOwnerLifecycleJob.
        createOwnerLifecycleJob(job, v)
    }
}
