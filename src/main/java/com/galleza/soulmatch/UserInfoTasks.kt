package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiUserUpdateInfoParam
import com.galleza.soulmatch.repository.entity.UserModelEntity
import kotlinx.coroutines.runBlocking
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The login user's profile as the server has it; user is null when the reply carried none.
 */
class UserInitWrapper(val user: UserModelEntity?)

/**
 * Reads the login user's profile (api/user/info). The fetcher runs the request on the I/O
 * scheduler and emits on the main thread; a failed request emits a wrapper without user.
 */
object UserInitTask {
    fun fetcher(): Observable<UserInitWrapper?> = Observable.fromCallable<UserInitWrapper?> {
        val reply = try {
            runBlocking { ApiRequester.service(UserApi::class.java).getUserInfo(UserManager.ins().loginUid) }
        } catch (e: Exception) {
            AppLog.error("UserInitTask: $e")
            null
        }
        val data = reply?.data
        val user = if (reply != null && reply.errorCode == 0 && !data.isNullOrBlank()) {
            try {
                getGson().fromJson(data, UserModelEntity::class.java)
            } catch (e: RuntimeException) {
                null
            }
        } else null
        UserInitWrapper(user)
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

/**
 * Saves the given profile fields (api/user/update_info); null fields are left as they are. The
 * fetcher emits the saved profile as the server returned it (raw JSON) once the server accepted
 * it; when it did not, the server's message (or a general one) is shown and nothing is emitted.
 */
class UserUpdateTask(
    private val ydToken: String?,
    private val inviteCode: String?,
    private val birth: String?,
    private val gender: Byte?,
    private val nick: String?,
    private val portrait: String?
) {
    fun fetcher(): Observable<String?> = Observable.fromCallable {
        val param = ApiUserUpdateInfoParam(
            nick = nick,
            portrait = portrait,
            birth = birth,
            gender = gender?.toInt(),
            inviteCode = inviteCode,
            ydToken = ydToken ?: ""
        )
        try {
            runBlocking { ApiRequester.service(UserApi::class.java).updateInfo(param) }
        } catch (e: Exception) {
            AppLog.error("UserUpdateTask: $e")
            null
        }
    }.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .filter { reply ->
            val saved = reply != null && reply.errorCode == 0
            if (!saved) {
                ToastHelper.showDelayed(reply?.errorMsg?.takeIf { it.isNotBlank() } ?: "资料保存失败，请重试")
            }
            saved
        }
        .map { it?.data }
}
