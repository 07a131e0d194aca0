/*
 * Shows a user's real-person verification status as a badge and decides what tapping it does.
 * setAuthStatus chooses the icon, label, background and click handler from the status code and
 * from whether the given userId differs from the logged-in uid. Each tap handler skips taps that
 * ImageUtil.isDoubleClick flags and runs in a main-dispatcher coroutine passed to
 * createOwnerLifecycleJob with the tapped view. One branch calls inviteUserVerify, which sends a
 * request through ApiRequester and toasts the returned tips or a fallback text.
 */
package com.galleza.soulmatch.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galleza.soulmatch.ApiRequester
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.UserIntimacyApi
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ToastHelper
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.http.ApiCommonInvitePeerRealAuthBean
import com.galleza.soulmatch.user.verify.UserVerifyActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AuthenticityView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attr, defStyleAttr) {
    /**
     * Assigned in init only after inflate, because findViewById searches the children that inflate
     * has just added.
     */
    private val statusView: TextView
    private val statusIcon: ImageView

    init {
        inflate(context, R.layout.view_authenticity, this)
        // Sets the badge's background before any status is applied, so the view has a background
        // even if setAuthStatus is never called.
        setBackgroundResource(R.drawable.shape_auth_pass_light)
        statusView = findViewById(R.id.tvAuthenticity)
        statusIcon = findViewById(R.id.ivAuthStatus)
    }

    /*设置真人认证状态*/
    /*1:已认证；2：认证审核中；其他：未认证*/
    fun setAuthStatus(userId: Int, authentication: Int) {
        // True when userId is not the logged-in uid. For example, userId 7 with loginUid 7 gives
        // false, and userId 7 with loginUid 3 gives true; this value and the status code together
        // pick the branch.
        val iSelf = userId != UserManager.ins().loginUid
        // Every branch sets the icon, text and background and replaces or clears the click
        // listener, so a later call fully overrides the previous one.
        when (authentication) {
            1 -> {
                statusIcon.setImageResource(R.mipmap.ic_auth_pass)
                statusView.text = "\u771f\u4eba\u8ba4\u8bc1"
                setBackgroundResource(R.drawable.shape_auth_pass_light)
                enableAccessibilityClick(this)
                setOnClickListener {
                    // Taps that ImageUtil.isDoubleClick flags are dropped, so a quick double tap
                    // starts only one action.
                    if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
                    // Runs on the main dispatcher because the handlers show toasts or start
                    // screens. The job is handed to createOwnerLifecycleJob with the clicked view.
                    createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
                    }, it)
                }
            }
            2 -> {
                if (iSelf) {
                    statusIcon.setImageResource(R.mipmap.ic_auth_no_pass)
                    statusView.text = "\u672a\u8ba4\u8bc1"
                    setBackgroundResource(R.drawable.shape_auth_pass_disable)
                    // Drops any handler left from an earlier call, so a tap in this state starts
                    // nothing.
                    setOnClickListener(null)
                } else {
                    statusIcon.setImageResource(R.mipmap.ic_auth_pass)
                    statusView.text = "\u8ba4\u8bc1\u5ba1\u6838\u4e2d"
                    setBackgroundResource(R.drawable.shape_auth_pass_disable)
                    enableAccessibilityClick(this)
                    setOnClickListener {
                        if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
                        createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
                            ToastHelper.showDelayed("\u771f\u4eba\u8ba4\u8bc1\u5ba1\u6838\u4e2d")
                        }, it)
                    }
                }
            }
            else -> {
                // Reached for any status other than 1 or 2. With iSelf true, a tap sends an
                // invitation for userId.
                if (iSelf) {
                    statusIcon.setImageResource(R.mipmap.ic_auth_no_pass)
                    statusView.text = "\u672a\u8ba4\u8bc1"
                    setBackgroundResource(R.drawable.shape_auth_pass_disable)
                    enableAccessibilityClick(this)
                    setOnClickListener {
                        if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
                        createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
                            inviteUserVerify(userId)
                        }, it)
                    }
                } else {
                    statusIcon.setImageResource(R.mipmap.ic_auth_pass)
                    statusView.text = "\u6211\u8981\u8ba4\u8bc1"
                    setBackgroundResource(R.drawable.shape_auth_pass_light)
                    enableAccessibilityClick(this)
                    setOnClickListener {
                        if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
                        createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
                            // Uses the tapped view's context to build the verification screen.
                            UserVerifyActivity.Builder(it.context).build()
                        }, it)
                    }
                }
            }
        }
    }

    /**
     * Passes ApiRequester the API class, a lambda that makes the invite call for uid, and success
     * and failure callbacks. Both callbacks read data?.tips, so a missing data object also falls
     * through to the fixed text.
     */
    private fun inviteUserVerify(uid: Int) {
        ApiRequester.request<UserIntimacyApi, ApiCommonInvitePeerRealAuthBean>(
                UserIntimacyApi::class.java,
                { api -> api.getInvitePeerRealAuth(uid) },
                { t ->
                    val message = t.data?.tips
                    // A tips value that is null, empty or only whitespace (for example "  ") makes
                    // isNullOrBlank true, so the fixed fallback text is shown instead.
                    ToastHelper.showDelayed(if (message.isNullOrBlank()) "\u9080\u8bf7\u6210\u529f" else message)
                },
                { t ->
                    val message = t.data?.tips
                    ToastHelper.showDelayed(if (message.isNullOrBlank()) "\u9080\u8bf7\u5931\u8d25" else message)
                }
        )
    }

}
