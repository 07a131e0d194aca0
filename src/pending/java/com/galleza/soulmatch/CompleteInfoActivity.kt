package com.galleza.soulmatch

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.soulmatch.link.VideoLinkOne2OneActivity
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import com.quavatro.ingkee.photoselector.album.PhotoInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CompleteInfoActivity {
    // 头像选择弹窗点击监听器
    private class AvatarChoiceListener(private val activity: CompleteInfoActivity) : IkBottomSheetDialog.MenuClickListener {
        override fun onMenuItemClick(dialog: DialogInterface?, which: Int) {
            when (which) {
                0 -> {  // 从相册选择
                    PhotoPicker.pickPhoto(activity, true, 1f, 4,
                        object : PhotoPicker.PhotoPickCallback {
                            override fun onPhotosPicked(list: List<PhotoInfo>) {
                                // Only the first picked photo is used. An empty list or a blank
                                // path uploads nothing.
                                if (list.isNotEmpty()) {
                                    if (!list[0].path.isNullOrBlank()) {
                                        activity.uploadAvatar(list[0].path)
                                    }
                                }
                            }
                        })
                }
                1 -> {  // 拍一张照片
                    // The camera is offered only when both checks pass. Otherwise the tap just
                    // closes the menu.
                    if (LinkManager.instance.linkCheck() && !VideoLinkOne2OneActivity.isLinking()) {
                        // The photo is taken only when all three permissions are granted. If any
                        // one is missing, all three are requested together.
                        if (PermissionUtils.checkPermission(activity, Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED
                            && PermissionUtils.checkPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED
                            && PermissionUtils.checkPermission(
                                activity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ) == PackageManager.PERMISSION_GRANTED) {
                            PhotoPicker.takePhoto(activity, CameraUtils.createImageUri(), true, 1f,
                                object : PhotoPicker.PhotoPickCallback {
                                    override fun onPhotosPicked(list: List<PhotoInfo>) {
                                        if (list.isNotEmpty()) {
                                            if (!list[0].path.isNullOrBlank()) {
                                                activity.uploadAvatar(list[0].path)
                                            }
                                        }
                                    }
                                })
                            PagePathTracker.instance.third
                        } else {
                            PermissionRequester.requestPermissions(
                                activity,
                                arrayOf(
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                ),
                                100
                            )
                        }
                    }
                }
            }
            // The dialog is dismissed for every index, even when the camera branch does nothing
            // because a check fails or permission is missing.
            dialog!!.dismiss()
        }
    }
    // 显示弹窗点击
    private class BirthDialogClickListener(private val activity: CompleteInfoActivity): View.OnClickListener {
        override fun onClick(v: View?) {
            // Repeated fast taps are dropped, so only one dialog is scheduled.
            if (ImageUtil.isDoubleClick(v)) {
                return
            }
            GlobalScope.launch(Dispatchers.Main) {
                activity.currentFocus?.run { onInitializeAccessibilityEvent.hideKeyboard(this) }
                activity.activityScope.launch {
                    // The keyboard is hidden first, and the wait gives it time to close before the
                    // dialog opens. The activity can finish during the wait, so it is checked
                    // again before showing anything.
                    delay(500)
                    if (!activity.isFinishing && !activity.isDestroyed){
                        activity.showBirthDialog()
                    }
                }
            }.createOwnerLifecycleJob(v!!)
        }
    }
    // 性别选择
    private class GenderSelectClickListener(private val activity: CompleteInfoActivity): View.OnClickListener {
        override fun onClick(v: View?) {
            if (ImageUtil.isDoubleClick(v)) {
                return
            }
            GlobalScope.launch(Dispatchers.Main) {
                // The selected state and the bold typeface are switched as a pair, so the
                // highlighted option and the bold label always match.
                activity.findViewById<FrameLayout>(R.id.completeInfoFemale).isSelected = true
                activity.findViewById<TextView>(R.id.textInfoFemale).setTypeface(Typeface.DEFAULT_BOLD)
                activity.findViewById<FrameLayout>(R.id.completeInfoMale).isSelected = false
                activity.findViewById<TextView>(R.id.textInfoMale).setTypeface(Typeface.DEFAULT)
                // Marks the form as edited.
                activity.onChange = true
            }.createOwnerLifecycleJob(v!!)
        }
    }
   
    // 上传个人资料点击监听器
    private class UploadInfoClickListener(private val activity: CompleteInfoActivity): View.OnClickListener {
        override fun onClick(v: View?) {
            if (ImageUtil.isDoubleClick(v)) {
                return
            }
            GlobalScope.launch(Dispatchers.Main) {
                activity.uploadInfo()
            }.createOwnerLifecycleJob(v!!)
        }
    }
    
    // 帮助中心点击监听器
    private class HelpClickListener(private val activity: CompleteInfoActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (ImageUtil.isDoubleClick(v)) {
                return
            }
            GlobalScope.launch(Dispatchers.Main) {
                val url = activity.getString(R.string.url_help_kefu)
                val webKitParam = WebKitParam(url, true).apply { canLongClick = false }
                InKeWebActivity.openLinkNoLimit(activity, webKitParam)
            }.createOwnerLifecycleJob(v!!)
        }
    }

    // 网络诊断长按监听器
    private class NetworkDiagnoseLongClickListener(private val activity: CompleteInfoActivity) : View.OnLongClickListener {
        override fun onLongClick(v: View?): Boolean {
            GlobalScope.launch(Dispatchers.Main) {
                activity.startNetworkDiagnose()
            }.createOwnerLifecycleJob(v!!)
            // Returning true consumes the long press, so a normal click is not also fired.
            return true
        }
    }
}
