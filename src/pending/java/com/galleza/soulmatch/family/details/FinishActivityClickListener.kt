package com.galleza.soulmatch.family.details

import android.view.View
import com.galleza.soulmatch.ClickDebouncer
import com.galleza.soulmatch.bindJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FinishActivityClickListener(
    private val activity: FamilyDetailActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) return
        // finish() is dispatched to the main thread and runs after onClick returns.
        val job = GlobalScope.launch(Dispatchers.Main) {
            activity.finish()
        }
        job.bindJob(v)
    }
}
