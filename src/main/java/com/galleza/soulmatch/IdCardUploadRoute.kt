/*
 * Opens the ID card upload screen for the user_id and status query parameters, posting false when
 * no user id could be read and true after launching.
 */
package com.galleza.soulmatch

import android.content.Context
import android.net.Uri

import com.galleza.soulmatch.user.idcard.UserIdCardActivity

class IdCardUploadRoute : PageRouter() {

    override fun route(context: Context, inkeUri: Uri, requestCode: Any?, flag: SettableLiveData<Boolean>) {
        var userId = -1
        var status = 0
        // malformed parameters keep the values parsed so far
        try {
            // Parsing is in order, so with user_id=12&status=x the user id stays 12, the status
            // stays 0, and the screen still opens.
            userId = inkeUri.getQueryParameter("user_id")?.toInt() ?: -1
            status = inkeUri.getQueryParameter("status")?.toInt() ?: 0
        } catch (e: NullPointerException) {
        } catch (e: NumberFormatException) {
        } catch (e: IllegalStateException) {
        }
        // A missing or non-numeric user_id leaves -1, so nothing is launched.
        if (userId == -1) {
            flag.postValue(false)
            return
        } else {
            UserIdCardActivity.Launcher(context, userId, status).launch()
        }

        flag.postValue(true)
    }

    override fun pageName(): String {
        return "idcardupload"
    }

    override fun requiresLogin(): Boolean {
        return true
    }

    companion object
}
