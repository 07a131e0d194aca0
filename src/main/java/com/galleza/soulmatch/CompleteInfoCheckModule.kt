/*
 * Decides at startup whether the logged-in user must be sent to CompleteInfoActivity, and reports
 * the outcome through nextFlag. The flag is true once that screen has been started, and false when
 * the check passes. The first login of a user id not yet recorded in the preferences goes straight
 * to the screen. Otherwise the server's info status decides. If that request fails, the first
 * non-null cached user model from UserRepository decides instead, observed through the activity's
 * lifecycle.
 */
package com.galleza.soulmatch

import android.app.Activity
import android.net.Uri
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.galleza.soulmatch.repository.user.UserModelWrapper

class CompleteInfoCheckModule : CheckModule() {
    override fun pick(activity: Activity, nextFlag: SettableLiveData<Boolean>, link: Uri?) {
        val prefs = activity.getSharedPreferences("CompleteInfoCheckModule", Context.MODE_PRIVATE)

        val manager = UserManager.ins()

        // The uid is compared with the stored one, so the first-login redirect happens at most
        // once per user id on this device; later runs fall through to the server check.
        if (manager.isFirstLogin() && prefs.getInt("userId", -1) != manager.getLoginUid()) {
            prefs.edit().putInt("userId", manager.getLoginUid()).apply()
            CompleteInfoActivity.CompleteInfoRouter(activity, link).start()
            nextFlag.postValue(true)
            // Only a LauncherActivity host is finished; any other host stays beneath the
            // completion screen.
            if (activity is LauncherActivity) {
                activity.finish()
            }
            return
        }

        // The third callback and onError both fall back to checking the locally cached model.
        ApiRequester.request(
            UserApi::class.java, {
                it.getInfoStatus()
            }, { res ->
                val info = res.getData()
                // Missing data, or a null requiredComplete, counts as complete, so the user
                // passes.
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
                checkUserInfo(activity, nextFlag, link)
            },
            onError = { _ ->
                checkUserInfo(activity, nextFlag, link)
            }
        )
    }

    /**
     * 用户信息完整性校验
     */
    private fun checkUserInfo(activity: Activity, nextFlag: SettableLiveData<Boolean>, link: Uri?) {
        // Without a lifecycle owner there is nothing to observe with, so the check passes.
        val owner = activity as? LifecycleOwner ?: run {
            nextFlag.postValue(false)
            return
        }
        val im = UserManager.ins()
        val currentId = im.getLoginUid()
        // The model is observed for the same uid that selects the repository instance.
        val model = ObservableLiveData(UserRepository.getInstance(currentId).observeModel(currentId))

        // Observed once: the first model decides, later changes are not checked again.
        model.observe(owner, object : Observer<UserModelWrapper?> {
          override fun onChanged(wrapper: UserModelWrapper?) {
            wrapper?.let {
                // Null wrappers are skipped without removing the observer, so it stays attached
                // until a non-null model arrives or the owner's lifecycle ends.
                model.removeObserver(this)
                val userEntity = it.user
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
