/*
 * Shows a tip dialog with confirm and cancel buttons, inflated at construction. Each button
 * ignores rapid repeat taps, then, on the main dispatcher, runs its callback and dismisses the
 * dialog through DialogHelper. A touch-down outside the content runs the outside callback and
 * dismisses the dialog. The back key runs its callback after the default back handling.
 */
package com.galleza.soulmatch.link.view

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.galleza.soulmatch.DialogHelper
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import com.quavatro.ingkee.common.widget.dialog.CustomCenterTopDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Confirm runs leftClickListener and cancel runs rightClickListener; the outside and back
 * callbacks default to empty lambdas.
 */
class LinkAuthorizedTipDialog(
    context: Context,
    themeResId: Int = R.style.guide_topShowDialog,
    val leftClickListener: (() -> Unit)? = null,
    val rightClickListener: (() -> Unit)? = null,
    private val outsideClickListener: (() -> Unit)? = {},
    private val onBackPressedListener: (() -> Unit)? = {}
): CustomCenterTopDialog(context, themeResId) {

    init {
        // The context must be an Activity, otherwise this cast throws during construction.
        ownerActivity = context as Activity
        setContentView(R.layout.dialog_link_authorized_tip)
        findViewById<TextView>(R.id.btnConfirm)!!.run {
            enableAccessibilityClick()
            setOnClickListener(ConfirmClickListener(this@LinkAuthorizedTipDialog))
        }
        findViewById<TextView>(R.id.btnCancel)!!.run {
            enableAccessibilityClick()
            setOnClickListener(CancelClickListener(this@LinkAuthorizedTipDialog))
        }

        // A press outside the content area (with a small margin) counts as an outside click
        window?.decorView?.setOnTouchListener { _, motionEvent ->
            if (motionEvent == null || motionEvent.action != MotionEvent.ACTION_DOWN) {
                // Only ACTION_DOWN is considered; returning false lets every other event continue
                // to normal handling.
                false
            } else if (motionEvent.x < -10 || motionEvent.y < -10
                || motionEvent.x >= findViewById<ConstraintLayout>(R.id.rootView)!!.width + 10
                || motionEvent.y >= findViewById<ConstraintLayout>(R.id.rootView)!!.height + 20)  {
                // Bounds come from rootView's width and height. With width 300 and height 200, x
                // from -10 to 309 and y from -10 to 219 stay inside, while x 310 or y 220 count as
                // outside.
                outsideClickListener?.invoke()
                DialogHelper.dismiss(this)
                true
            } else {
                false
            }
        }
    }

    // Takes a string resource id, resolved through the dialog's context.
    fun setTipTitle(title: Int) {
        findViewById<TextView>(R.id.tvTitle)!!.text = context.getString(title)
    }

    fun setDescription(content: Int) {
        findViewById<TextView>(R.id.tv_home_link_guide_desc)!!.text = context.getString(content)
    }

    // Default back handling runs first, then the supplied callback.
    override fun onBackPressed() {
        super.onBackPressed()
        onBackPressedListener?.invoke()
    }

    private class ConfirmClickListener(private val dialog: LinkAuthorizedTipDialog): View.OnClickListener {

        override fun onClick(v: View) {
            // A repeat tap flagged by isDoubleClick returns before any callback or dismissal.
            if (ImageUtil.isDoubleClick(v)) return
            val job = GlobalScope.launch(Dispatchers.Main) {
                dialog.leftClickListener?.invoke()
                DialogHelper.dismiss(dialog)
            }
            createOwnerLifecycleJob(job, v)
        }
    }

    private class CancelClickListener(private val dialog: LinkAuthorizedTipDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            val job = GlobalScope.launch(Dispatchers.Main) {
                dialog.rightClickListener?.invoke()
                DialogHelper.dismiss(dialog)
            }
            createOwnerLifecycleJob(job, v)
        }
    }
}
