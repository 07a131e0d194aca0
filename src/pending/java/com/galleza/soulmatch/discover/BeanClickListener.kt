/*
 * Handles a click on a recommended user. It returns early when ImageUtil.isDoubleClick reports the
 * click. Otherwise it calls MessageClickTask with the holder, view and bean inside a GlobalScope
 * coroutine on the main dispatcher.
 */
package com.galleza.soulmatch.discover

import android.view.View
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.model.UserRecommendBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BeanClickListener(
    private val holder: DiscoverRecommendFragment.RecommendViewHolder,
    private val bean: UserRecommendBean
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ImageUtil.isDoubleClick(view)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            MessageClickTask(holder, view, bean)
        }
        // Ties the job's lifetime to the clicked view
        createOwnerLifecycleJob(job, view)
    }
}
