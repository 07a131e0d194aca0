/*
 * Full-screen prompt that shows a tips text and lets the user continue to user verification.
 * Launcher passes the text in the "tips" extra, and getTips reads it back in onCreate. The confirm
 * button opens verification and then closes this screen. A tap on the root layout just closes it.
 * Back is ignored, so these two taps are the only way out. Both are guarded by the double-click
 * check and run on the main dispatcher through createOwnerLifecycleJob. Enter and exit transitions
 * are set to none.
 */
package com.galleza.soulmatch

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.user.verify.UserVerifyActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 男性用户限制提示页面，确认后进入用户认证
 */
class MaleLimitDialogActivity : BaseActivity() {

    companion object

    /**
     * Builds and starts the intent for this screen from any Context.
     */
    class Launcher(
        private val context: Context,
        private val tips: String) {
        fun launch() {
            val intent = Intent(context, MaleLimitDialogActivity::class.java).apply {
                // The key must match the one read in getTips, or the content text will be null.
                putExtra("tips", tips)
                // Starting an activity from a non-Activity context needs NEW_TASK; an Activity
                // context keeps its own task.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)
        }
    }

    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    override fun initWindowEnterAnim() {
        //  默认过渡动画关掉
        overridePendingTransition(0, 0)
    }

    override fun initWindowExitAnim() {
        //  默认过渡动画关掉
        overridePendingTransition(0, 0)
    }

    /**
     * Leaving out the super call means the back key never finishes this screen.
     */
    override fun onBackPressed() {
        // 禁用返回功能
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dialog_male_limit)
        findViewById<TextView>(R.id.txt_content).text = getTips()
        findViewById<Button>(R.id.btn_confirm).apply {
            enableAccessibilityClick(this)
            setOnClickListener { v ->
                if (ImageUtil.isDoubleClick(v)) {
                    return@setOnClickListener
                }
                createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
                    openVerifyAndFinish()
                }, v)
            }
        }
        // The button handles its own taps, so this listener only fires for taps elsewhere on the
        // root, which dismiss the prompt.
        findViewById<ConstraintLayout>(R.id.root_view).apply {
            enableAccessibilityClick(this)
            setOnClickListener { v ->
                if (ImageUtil.isDoubleClick(v)) {
                    return@setOnClickListener
                }
                createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
                    finish()
                }, v)
            }
        }
    }


    /**
     * build() is called on the verification builder first, and then this screen finishes, so the
     * prompt does not stay under the next screen.
     */
    private fun openVerifyAndFinish() {
        UserVerifyActivity.Builder(this).build()
        finish()
    }

    private fun getTips(): String? {
        return intent.getStringExtra("tips")
    }
}
