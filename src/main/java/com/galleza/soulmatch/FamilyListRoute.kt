/*
 * Routes "familylist" links by starting the family entry screen. It needs a login and always posts
 * true once the start has been called.
 */
package com.galleza.soulmatch

import android.content.Context
import android.net.Uri
import com.galleza.soulmatch.family.FamilyEntryActivity

class FamilyListRoute : PageRouter() {

    companion object {


    }

    override fun pageName(): String {
        return "familylist"
    }

    override fun requiresLogin(): Boolean {
        return true
    }

    override fun route(context: Context, inkeUri: Uri, extra: Any?, flag: SettableLiveData<Boolean>) {
        FamilyEntryActivity.Builder(context).start()
        flag.postValue(true)
    }
}
