/*
 * Routes the createvoicecard page by requesting the logged-in user's medal data.
 * VoiceCardStatusCallback then opens either that user's profile or the card creation screen.
 */
package com.galleza.soulmatch

import android.content.Context
import android.net.Uri

import com.quavatro.ingkee.network.http.DefaultSubscriber

class CreateVoiceCardAction : PageRouter() {

    companion object {
    }

    override fun route(context: Context, inkeUri: Uri, o: Any?, flag: SettableLiveData<Boolean>) {
        val loginUid = UserManager.getInstance().loginUid
        UserMedalApi.fetchUserMedals(listOf(loginUid), false)
            .doOnNext(VoiceCardStatusCallback(loginUid, context))
            .subscribe(DefaultSubscriber("request user voice card status error.$loginUid"))
        // Posted right after subscribing and before any response arrives, so the flag does not
        // report whether a screen was opened.
        flag.postValue(true)
    }

    override fun pageName(): String {
        return "createvoicecard"
    }

    override fun requiresLogin(): Boolean {
        return true
    }
}
