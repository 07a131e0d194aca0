/*
 * Routes a "userpage" link, which requires login, to the user profile screen, then always posts
 * true to flag.
 */
package com.galleza.soulmatch

import android.content.Context
import android.net.Uri
import android.text.TextUtils

class UserPageRoute : PageRouter() {

    companion object {

    }

    override fun pageName() = "userpage"

    override fun requiresLogin() = true

    override fun route(context: Context, inkeUri: Uri, extra: Any?, flag: SettableLiveData<Boolean>) {
        val uid = inkeUri.getQueryParameter("uid") ?: ""
        // An all-digit uid too large for Int passes this check, but toIntOrNull returns null, so
        // no screen opens.
        if (uid.isNotBlank() && TextUtils.isDigitsOnly(uid)) {
            uid.toIntOrNull()?.let { UserInfoActivity.Builder(context, it).start() }
        }
        flag.postValue(true)
    }
}
