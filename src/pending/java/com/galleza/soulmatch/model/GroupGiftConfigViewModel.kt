package com.galleza.soulmatch.model

import com.galleza.soulmatch.ApiRequester
import com.galleza.soulmatch.GiftConfigService
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.http.SendGiftConfigBean
import com.galleza.soulmatch.requestScope
import kotlinx.coroutines.Deferred

/**
 * Each read of groupGiftConfig sends a fresh fetch bound to this model's request scope, so hold
 * the Deferred rather than reading it twice.
 */
class GroupGiftConfigViewModel: BaseViewModel() {

    // Starts a new request on every access
    val groupGiftConfig: Deferred<SendGiftConfigBean>
        get() = ApiRequester.request(
            GiftConfigService::class.java,
            { it.fetchGroupGiftConfig() },
            { it.data },
            scope = requestScope(this)
        )

}
