package com.galleza.soulmatch

import android.app.Activity
import android.net.Uri
import androidx.lifecycle.Observer
import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.galleza.soulmatch.repository.user.UserModelWrapper

class CompleteInfoCheckModule : CheckModule() {
    override fun pick(activity: Activity, nextFlag: SettableLiveData<Boolean>, link: Uri?) {
        val prefs = PrefsStore("CompleteInfoCheckModule")

        val manager = UserManager.ins()

        // Redirects when the stored uid differs from the login uid, then stores the login uid so
        // that user skips this branch next time.
        if (manager.onChange() && prefs.getValue("userId", -1).toInt() != manager.getLoginUid()) {
            prefs.putValue("userId", false, manager.getLoginUid())
            CompleteInfoActivity.CompleteInfoRouter(activity, link).start()
            // nextFlag is true whenever the completion screen was started, and false when the flow
            // continues.
            nextFlag.postValue(true)
            // Only the launcher is finished, so going back does not return to it.
            if (activity is LauncherActivity) {
                activity.finish()
            }
            return
        }

        NetworkRequester.request(
            UserStatusService::class.java, {
                it.submitDefaultAdultBirth()
            }, { res ->
                val info = res.getData()
                // Missing response data counts as complete, so the flow continues.
                val complete = info?.requiredComplete ?: true
                if (complete) {
                    nextFlag.postValue(false)
                } else {
                    CompleteInfoActivity.CompleteInfoRouter(activity, link).start()
                    nextFlag.postValue(true)
                    if (activity is LauncherActivity) {
                        activity.finish()
                    }
                }
            }, {
                // Both failure paths fall back to checking the stored user model.
                checkUserInfo(activity, nextFlag, link)
            },
            error = { _ ->
                checkUserInfo(activity, nextFlag, link)
            },
            clz = RequestKey::class.java
        )
    }

    /**
     * 用户信息完整性校验
     */
    private fun checkUserInfo(activity: Activity, nextFlag: SettableLiveData<Boolean>, link: Uri?) {
        // Without an OwnerActivity there is nothing to observe with, so the check passes.
        val owner = activity as? OwnerActivity ?: run {
            nextFlag.postValue(false)
            return
        }
        val im = UserManager.ins()
        val currentId = im.getLoginUid()
        val model = UserModelStore.getInstance(currentId)

        ObserveHelper.observeUserOnce(model, owner, Observer<Any?> { wrapper: UserModelWrapper? ->
            wrapper?.let {
                val userEntity = it.getUser()
                val isComplete = isInfoComplete(userEntity)
                if (isComplete) {
                    nextFlag.postValue(false)
                } else {
                    CompleteInfoActivity.CompleteInfoRouter(activity, link).start()
                    nextFlag.postValue(true)
                    if (activity is LauncherActivity) {
                        activity.finish()
                    }
                }
            }
        })
    }

    /**
     * 始终返回true，表示用户信息视为完整
     */
    private fun isInfoComplete(entity: UserModelEntity): Boolean {
        return true
    }

    companion object
}
