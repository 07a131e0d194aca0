/*
 * Starts an async fetch of the fate list in the given scope. The Deferred yields a LuckDialog for
 * the returned users only when the response says to pop; otherwise it yields null.
 */
package com.galleza.soulmatch

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import com.galleza.soulmatch.http.ApiUserFateListBean

object FateDialogLoader : (FragmentActivity, CoroutineScope) -> Deferred<QueueDialog?> by ({ activity, globalScope ->
    globalScope.async {
        ApiRequester.fetch<UserExtraApi, ApiUserFateListBean, QueueDialog>(
            service = UserExtraApi::class.java,
            request = { getFateList() },
            transformer = { data ->
                data.users.takeIf { data.needPop() }?.let { users -> LuckDialog(activity, users) }
            },
            onError = FateLoadErrorHandler
        )
    }
})
