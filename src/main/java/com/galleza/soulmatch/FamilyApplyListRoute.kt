package com.galleza.soulmatch

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.galleza.soulmatch.family.apply.FamilyApplyListActivity

/**
 * "familyapplylist" (family_id): the join requests of a family; a blank or non-numeric id opens
 * nothing and reports false.
 */
class FamilyApplyListRoute : PageRouter() {

    override fun route(context: Context, uri: Uri, any: Any?, state: SettableLiveData<Boolean>) {
        val familyId = uri.getQueryParameter("family_id") ?: ""
        val id = familyId.toIntOrNull()
        if (familyId.isBlank() || !TextUtils.isDigitsOnly(familyId) || id == null) {
            state.postValue(false)
            return
        }
        FamilyApplyListActivity.Builder(context).start(id)
        state.postValue(true)
    }

    override fun pageName() = "familyapplylist"

    override fun requiresLogin() = true
}
