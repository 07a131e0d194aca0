/*
 * Ignores a click when ImageUtil.isDoubleClick reports it; else runs adapter.onDetailClick(view)
 * in a GlobalScope coroutine on Dispatchers.Main and hands the job and view to
 * createOwnerLifecycleJob.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PrivilegeDetailClickListener(
    private val adapter: UserPrivilegePageFragment.PrivilegeAdapter,
    private val itemId: Int,
    private val item: Any
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (!ImageUtil.isDoubleClick(view)) {
            val job = GlobalScope.launch(Dispatchers.Main) { adapter.onDetailClick(view) }
            createOwnerLifecycleJob(job, view)
        }
    }
}
