/*
 * Hosts the ID-card verification screen: the user id and status in the launching intent decide
 * whether the fragment container gets the upload page, the verifying page, or nothing because the
 * screen closes at once. Launcher builds that intent and can wrap a callback in a result receiver,
 * which sendResult later fires with RESULT_OK. Denied permissions that have no rationale left to
 * show produce a tip naming camera or storage. The back button posts the activity's own back
 * handling on the main thread.
 */
package com.galleza.soulmatch.user.idcard

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.ResultReceiver
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.PermissionTip
import com.galleza.soulmatch.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.shouldShowRationale
import com.quavatro.ingkee.common.widget.webkit.SoulmatchResultReceiver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserIdCardActivity : BaseActivity() {
    companion object {
        const val KEY_USER_ID = "user_id"
        const val KEY_STATUS = "status"
        const val EXTRA_RESULT = "result"
        /**
         * Values carried under KEY_STATUS; when the extra is absent, onCreate treats the user as
         * unverified.
         */
        const val TYPE_UNVERIFIED = 0
        const val TYPE_SUCCEED = 1
        const val TYPE_FAILED = 2
        const val TYPE_VERIFYING = 3
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_idcard)

        intent?.let {
            // The id is -1 when no extra was passed, and it is handed to the upload page
            // unchecked.
            val userId = it.getIntExtra(KEY_USER_ID, -1)
            val status = it.getIntExtra(KEY_STATUS, TYPE_UNVERIFIED)
            findViewById<View>(R.id.back).apply {
                enableAccessibilityClick(this)
                setOnClickListener(BackClickListener(this@UserIdCardActivity))
            }


            // A status outside the four constants matches no branch, so only the title bar and
            // back button are set up.
            when (status) {
                TYPE_UNVERIFIED, TYPE_FAILED -> {
                    loadUploadFragment(userId)
                }
                TYPE_VERIFYING -> {
                    showVerifying()
                }
                // Already verified: the screen closes without ever adding a page.
                TYPE_SUCCEED -> {
                    finish()
                }
            }
        }
    }

    private fun loadUploadFragment(userId: Int) {
        kotlin.run {
            findViewById<TextView>(R.id.txTitle).apply {
                text = getString(R.string.id_card_upload_title)
            }
            val fragment = UploadFragment().apply {
                arguments = Bundle().apply {
                    putInt(KEY_USER_ID, userId)
                }
            }
            // After recreation the fragment manager has already restored a page here, so adding
            // again would stack a second upload page over it.
            if (supportFragmentManager.findFragmentById(R.id.fragmentContainer) == null) {
                supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, fragment).commit()
            }
        }
    }

    /**
     * This is public and handles being called while another page is showing, which the branch
     * below covers.
     */
    fun showVerifying() {
        kotlin.run {
            findViewById<TextView>(R.id.txTitle).apply {
                text = getString(R.string.id_card_verifying_title)
            }
            val fragment = VerifyingFragment()
            // If the container already holds a view, such as the upload page, replace it so only
            // the verifying page stays; otherwise add it unless a page was already restored.
            if (findViewById<FrameLayout>(R.id.fragmentContainer).childCount > 0) {
                supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment)
                    .commit()
            } else if (supportFragmentManager.findFragmentById(R.id.fragmentContainer) == null) {
                supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, fragment).commit()
            } else {
                // A page restored with the activity stays.
            }
        }
    }

    /**
     * Fires the callback handed to Launcher.launch with RESULT_OK and an empty bundle; with no
     * receiver under EXTRA_RESULT this does nothing.
     */
    fun sendResult() {
        this.intent?.getParcelableExtra<ResultReceiver>(EXTRA_RESULT)?.apply {
            send(Activity.RESULT_OK, Bundle.EMPTY)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // grantResults is read in step with permissions, and the loop stops after the first tip,
        // so at most one tip is shown per result.
        for (i in permissions.indices) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                //权限被拒绝时提示用户打开对应权限
                if (!shouldShowRationale(this, permissions[i])) {
                    var errorType = when (permissions[i]) {
                        Manifest.permission.CAMERA -> "照相机"
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE -> "存储"
                        else -> ""
                    }
                    // Permissions other than camera and storage get an empty label and are
                    // skipped, so the loop moves on to the next one.
                    if (errorType.isNotEmpty()) {
                        PermissionTip().show(this, "需要打开${errorType}权限,才能正常使用")
                        break
                    }
                }
            }
        }
    }

    /**
     * Builds the intent that onCreate reads; status chooses the page, and a null callback means
     * sendResult finds no receiver.
     */
    internal class Launcher(
        private val context: Context,
        private val userId: Int,
        private val status: Int
    ) {

        fun launch(callback: ((resultCode: Int, data: Bundle) -> Unit)? = null) {
            val intent = Intent(context, UserIdCardActivity::class.java)
            intent.putExtra(KEY_USER_ID, userId)
            intent.putExtra(KEY_STATUS, status)
            callback?.let {
                intent.putExtra(EXTRA_RESULT, SoulmatchResultReceiver(it))
            }
            // Starting an activity from a non-activity context needs NEW_TASK; CLEAR_TOP removes
            // activities above an existing instance in that task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            context.startActivity(
                intent
            )
        }
    }

    internal class BackClickListener(val activity: UserIdCardActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            // Clicks that ImageUtil judges double clicks are dropped; otherwise back is posted to
            // the main thread, the job goes to createOwnerLifecycleJob with the clicked view, and
            // back is skipped if the activity is already finishing or destroyed.
            GlobalScope.launch(Dispatchers.Main) {
                if (!activity.isFinishing && !activity.isDestroyed) {
                    activity.onBackPressed()
                }
            }.createOwnerLifecycleJob(v)
        }
    }
}
