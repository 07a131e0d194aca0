/*
 * Shows a horizontally centered dialog announcing a sign-in reward and the running day count, with
 * a transparent background and no enter or exit animation. onContentCreated inflates the layout
 * into the parent it is given and reads signStatus and signedDays, so both must be assigned before
 * the content is created. View lookups go through findCachedView's map, which is emptied when the
 * view is destroyed.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.galleza.soulmatch.http.SignStatus
import com.galleza.soulmatch.view.BottomBaseDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SignInSuccessDialog protected constructor() : BottomBaseDialog(null) {

    /**
     * Must be set before onContentCreated runs, or reading count and title throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var signStatus: SignStatus
    private var signedDays: Int = 0

    @SuppressLint("SetTextI18n")
    override fun onContentCreated(parent: FrameLayout) {
        View.inflate(context, R.layout.dialog_sign_in_success, parent)
        val closeView = parent.findViewById<ImageView>(R.id.close)
        closeView.enableAccessibilityClick()
        closeView.setOnClickListener { view ->
            if (ImageUtil.isDoubleClick(view)) return@setOnClickListener
            // Double taps are ignored. dismiss runs on the main dispatcher inside a job passed to
            // createOwnerLifecycleJob along with the clicked view.
            GlobalScope.launch(Dispatchers.Main) {
                dismiss()
            }.createOwnerLifecycleJob(view)
        }

        val signInContent = parent.findViewById<TextView>(R.id.signInContent)
        // Only the appended count-and-title text is colored. For example, count 5 and title T give
        // plain leading text followed by a highlighted "5T".
        val text = SpannableStringBuilder("您已成功签到 获得").append("${signStatus.count}${signStatus.title}",
                ForegroundColorSpan(Color.parseColor("#DB8CFD")), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        signInContent.text = text

        val signInContent2 = parent.findViewById<TextView>(R.id.signInContent2)
        signInContent2.text = "已经累计签到${signedDays}天"
    }

    override fun createEnterAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    override fun createExitAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    override fun shouldUseTransparentBackground(): Boolean = true

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun getGravity(): Int {
        return Gravity.CENTER_HORIZONTAL
    }

    /**
     * Touching outside the dialog does not cancel it.
     */
    override fun cancelOnTouchOutside(): Boolean {
        return false
    }

    private var viewCache: HashMap<Int, View>? = null

    override fun findCachedView(variable: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A miss, including a cached null, triggers a fresh findViewById. If the dialog has no
        // view yet, null is returned and nothing is cached.
        var view = viewCache!![variable]
        if (view == null) {
            val dialogView = this.view ?: return null
            view = dialogView.findViewById(variable)
            viewCache!![variable] = view
        }
        return view
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here stops views from a destroyed hierarchy being returned if the dialog's view
        // is created again.
        clearViewCache()
    }

}
