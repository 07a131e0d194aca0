/*
 * Lets the logged-in user edit their own profile, and closes at once unless the user id extra is
 * positive and equals the logged-in uid. The view model takes no arguments and is created after
 * the layout is set. Builder starts the page the same way the profile page is started, with an
 * optional result receiver. Permission results are scanned in order, and a tip is shown for at
 * most one denied storage or camera permission.
 */
package com.galleza.soulmatch

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.viewmodel.UserInfoEditViewModel
import com.quavatro.ingkee.common.widget.webkit.SoulmatchResultReceiver

class UserInfoEditActivity : BaseActivity() {
    lateinit var viewModel: UserInfoEditViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With loginUid 42, an extra of 42 opens the editor, while 0, a missing extra or 7
        // finishes it.
        if (userId <= 0 || userId != UserManager.getInstance().loginUid) {
            finish()
        } else {
            setContentView(R.layout.activity_user_info_edit)
            viewModel = ViewModelProvider(viewModelStore, object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return UserInfoEditViewModel() as T
                }
            }).get(UserInfoEditViewModel::class.java)
        }
    }

    @get:JvmName("userIdExtra") // android-all, which the build compiles against, holds Context.getUserId()
    private val userId: Int
        get() = intent.getIntExtra("user_id", 0)

    class Builder @JvmOverloads constructor(
        private val context: Context,
        private val userId: Int = 0
    ) {
        fun start(function: ((Int, Bundle) -> Unit)? = null) {
            val intent = Intent(context, UserInfoEditActivity::class.java)
            intent.putExtra("user_id", userId)
            function?.let { intent.putExtra("result", SoulmatchResultReceiver(it)) }
            // Same rule as the profile page: non-Activity contexts need a new task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            context.startActivity(intent)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Shows a hint for the first permission that was denied without a rationale
        permissions.forEachIndexed { index, permission ->
            if (grantResults[index] != PackageManager.PERMISSION_GRANTED
                && !shouldShowRationale(this, permission)
            ) {
                // Both storage permissions share one label and the camera has its own; any other
                // permission maps to an empty name and is skipped, so the loop moves on.
                val permissionName =
                    when (permission) {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE -> "存储"
                        Manifest.permission.CAMERA -> "照相机"
                        else -> ""
                    }
                if (permissionName.isNotEmpty()) {
                    PermissionTip().show(
                        this,
                        "需要打开${permissionName}权限,才能正常使用"
                    )
                    // Stops the scan so only the first match shows a tip; for example, with camera
                    // and read storage both denied in that order, only the camera tip appears.
                    return
                }
            }
        }
    }

    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }
}
