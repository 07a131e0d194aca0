package com.galleza.soulmatch

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

/**
 * Builds a LuckDialog only when needPop() is true and the user list is non-null. Otherwise it
 * yields null.
 */
object FateDialogLoader : (FragmentActivity, CoroutineScope) -> Deferred<Dialog?> by ({ activity, globalScope ->
    RequestLauncher.launchAsync(
        service = ApiV2MessageService::class.java,
        onEachRequest = { getHydrangeaList() },
        onEachSuccess = { result ->
            result.data?.users?.takeIf { result.data?.needPop() == true }?.let { users -> LuckDialog(activity, users) }
        },
        onFailure = FateLoadErrorHandler,
        scope = globalScope,
        requestTag = FateListRequestTag::class.java
    )
})
