package com.galleza.soulmatch

import androidx.lifecycle.ViewModelProvider
import android.view.View
import com.galleza.soulmatch.family.FamilyEntryActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MinePageFragment {

    companion object {
        /**
         * Every view model requested through this factory throws IllegalStateException instead of
         * being created.
         */
        private val parentViewModelProvider: () -> ViewModelProvider.Factory = {
            object : ViewModelProvider.Factory {
                override fun <T : BaseViewModel> create(modelClass: Class<T>): T {
                    throw IllegalStateException("parentViewModel does not init")
                }
            }
        }
    }

    private fun requestHideFamilyEntry() {
        val request: suspend FamilyEntryService.() -> Any? = { hideFamilyEntry() }
        val onError: (Exception) -> Unit = {}
    }

    class FamilyEntryClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // A click that ClickFilter rejects returns before any coroutine is launched.
            if (ImageUtil.isDoubleClick(v)) return
            // The activity is started on the main dispatcher because it works with the view's
            // context.
            GlobalScope.launch(Dispatchers.Main){
                FamilyEntryActivity.Builder(v.context).start()
            }.createOwnerLifecycleJob(v)
        }

    }

    class NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) {
                return
            }
            GlobalScope.launch(Dispatchers.Main) {
            }.createOwnerLifecycleJob(v)
        }

    }

    class FriendListClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            GlobalScope.launch(Dispatchers.Main) {
                FriendListActivity.Launcher(v.context, 1).start()
            }.createOwnerLifecycleJob(v)
        }
    }
}
