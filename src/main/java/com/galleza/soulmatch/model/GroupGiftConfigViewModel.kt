/*
 * Exposes the gift configuration request as a Deferred started in viewModelScope, so callers await
 * the result and the request is cancelled when the view model is cleared.
 */
package com.galleza.soulmatch.model

import androidx.lifecycle.viewModelScope
import com.galleza.soulmatch.ApiRequester
import com.galleza.soulmatch.GiftApi
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.http.SendGiftConfigBean
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

class GroupGiftConfigViewModel: BaseViewModel() {

    // Starts a new request on every access
    val groupGiftConfig: Deferred<SendGiftConfigBean?>
        get() = viewModelScope.async {
            // The last lambda returns its argument unchanged.
            ApiRequester.fetch(
                GiftApi::class.java,
                { it.getGiftConfig() },
                { it }
            )
        }

}
