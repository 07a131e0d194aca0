/*
 * Click handler that starts VideoDateSelfEvaluateActivity from the owning MinePageFragment's
 * context, on the main thread, skipping taps that ImageUtil.isDoubleClick flags.
 */
package com.galleza.soulmatch

import android.view.View
import com.galleza.soulmatch.link.VideoDateSelfEvaluateActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SelfEvaluateClickListener(private val fragment: MinePageFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            // requireContext throws if the fragment is no longer attached when this coroutine
            // runs.
            VideoDateSelfEvaluateActivity.Starter().start(fragment.requireContext())
        }.createOwnerLifecycleJob(v)
    }
}
