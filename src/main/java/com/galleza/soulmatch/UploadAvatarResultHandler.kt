/*
 * Handles the result of an avatar upload. On success it records the upload with UploadImageTrack,
 * waits for a token from TokenFetcher, then in the fragment's lifecycle scope sends the uploaded
 * URL and token to updateProfile. A successful response is parsed into a UserModel, turned into an
 * entity stamped with the current uid and the raw JSON, and pushed into the fragment's view model.
 * Any failure shows the server message or the net_tips string. The loading dialog is dismissed
 * when the profile call finishes, or at once if the upload itself failed.
 */
package com.galleza.soulmatch

import androidx.lifecycle.lifecycleScope
import com.galleza.soulmatch.AppHelpers.toEntity
import com.galleza.soulmatch.bean.UserDataBean
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.galleza.soulmatch.track.UploadImageTrack
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.mechanism.config.InkeConfig
import kotlinx.coroutines.launch

internal class UploadAvatarResultHandler(
    private val fragment: UserInfoEditFragment,
    private val loading: LoadingDialog,
    private val path: String
) : (UploadResult) -> Unit {
    override fun invoke(bean: UploadResult) {
        if (bean.isSuccess) {
            UploadImageTrack.report(1, path, bean.urlOrEmpty)
            // The profile update runs inside this subscription, once for each token emitted, so
            // the dialog stays open until a token arrives.
            val uploadObservable = TokenFetcher.fetchToken()
            // The uploaded avatar is saved to the profile together with the fetched token
            uploadObservable.subscribe { token ->
                fragment.lifecycleScope.launch {
                    // Any exception from the request becomes null, which sends control to the
                    // error branch with the generic network tip.
                    val data: UserDataBean? = try {
                        ApiRequester.service(UserApi::class.java).updateProfile(mapOf("portrait" to bean.urlOrEmpty,
                            "yd_token" to token))
                    } catch (e: Exception) {
                        null
                    }
                    // An errorCode of 0 with null data updates nothing and shows no message, but
                    // still reaches the dismissal below.
                    if (data != null && data.errorCode == 0) {
                      if (data.data != null) {
                        // A parse failure yields null and skips the update; the error is logged
                        // only in debug builds.
                        val userModel = try {
                            getGson().fromJson(data.data, UserModel::class.java)
                        } catch (e: Exception) {
                            if (InkeConfig.isDebugPkg) {
                                AppLog.error(e.toString())
                            }
                            null
                        }
                        // toEntity may also return null. The uid is overwritten with the current
                        // user's uid, and rawString keeps the unparsed JSON.
                        val updateUser: UserModelEntity? = userModel?.let { model ->
                            model.toEntity()?.also { userModelEntity ->
                                userModelEntity.uid = UserManager.ins().uid
                                userModelEntity.rawString = data.data
                            }
                        }
                        // Only a fully converted entity updates the view model and shows the fixed
                        // text.
                        if (updateUser != null) {
                            fragment.viewModel.glue.update(updateUser)
                            "更新头像成功".showDelayed()
                        }
                      }
                    } else {
                        // A non-blank server errorMsg is preferred; a null or blank one, including
                        // after a thrown request, falls back to net_tips.
                        val tips = data?.errorMsg
                        (if (!tips.isNullOrBlank()) tips else fragment.resources.getString(R.string.net_tips)).showDelayed()
                    }
                    // Errors from dismissing are swallowed so that they cannot crash the
                    // coroutine.
                    try {
                        loading.dismiss()
                    } catch (e: Exception) {

                    }
                }
            }
        } else {
            // When bean.url is non-null, it is shown as the message.
            loading.dismiss()
            (bean.url ?: fragment.resources.getString(R.string.net_tips)).showDelayed()
        }
    }
}
