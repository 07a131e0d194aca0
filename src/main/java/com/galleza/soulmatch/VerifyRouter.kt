/*
 * Opens the user verification screen unless LinkManager.linkCheck fails or a one-to-one video link
 * is in progress. In those cases it posts false to state; otherwise it calls build on the builder
 * and posts true.
 */
package com.galleza.soulmatch

import android.content.Context
import android.net.Uri
import com.galleza.soulmatch.link.VideoLinkOne2OneActivity
import com.galleza.soulmatch.user.verify.UserVerifyActivity

class VerifyRouter : PageRouter() {

    override fun route(context: Context, uri: Uri, any: Any?, state: SettableLiveData<Boolean>) {
        if (!LinkManager.linkCheck() ||
            VideoLinkOne2OneActivity.isLinking()
        ) {
            state.postValue(false)
            return
        }

        UserVerifyActivity.Builder(context).build()
        state.postValue(true)
    }

    override fun pageName() = "verify"

    override fun requiresLogin() = false

    companion object
}
