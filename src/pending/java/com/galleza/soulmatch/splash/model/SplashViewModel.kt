/*
 * Checks a login session. It first fetches a token, then calls AccountCtrl.checkSession with the
 * session and that token, and publishes one UserCheckSessionResultModel to a LiveData.
 * checkLoginSession starts the chain and returns the LiveData at once, and the nested actions fill
 * it later. Server failures, missing data and thrown errors all become a model with dm_error and
 * error_msg set, so observers never receive an exception.
 */
package com.galleza.soulmatch.splash.model

import com.galleza.soulmatch.ApiResult

import android.util.Log
import androidx.lifecycle.LiveData
import com.galleza.soulmatch.SettableLiveData
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.TokenProvider
import com.galleza.soulmatch.base.BaseViewModel
import com.quavatro.tenon.login.model.AccountCtrl
import com.quavatro.tenon.login.model.UserCheckSessionResultModel
import java.util.concurrent.TimeUnit
import rx.functions.Action1

class SplashViewModel : BaseViewModel() {

    /**
     * One instance is shared by every call, so a later check overwrites the value of an earlier
     * one.
     */
    private val checkSessionResult = SettableLiveData<UserCheckSessionResultModel>()

    fun checkLoginSession(session: String): LiveData<UserCheckSessionResultModel> {
        TokenProvider.fetcher.fetch().subscribe(CheckSessionAction(session))
        return checkSessionResult
    }

    inner class CheckSessionAction(private val session: String) : Action1<String> {
        override fun call(t: String) {
            // timeout ends the request after 4 seconds with an error that goes to ErrorAction; the
            // subscription is passed to watch().
            watch(AccountCtrl.checkSession(null, session, t).timeout(4, TimeUnit.SECONDS).subscribe(
                    ResponseAction(), ErrorAction()
            ))
        }

        inner class ResponseAction : Action1<ApiResult<UserCheckSessionResultModel>?> {
            override fun call(t: ApiResult<UserCheckSessionResultModel>?) {
                // A null result leaves the LiveData unchanged.
                t?.also {
                    if (!it.isSuccess) {
                        AppLog.error("check login session failed [code:${it.code()}][msg:${it.msg}]")
                        checkSessionResult.value = UserCheckSessionResultModel().apply {
                            // Code 604 becomes dm_error 0 with is_expire set, while any other code
                            // is copied as is, so code 500 gives dm_error 500.
                            if (it.code() == 604) {
                                dm_error = 0
                                is_expire = true
                            } else {
                                dm_error = it.code()
                            }
                            error_msg = it.msg
                        }
                    } else {
                        // A success that carries no data is reported as dm_error 10002.
                        if (it.data() == null) {
                            checkSessionResult.value = UserCheckSessionResultModel().apply { dm_error = 10002 }
                        } else checkSessionResult.value = it.data()
                    }
                }

            }

        }

        inner class ErrorAction : Action1<Throwable> {
            override fun call(t: Throwable) {
                // postValue can be called from any thread, and timeouts land here too; each thrown
                // error gives dm_error 10001 with the stack trace as error_msg.
                checkSessionResult.postValue(UserCheckSessionResultModel().apply {
                    dm_error = 10001
                    error_msg = Log.getStackTraceString(t)
                })
            }

        }
    }
}
