/*
 * Shows a bottom dialog with a message and OK and Cancel buttons, and calls the matching optional
 * callback after dismissing. onContentCreated inflates the layout into the parent given by
 * BottomBaseDialog, sets the message, and attaches one listener to each button. Each listener
 * drops clicks that ImageUtil.isDoubleClick rejects. Otherwise it launches a main-thread coroutine
 * that dismisses and then runs the callback, and it hands the job and the clicked view to
 * createOwnerLifecycleJob.
 */
package com.galleza.soulmatch.family.create

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity

import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.view.BottomBaseDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * cancelAction and okAction are public so the nested listeners, which hold only the dialog, can
 * read them. Either may be null, in which case that button only dismisses.
 */
class ChatGroupManualDialog(
    activity: FragmentActivity,
    private val message: String,
    val cancelAction: (() -> Unit)? = null,
    val okAction: (() -> Unit)? = null,
) : BottomBaseDialog(activity) {
    override fun onContentCreated(parent: FrameLayout) {
        View.inflate(context, R.layout.chat_group_mannul_dialog_layout, parent)
        val content: TextView = parent.findViewById<AppCompatTextView>(R.id.content)
        val ok: View = parent.findViewById(R.id.ok)
        val cancel: View = parent.findViewById(R.id.cancel)
        content.text = message
        ok.enableAccessibilityClick()
        ok.setOnClickListener(OkClickListener(this))
        cancel.enableAccessibilityClick()
        cancel.setOnClickListener(CancelClickListener(this))
    }

    class CancelClickListener(private val dialog: ChatGroupManualDialog) : View.OnClickListener {
        override fun onClick(view: View) {
            // A click that isDoubleClick rejects is dropped entirely, so neither dismiss nor
            // the callback runs.
            if (ImageUtil.isDoubleClick(view)) {
                return
            }
            // dismiss is called before the callback, so the callback always runs with the dismiss
            // already requested.
            val job = GlobalScope.launch(Dispatchers.Main) {
                dialog.dismiss()
                dialog.cancelAction?.invoke()
            }
            job.createOwnerLifecycleJob(view)
        }
    }

    /**
     * Works the same way as CancelClickListener but invokes okAction.
     */
    class OkClickListener(private val dialog: ChatGroupManualDialog) : View.OnClickListener {
        override fun onClick(view: View) {
            if (ImageUtil.isDoubleClick(view)) {
                return
            }
            val job = GlobalScope.launch(Dispatchers.Main) {
                dialog.dismiss()
                dialog.okAction?.invoke()
            }
            job.createOwnerLifecycleJob(view)
        }
    }

    val isFullScreen: Boolean
        get() = false

    override fun getGravity(): Int = 1

    /**
     * Enter and exit both load R.anim.no_anim.
     */
    override fun createEnterAnimation(): Animation? {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    override fun createExitAnimation(): Animation? {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    fun isDraggable(): Boolean {
        return false
    }


    // Views looked up by id, kept until the view is destroyed
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Creates the map on first use. On a miss, or a cached null, it searches the root view and
     * stores the result, so an absent id is searched again on each call. With no view it returns
     * null and caches nothing.
     */
    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache!![id]
        if (v == null) {
            val root = view ?: return null
            v = root.findViewById(id)
            viewCache!![id] = v
        }
        return v
    }

    /**
     * Empties the map but keeps the object, so findCachedView refills it later.
     */
    override fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Clearing after super.onDestroyView drops references to the destroyed views, so a recreated
     * view is never served stale entries.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
