/*
 * Builds a bottom sheet on top of BottomBaseDialog. It inflates a fixed layout into the parent
 * frame and makes clicks on the outer layout, the content frame and the cancel label dismiss the
 * dialog. It then hands the content frame to a subclass. Each dismissal runs in a main-dispatcher
 * coroutine whose job is passed to createOwnerLifecycleJob with the clicked view. An id-to-view
 * map memoizes lookups against the dialog's view and is emptied in onDestroyView.
 */
package com.galleza.soulmatch.view

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

abstract class BottomSheetDialog(activity: FragmentActivity) : BottomBaseDialog(activity) {

    // Views looked up by id, filled on first access
    private var viewCache: HashMap<Int, View?>? = null

    lateinit var layout: ViewGroup
    lateinit var content: FrameLayout
    lateinit var cancel: TextView

    override fun onContentCreated(parent: FrameLayout) {
        View.inflate(context, R.layout.dialog_bottom_sheet, parent)
        layout = parent.findViewById(R.id.action_item_layout)
        layout.enableAccessibilityClick()
        layout.setOnClickListener {
            // When isDoubleClick reports true for this view, the listener returns early and
            // launches nothing.
            if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                dismiss()
            }
            job.createOwnerLifecycleJob(it)
        }
        content = parent.findViewById(R.id.action_item_container)
        content.enableAccessibilityClick()
        content.setOnClickListener {
            if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                dismiss()
            }
            job.createOwnerLifecycleJob(it)
        }
        cancel = parent.findViewById(R.id.action_item_cancel)
        cancel.enableAccessibilityClick()
        cancel.setOnClickListener {
            if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                dismiss()
            }
            job.createOwnerLifecycleJob(it)
        }
        // This runs last, after all three lateinit fields are set, so subclasses may use cancel or
        // withCancelView here.
        onContentInflated(content)
    }

    abstract fun onContentInflated(content: FrameLayout)

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Calling this before onContentCreated throws UninitializedPropertyAccessException, because
     * cancel is not yet set.
     */
    fun withCancelView(block: (TextView) -> Unit) {
        block.invoke(cancel)
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cached = viewCache!![id]
        // A stored null counts as a miss, so an id that was not found is looked up again on every
        // call.
        if (cached == null) {
            // With no dialog view, nothing is cached and null is returned.
            val root = view ?: return null
            cached = root.findViewById(id)
            viewCache!![id] = cached
        }
        return cached
    }
}
