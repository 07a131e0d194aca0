package com.galleza.soulmatch

import com.quavatro.ingkee.mechanism.http.HttpSender
import com.quavatro.ingkee.network.http.response.HttpResult
import rx.Observable

/**
 * Asks /api/user/honors for the medal and voice-card state of the given users.
 */
object UserMedalApi {

    /**
     * includeAudit: whether cards still under review count as cards. The Observable is cold; the
     * caller subscribes.
     */
    fun fetchUserMedals(uids: List<Int>, includeAudit: Boolean): Observable<HttpResult<UserMedalList>> {
        val param = UserHonorsParam().apply {
            this.uids = uids
            card_include_audit = if (includeAudit) 1 else 0
        }
        return HttpSender.get(param, HttpResult(UserMedalList::class.java), null, 0.toByte())
    }
}
