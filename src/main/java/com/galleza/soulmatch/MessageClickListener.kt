/*
 * Handles a click by ignoring it when ImageUtil.isDoubleClick reports true, and otherwise
 * launching a main-dispatcher coroutine that starts IMMessageListActivity for the fragment's
 * viewModel.userId. When viewModel.param is non-null, its fields then go to
 * BehaviorReporter.subscribe in a separate GlobalScope coroutine on the IO dispatcher, and any
 * exception from that call is caught there.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MessageClickListener(private val fragment: UserInfoFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ImageUtil.isDoubleClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            // requireContext throws if the fragment is no longer attached by the time this
            // coroutine runs.
            val context = fragment.requireContext()
            IMMessageListActivity.ActivityLauncher(context, fragment.viewModel.userId).start()
            fragment.viewModel.param?.let {
                val scope = GlobalScope
                scope.launch(Dispatchers.IO) {
                    try {
                        BehaviorReporter.subscribe(
                            it.sceneId,
                            it.itemId,
                            it.position,
                            it.behaviorValue,
                            it.token,
                            it.expr
                        )
                    } catch (exp: Exception) {
                    }
                    // Switch back to the main thread; nothing is left to do there.
                    scope.launch(Dispatchers.Main) {
                    }
                }
            }
        }.createOwnerLifecycleJob(view)
    }
}
