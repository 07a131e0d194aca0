/*
 * Turns a "userprivilege" link, which requires login, into a launch of the privilege screen. The
 * tabtype query picks the tab and the optional subtype query picks a sub tab. The flag is posted
 * true once the launch has run.
 */
package com.galleza.soulmatch

import android.content.Context
import android.net.Uri
import android.text.TextUtils

class UserPrivilegeRoute : PageRouter() {

    companion object {
        private const val TAB_TYPE = "tabtype"
        private const val SUB_TYPE = "subtype"

        private const val TYPE_PORTRAIT_FRAME = "headframe"
        private const val TYPE_MEDAL = "medal"
        private const val TYPE_CAR = "vehicle"
        private const val TYPE_ENTER_EFFECTS = "joineffect"
    }

    override fun pageName() = "userprivilege"

    override fun requiresLogin() = true

    override fun route(context: Context, inkeUri: Uri, extra: Any?, flag: SettableLiveData<Boolean>) {
        val type = inkeUri.getQueryParameter(TAB_TYPE) ?: ""
        val subType = inkeUri.getQueryParameter(SUB_TYPE) ?: ""

        AppLog.verbose("UserPrivilegeRoute tabtype = $type".formatLogMessage())
        // An unknown or missing tabtype falls back to PORTRAIT_FRAME, the same tab that
        // "headframe" selects.
        val privilegeType = when (type) {
            TYPE_ENTER_EFFECTS -> UserPrivilegeActivity.PrivilegeType.ENTER_EFFECTS
            TYPE_PORTRAIT_FRAME -> UserPrivilegeActivity.PrivilegeType.PORTRAIT_FRAME
            TYPE_CAR -> UserPrivilegeActivity.PrivilegeType.CAR
            TYPE_MEDAL -> UserPrivilegeActivity.PrivilegeType.MEDAL
            else -> UserPrivilegeActivity.PrivilegeType.PORTRAIT_FRAME
        }

        // A missing subtype becomes "" and uses the launcher overload that takes no sub type.
        if (subType.isEmpty()) {
            UserPrivilegeActivity.Launcher(context, privilegeType).start()
        } else {
            // Digit strings are parsed and anything else becomes 1, so "3" gives 3 and "abc" gives
            // 1. A digit string beyond the Int range makes parseInt throw a NumberFormatException.
            val subTypeVal = if (TextUtils.isDigitsOnly(subType)) {
                Integer.parseInt(subType)
            } else {
                1
            }
            UserPrivilegeActivity.Launcher(context, privilegeType, subTypeVal).start()
        }
        flag.postValue(true)
    }
}
