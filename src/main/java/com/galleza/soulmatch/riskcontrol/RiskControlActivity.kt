/*
 * Shows a blocking risk-control screen whose behaviour depends on a risk type passed in intent
 * extras. launchIfValid filters the type and hands the values to Launcher, which starts the
 * activity. onCreate then reads the same extras back: for "forbid" it shows a non-dismissable
 * blocked dialog, and otherwise an alert whose confirm button opens phone or real-name
 * verification. Every creation, and every OK result for REQUEST_CODE_AUTH, logs the current user
 * out through checkRiskStatus.
 */
package com.galleza.soulmatch.riskcontrol

import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.riskcontrol.phone.PhoneAuthDialog
import com.galleza.soulmatch.riskcontrol.realname.RealNameAuthActivity
import com.galleza.soulmatch.view.BottomBaseDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/***
 * Desc 风控
 */
class RiskControlActivity : BaseActivity() {
    companion object {
        private const val REQUEST_CODE_AUTH = 37780

        /**
         * Returns true only when a launch was started. The context must be a FragmentActivity and
         * riskType must be "sms", "cert" or "forbid"; for example, riskType "email" returns false
         * and starts nothing.
         */
        fun launchIfValid(
            context: Context,
            riskType: String,
            riskId: String,
            userId: String,
            msg: String,
        ): Boolean {
            if (context !is FragmentActivity) {
                return false
            }
            when (riskType) {
                "sms",
                "cert",
                "forbid" -> {
                    Launcher(context, userId, riskType, riskId, msg).start()
                    return true
                }

                else -> return false
            }
        }
    }

    /**
     * Packs the values into extras under "user_id", "riskType", "riskId" and "risk_msg". The
     * activity and BlockedDialog read them back by these same strings, so a key renamed here must
     * be renamed there too.
     */
    class Launcher(
        private val context: Context,
        private val userId: String,
        private val riskType: String,
        private val riskId: String,
        private val message: String,
    ) {
        fun start() {
            val intent = Intent(context, RiskControlActivity::class.java)
            intent.putExtra("user_id", userId)
            intent.putExtra("riskType", riskType)
            intent.putExtra("riskId", riskId)
            intent.putExtra("risk_msg", message)

            // An Application context has no task of its own, so startActivity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_risk_control)
        // A missing riskType extra yields null, which is not "forbid", so it falls to the risk
        // dialog with an empty type that matches neither confirm branch.
        val riskType = intent.getStringExtra("riskType")
        if (riskType == "forbid") {
            showBlockedDialog(this)
        } else {
            val riskType = intent.getStringExtra("riskType")
            val riskId = intent.getStringExtra("riskId")
            val userId = intent.getStringExtra("user_id")
            showRiskDialog(this, riskType.orEmpty(), riskId.orEmpty(), userId.orEmpty())
        }
        // Runs after either dialog is shown, so the user is logged out as soon as the screen is
        // created, whatever the risk type.
        checkRiskStatus()
    }

    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    private fun checkRiskStatus() {
        UserManager.getInstance().logout()
    }

    /**
     * Left empty so the back key is ignored, and the screen closes only through dialog callbacks
     * that call finish.
     */
    override fun onBackPressed() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the result code and REQUEST_CODE_AUTH must match; any other result skips the
        // logout.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_AUTH) {
            checkRiskStatus()
        }
    }

    override fun initWindowEnterAnim() {
        overridePendingTransition(android.R.anim.fade_in, R.anim.empyt_anim)

    }

    override fun initWindowExitAnim() {
        overridePendingTransition(R.anim.slide_right_in, android.R.anim.fade_out);
    }

    fun showRiskDialog(context: FragmentActivity, riskType: String, riskId: String, userId: String) {
        // A null or blank message falls back to risk_control_tips, so the !! is reached only for a
        // non-blank value.
        val riskMsg = intent.getStringExtra("risk_msg")
        IkAlertDialog.Builder(context)
            .setMessage(
                if (riskMsg.isNullOrBlank()) getString(R.string.risk_control_tips) else riskMsg!!
            )
            .setNegativeButton(R.string.global_cancel,
                DialogInterface.OnClickListener { _, _ -> finish() })
            .setPositiveButton(R.string.confirm,
                DialogInterface.OnClickListener { _, _ ->
                    when (riskType) {
                        "sms" -> {
                            PhoneAuthDialog(context, riskId).show()
                        }

                        "cert" -> {
                            RealNameAuthActivity.Starter(context, riskId, userId).start()
                            finish()
                        }
                    }
                })
            .setOnCancelListener2 {
                finish()
            }
            .create()
    }

    fun showBlockedDialog(context: FragmentActivity) {
        BlockedDialog(context).show()
    }

    class BlockedDialog(activity: FragmentActivity) : BottomBaseDialog(activity) {
        /**
         * Neither outside touches nor back dismiss it, so the confirm button is the only way out.
         */
        override fun isDismissable(): Boolean = false

        override fun shouldUseTransparentBackground(): Boolean = true
        override fun getGravity() = Gravity.CENTER_HORIZONTAL

        override fun onContentCreated(parent: FrameLayout) {
            View.inflate(context, R.layout.dialog_risk_control_forbid, parent)
            // The user_id extra is passed as the format argument, or an empty string when the
            // activity or extra is missing; for example, user_id "1024" is formatted into
            // risk_control_forbid as "1024".
            parent.findViewById<TextView>(R.id.txt_content).text =
                String.format(getString(R.string.risk_control_forbid), (activity?.intent?.getStringExtra("user_id") ?: ""))
            parent.findViewById<Button>(R.id.btn_confirm).apply {
                enableAccessibilityClick(this)
                setOnClickListener(
                    ConfirmClickListener(this@BlockedDialog)
                )
            }
        }

        internal class ConfirmClickListener(private val dialog: BlockedDialog) :
            View.OnClickListener {
            override fun onClick(v: View) {
                // The click is skipped when ImageUtil.isDoubleClick returns true for this view.
                if (ImageUtil.isDoubleClick(v)) return
                // On the main dispatcher, dismisses the dialog and then finishes its activity; the
                // job is handed together with the clicked view to createOwnerLifecycleJob.
                val job = GlobalScope.launch(Dispatchers.Main) {
                    dialog.dismissAllowingStateLoss()
                    dialog.activity?.finish()
                }
                createOwnerLifecycleJob(job, v)
            }
        }
    }
}
