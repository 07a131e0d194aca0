/*
 * Empties the search box and resets the shown results when tapped, doing the work in a main-thread
 * coroutine and skipping taps flagged as double clicks.
 */
package com.galleza.soulmatch.family.search

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.createOwnerLifecycleJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ClearSearchClickListener(private val activity: FamilySearchActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            activity.findViewById<AppCompatEditText>(R.id.searchKeyword).setText(null)
            // The keyword is cleared before showResults runs, and an empty list is passed so no
            // earlier results remain on screen.
            FamilySearchActivity.showResults(activity, true, emptyList(), 1073741823)
        }
        // The launched job is registered with the tapped view through createOwnerLifecycleJob.
        createOwnerLifecycleJob(job, v)
    }
}
