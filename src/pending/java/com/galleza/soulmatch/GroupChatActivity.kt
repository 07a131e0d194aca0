package com.galleza.soulmatch

import android.content.Context
import android.view.View
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.lifecycleScope
import com.galleza.soulmatch.http.ApiChatGroupGroupsInfoBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GroupChatActivity {
    /**
     * Each call asks the owner for its factory, so the owner is only read when the value is
     * needed.
     */
    class ViewModelFactoryProvider1(private val owner: ComponentActivity) : () -> ViewModelProvider.Factory {
        override fun invoke() = owner.defaultViewModelProviderFactory
    }

    class ViewModelStoreProvider2(private val owner: ComponentActivity) : () -> ViewModelStore {
        override fun invoke() = owner.viewModelStore
    }

    class ViewModelFactoryProvider3(private val owner: ComponentActivity) : () -> ViewModelProvider.Factory {
        override fun invoke() = owner.defaultViewModelProviderFactory
    }

    class ViewModelStoreProvider4(private val owner: ComponentActivity) : () -> ViewModelStore {
        override fun invoke() = owner.viewModelStore
    }

    class ViewModelFactoryProvider5(private val owner: ComponentActivity) : () -> ViewModelProvider.Factory {
        override fun invoke() = owner.defaultViewModelProviderFactory
    }

    class ViewModelStoreProvider6(private val owner: ComponentActivity) : () -> ViewModelStore {
        override fun invoke() = owner.viewModelStore
    }

    /**
     * Stands in where a result callback is required but the outcome is not needed.
     */
    private object NoOpBooleanCallback : (Boolean) -> Unit { override fun invoke(ok: Boolean) {} }
    private suspend fun GroupChatService.loadGroupsInfo() = getGroupsInfo()
    private class GroupJoinCallback(private val callback: (Boolean) -> Unit, private val liveId: Int, private val context: Context) : (ApiResult<ApiChatGroupGroupsInfoBean>) -> Unit {
        override fun invoke(result: ApiResult<ApiChatGroupGroupsInfoBean>) {
            val groupsResult = result.data
            val groups = groupsResult?.groups
            if (groupsResult != null && groups != null) {
                // A liveId of -1 takes the first group
                val targetGroup = if (liveId != -1) groups.firstOrNull { group -> group.liveId == liveId } else groups[0]
                if (targetGroup != null) {
                    // Copies the interval from the response onto the chosen group and falls back
                    // to 0 when the response omits it.
                    targetGroup.sendInterval = result.data?.sendInterval ?: 0
                    ApiRequester.request(
                        GroupChatService::class.java,
                        { checkJoinRoom(targetGroup.liveId) },
                        {
                            // The chat screen is opened before the caller is told of success.
                            GroupChatActivity.Launcher(context, targetGroup).launch()
                            callback(true)
                        },
                        { r ->
                            val message = r.errorMsg
                            // A blank or missing server message is replaced with a fixed text, so
                            // a toast is always shown.
                            ToastHelper.showDelayed(
                                if (message.isNullOrBlank()) "进入群聊失败" else message
                            )
                            callback(false)
                        }
                    )
                    // Returning here keeps the failure callback below from also firing once a join
                    // request has been sent.
                    return
                }
            }
            // Reached when the response has no data, no group list, or no group with the requested
            // liveId, so the caller always hears back once.
            callback(false)
        }
    }

    companion object {
        private class GiftWallClickListener(private val activity: GroupChatActivity) : View.OnClickListener {
                override fun onClick(view: View) {
                    // Clicks the guard rejects do nothing, so no coroutine starts for them.
                    if (ImageUtil.isDoubleClick(view)) {
                        return
                    }
                    GlobalScope.launch(Dispatchers.Main) {
                        updateActivateTimeIfNeeded(activity)
                        ensureGiftWallManager(activity)
                        activity.lifecycleScope.launch(Dispatchers.Main) {
                            // The gift wall update and tips hiding wait 100 ms after the manager
                            // setup above.
                            delay(100)
                            updateGiftWall(activity, null)
                            activity.giftTipsViewModel.setHideGiftWallTips()
                        }
                    }.createOwnerLifecycleJob(view)
                }
        }
    }

    private class ActionClickListener(private val activity: GroupChatActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            if (ImageUtil.isDoubleClick(view)) {
                return
            }
            GlobalScope.launch(Dispatchers.Main) {
                performClickAction(activity)
            }.createOwnerLifecycleJob(view)
        }
    }
}
