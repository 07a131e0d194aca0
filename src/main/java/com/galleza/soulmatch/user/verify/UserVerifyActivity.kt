/*
 * Runs the real-person verification flow: Builder.build first checks the cached user, then asks
 * the server for the verification status, and reports to an optional (resultCode, Bundle)
 * callback. If the user is not yet verified, it starts this activity with the server status in the
 * "status" extra and, when given, the callback wrapped in a result receiver under "result". The
 * activity picks which verification fragment to show by observing the stage LiveData in
 * UserVerifyModel, and seeds that stage from the status extra. When the activity finishes, onStop
 * reports the outcome through the receiver. It also shows a toast when the camera or storage
 * permission is permanently denied.
 */
package com.galleza.soulmatch.user.verify

import com.galleza.soulmatch.launchRequest

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.ResultReceiver
import android.widget.LinearLayout
import android.widget.Space
import androidx.lifecycle.Observer
import com.galleza.soulmatch.LinkManager
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ToastHelper
import com.galleza.soulmatch.UserApi
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.UserRepository
import com.galleza.soulmatch.ViewModelHelper
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.ScreenWindowUtils
import com.galleza.soulmatch.shouldShowRationale
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.http.UserAuthenticationStatus
import com.galleza.soulmatch.link.VideoLinkOne2OneActivity
import com.quavatro.ingkee.common.widget.webkit.SoulmatchResultReceiver

class UserVerifyActivity : BaseActivity() {

    class Builder(private val context: Context) {
        /**
         * Decides from local state first: with no cached user the callback gets RESULT_CANCELED,
         * and a user already marked authenticated gets RESULT_OK, both without any request. Only
         * otherwise does it ask the server. If the server status is not 1 and the link checks
         * below fail, nothing is launched and the callback is not called here.
         */
        fun build(function: ((Int, Bundle) -> Unit)? = null) {
            val entity = UserRepository.getInstance().currentUser()
            if (entity == null) {
                ToastHelper.showDelayed("网络异常，请稍后再试")
                function?.invoke(Activity.RESULT_CANCELED, Bundle.EMPTY)
                return
            }
            if (entity.authentication) {
                ToastHelper.showDelayed("你已经通过真人认证啦！")
                function?.invoke(Activity.RESULT_OK, Bundle.EMPTY)
                return
            }
            // The first block makes the request, the second handles a response whose data may be
            // null, and the third handles a failed request.
            launchRequest(UserApi::class.java, {
                getAuthenticationStatus(UserManager.ins().loginUid)
            }, {
                when (val userAuthenticationStatus: UserAuthenticationStatus? = it.data) {
                    null -> {
                        ToastHelper.showDelayed("网络异常，请稍后再试")
                        function?.invoke(Activity.RESULT_CANCELED, Bundle.EMPTY)
                    }
                    else -> {
                        // Status 1 counts as verified, the same meaning the activity gives to
                        // status extra 1.
                        if (userAuthenticationStatus.status == 1) {
                            ToastHelper.showDelayed("你已经通过真人认证啦！")
                            function?.invoke(Activity.RESULT_OK, Bundle.EMPTY)
                            return@launchRequest
                        }
                        // The verification screen opens only when LinkManager.linkCheck() passes
                        // and no one-to-one video link is in progress.
                        if (LinkManager.linkCheck()
                            && !VideoLinkOne2OneActivity.isLinking()
                        ) {
                            launchActivity(context, function, userAuthenticationStatus.status)
                        }
                    }
                }
            }, {
                // A null or blank server message falls back to the generic network-error toast.
                val errorMessage = it.errorMsg
                ToastHelper.showDelayed(
                    if (errorMessage.isNullOrBlank()) {
                        "网络异常，请稍后再试"
                    } else {
                        errorMessage
                    }
                )
                function?.invoke(Activity.RESULT_CANCELED, Bundle.EMPTY)
            })
        }

        private fun launchActivity(
            context: Context,
            function: ((Int, Bundle) -> Unit)?,
            status: Int
        ) {
            val intent = Intent(context, UserVerifyActivity::class.java)
            // Without a callback no receiver is attached, so getResultReceiver() returns null
            // later and onStop sends nothing.
            if (function != null) {
                intent.putExtra("result", SoulmatchResultReceiver(function))
            }
            intent.putExtra("status", status)
            // Starting an activity from a non-Activity context, such as an application context,
            // requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        or Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private val model: UserVerifyModel by lazy {
        ViewModelHelper.of(this).get(UserVerifyModel::class.java)
    }

    /**
     * Holds the fragment last committed to the container; back presses and the choice of
     * transition animation read it.
     */
    private var currentFragment: BaseFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_verify)
        val statusBarSpace: Space = findViewById(R.id.statusBarSpace)
        statusBarSpace.layoutParams = LinearLayout.LayoutParams(
            0, ScreenWindowUtils.getStatusBarHeight(this)
        )
        // Posting to the decor view runs the stage setup after this onCreate pass has finished and
        // the content view is attached.
        window.decorView.post {
            alreadyLoadContentView()
        }
    }

    fun setCurrentFragment(fragment: BaseFragment?) {
        currentFragment = fragment
    }

    fun getCurrentFragment(): BaseFragment? {
        return currentFragment
    }

    private fun alreadyLoadContentView() {
        model.stage.observe(this, Observer {
            // A null stage, or any value other than 1–3, is ignored and leaves the current
            // fragment in place.
            val fragment: BaseFragment = when (it ?: return@Observer) {
                1 -> PreUserVerifyFragment()
                2 -> UserVerifyInputFragment()
                3 -> UserVerifyOngoingFragment()
                else -> return@Observer
            }
            val fragmentTransaction = supportFragmentManager
                .beginTransaction()
            // setCurrentFragment runs after the commit, so this test checks the outgoing fragment:
            // only leaving the input page slides.
            if (getCurrentFragment() is UserVerifyInputFragment) {
                fragmentTransaction.setCustomAnimations(
                    R.anim.slide_left_in
                    , R.anim.slide_right_out
                )
            }
            fragmentTransaction.replace(
                R.id.user_verify_container,
                fragment,
                fragment.javaClass.simpleName
            ).commit()
            setCurrentFragment(fragment)
        })
        // Initial stage from the verification status passed by the Builder
        when (getStatusExtra()) {
            // Status 0, which is also the default when the extra is missing, opens the pre-verify
            // page (stage 1). Status 2 opens the ongoing page (stage 3). Any other value shows
            // nothing. Stage 2 is not set from here.
            0 -> model.stage.postValue(1)
            1 -> {
                ToastHelper.showDelayed("你已经通过真人认证啦！")
                // Finishing with status 1 makes onStop send RESULT_OK, because getStatusExtra() ==
                // 1 there.
                finish()
            }
            2 -> model.stage.postValue(3)
        }
    }

    override fun onStop() {
        super.onStop()
        // The result is sent once, when the activity finishes: RESULT_OK only if the user is
        // verified, otherwise RESULT_CANCELED.
        if (isFinishing) {
            // For example, if status is 0 and the user backs out before verifying, the cached
            // user's authentication is still false, so RESULT_CANCELED is sent. If the cached user
            // has been marked authenticated by then, RESULT_OK is sent.
            val verified = getStatusExtra() == 1 ||
                    UserRepository.getInstance().currentUser()?.authentication == true
            getResultReceiver()?.send(
                if (verified) Activity.RESULT_OK else Activity.RESULT_CANCELED,
                Bundle.EMPTY
            )
        }
    }

    private fun getStatusExtra(): Int = intent.getIntExtra("status", 0)
    private fun getResultReceiver(): ResultReceiver? =
        intent.getParcelableExtra("result")

    override fun onBackPressed() {
        // The current fragment gets the back press first. Returning true consumes it, so the
        // activity is not finished by default handling.
        if (currentFragment?.onBackPressed() == true) {
            return
        }
        super.onBackPressed()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A permission counts only when it was denied and shouldShowRationale is false, meaning it
        // is denied permanently. Permissions other than camera and storage get no toast.
        permissions.forEachIndexed { index, _ ->
            if (grantResults[index] != PackageManager.PERMISSION_GRANTED &&
                !shouldShowRationale(this, permissions[index])
            ) {
                var permission = ""
                when (permissions[index]) {
                    Manifest.permission.CAMERA -> {
                        permission = "照相机"
                    }
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                        permission = "存储"
                    }
                }
                if (permission.isNotEmpty()) {
                    ToastHelper.showDelayed("需要打开${permission}权限,才能正常使用")
                    // Only the first matching camera or storage denial produces a toast. The
                    // return stops checking the rest of the permissions.
                    return
                }
            }
        }
    }
}
