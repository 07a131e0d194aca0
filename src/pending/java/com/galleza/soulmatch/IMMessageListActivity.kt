package com.galleza.soulmatch

import androidx.lifecycle.ViewModelProvider
import android.Manifest
import android.animation.Animator
import android.content.pm.PackageManager
import android.view.View
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.galleza.soulmatch.http.ApiCommonInvitePeerRealAuthBean
import com.galleza.soulmatch.link.VideoLinkOne2OneActivity
import com.galleza.soulmatch.viewmodel.GiftTipsViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.reflect.KMutableProperty0

class IMMessageListActivity {

    class ConnectSuccessListener(private val activity: IMMessageListActivity):
        View.OnClickListener {
        override fun onClick(v: View?) {
            // A click inside the debounce window is dropped before any coroutine starts.
            if (ImageUtil.isDoubleClick(v)) {
                return
            }
            GlobalScope.launch(Dispatchers.Main) {
                activity.hidePanelAndKeyboard()
                activity.activityScope.launch {
                    // Waits 100 ms after the panel and keyboard are hidden before the profile
                    // screen opens for the peer.
                    delay(100L)
                    UserInfoActivity.Builder(activity, activity.peerUserId).start()
                }
            }.track(v)
        }

    }

    class IntimacyClickListener(private val activity: IMMessageListActivity):
        View.OnClickListener {
        override fun onClick(v: View?) {
            if (ImageUtil.isDoubleClick(v)) {
                return
            }
            GlobalScope.launch(Dispatchers.Main) {
                activity.intimacyProgressLayout?.let { layout ->
                    if (layout.visibility == View.VISIBLE) {
                        activity.intimacyProgressView?.hide()
                    } else {
                        activity.intimacyProgressView?.show()
                    }
                }
                // Creating the view runs after the toggle, so a layout without a view is only
                // created and shown, never hidden.
                if (activity.intimacyProgressView == null) {
                    activity.showIntimacyProgressView()
                }
            }.track(v)
        }
    }

    internal object GiftTipsViewModelProvider: () -> ViewModelProvider.Factory {
        override fun invoke(): ViewModelProvider.Factory {
            return object: ViewModelProvider.Factory {
                override fun <T: BaseViewModel?> create(modelClass: Class<T>): T {
                    // Always builds a GiftTipsViewModel, whatever modelClass is asked for.
                    return GiftTipsViewModel() as T
                }
            }
        }
    }

    inner class ImageSubmitResult(private val result: Any?, private val submittedList: List<Image>) {
        operator fun invoke() {
            @Suppress("UNCHECKED_CAST")
            val list = result as List<String>?
            AppLog.debug(formatLogMessage("submit ${submittedList.toJsonString()}"))
            // A null or empty result sends nothing and leaves the cache alone.
            if (!list.isNullOrEmpty()) {
                // Fewer paths came back than images were submitted, so the cache is cleared before
                // the returned ones are sent.
                if (list.size < submittedList.size) {
                    FileUtils.instance.clearCache(this@IMMessageListActivity)
                }
                list.forEach { s ->
                    messageManager?.sendImageMessage(s)
                }
            }
        }
    }

    class CameraClickListener : View.OnClickListener {
        val activity: IMMessageListActivity

        constructor(activity: IMMessageListActivity) {
            this.activity = activity
        }

        override fun onClick(v: View?) {
            if (ImageUtil.isDoubleClick(v)) {
                return
            }
            GlobalScope.launch(Dispatchers.Main) {
                activity.hideEmotionLayer()
                // 线路是否正常？
                if (!LinkCheck.instance.linkCheck()) {
                    return@launch
                }
                // 有没有在视频通话？
                if (VideoLinkOne2OneActivity.isLinkBusy()) {
                    return@launch
                }
                AppLog.debug(formatLogMessage("onCameraClick(): $v"))
                if (PermissionUtils.checkPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                    PermissionUtils.checkPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    PermissionUtils.checkPermission(
                        activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    val pendingPicture = PendingRequests.remainingImages(activity)
                    // With all three permissions granted, a count above zero shows nothing here;
                    // only zero or less shows the toast.
                    if (pendingPicture <= 0) {
                        ToastHelper.showDelayed("请打开照相机权限")
                    }
                } else {
                    // Asks for all three permissions together, even if only one is missing.
                    PermissionRequester.requestPermissions(
                        activity,
                        arrayOf(
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ),
                        0
                    )
                }
            }.track(v)
        }
    }

    private class InviteFailureTips: (ApiResult<ApiCommonInvitePeerRealAuthBean?>) -> Unit {
        override fun invoke(result: ApiResult<ApiCommonInvitePeerRealAuthBean?>) {
            // A missing, empty or blank tip falls back to the default failure text.
            ToastHelper.showDelayed(result.getOrIgnore()?.tips?.takeUnless { tips -> tips.isBlank() } ?: "邀请失败")
        }
    }

    private class InviteSuccessTips: (ApiResult<ApiCommonInvitePeerRealAuthBean?>) -> Unit {
        override fun invoke(result: ApiResult<ApiCommonInvitePeerRealAuthBean?>) {
            // A missing, empty or blank tip falls back to the default success text.
            ToastHelper.showDelayed(result.getOrIgnore()?.tips?.takeUnless { tips -> tips.isBlank() } ?: "邀请成功")
        }
    }

    private class DismissLoadingCallback(private val loading: LoadingDialog) : (ApiResult<ApiCommonInvitePeerRealAuthBean?>) -> Unit {
        override fun invoke(p1: ApiResult<ApiCommonInvitePeerRealAuthBean?>) {
            // Dismisses on any result, so the loading dialog never outlives the call.
            loading.dismiss()
        }
    }

    /**
     * Reads and writes of freeTipsAnim through this reference act on this activity's property.
     */
    private val freeTipsAnimReference: KMutableProperty0<Animator> = this::freeTipsAnim
}
