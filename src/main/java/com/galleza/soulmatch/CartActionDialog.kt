/*
 * Shows a bottom sheet with two text actions and reports the chosen one to the caller as a code.
 * onContentInflated inflates the layout into the sheet's content frame and gives each button its
 * own listener. Each listener ignores clicks that ImageUtil.isDoubleClick flags, then on the main
 * dispatcher passes its code to action and dismisses the dialog. findCachedView keeps id lookups
 * in a map that onDestroyView empties.
 */
package com.galleza.soulmatch

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.view.BottomSheetDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * action gets 1 for set-as-default or 2 for delete, and it always runs before the dialog is
 * dismissed.
 */
class CartActionDialog(activity: FragmentActivity, val action: (Int) -> Unit) :
    BottomSheetDialog(activity) {

    companion object {}

    lateinit var defaultButton: TextView
    lateinit var deleteButton: TextView

    /**
     * Both lateinit buttons are assigned only here, so reading them before the content is inflated
     * throws.
     */
    override fun onContentInflated(content: FrameLayout) {
        View.inflate(requireContext(), R.layout.layout_card_action, content)
        defaultButton = content.findViewById(R.id.action_item_default)
        defaultButton.apply {
            enableAccessibilityClick()
            setOnClickListener(DefaultClickListener(this@CartActionDialog))
        }
        deleteButton = content.findViewById(R.id.action_item_delete)
        deleteButton.apply {
            enableAccessibilityClick()
            setOnClickListener(DeleteClickListener(this@CartActionDialog))
        }
    }

    class DefaultClickListener(
        private val dialog: CartActionDialog
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            // The coroutine is started on GlobalScope and passed to createOwnerLifecycleJob with
            // the clicked view, which must be non-null here.
            if (ImageUtil.isDoubleClick(view)) return else GlobalScope.launch(Dispatchers.Main) {
                // 1 = set as default
                dialog.action.invoke(1)
                dialog.dismiss()
            }.createOwnerLifecycleJob(view!!)
        }
    }

    class DeleteClickListener(
        private val dialog: CartActionDialog
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            // Same flow as the default listener, but with code 2.
            if (ImageUtil.isDoubleClick(view)) return else GlobalScope.launch(Dispatchers.Main) {
                // 2 = delete
                dialog.action.invoke(2)
                dialog.dismiss()
            }.createOwnerLifecycleJob(view!!)
        }
    }

    private var viewCache4: HashMap<Int, View?>? = null

    override fun clearViewCache() {
        viewCache4?.clear()
    }

    /**
     * Creates the map on first use, then returns the cached view or looks it up on the root view
     * and stores it. With no root view yet it returns null and caches nothing. A stored null makes
     * the next call for that id search again.
     */
    override fun findCachedView(id: Int): View? {
        viewCache4 = viewCache4 ?: HashMap()
        var cached = viewCache4!![id]

        if (cached == null) {
            val view = view ?: return null
            cached = view.findViewById(id)
            viewCache4!![id] = cached
        }
        return cached
    }

    /**
     * Clearing after the view is destroyed keeps a recreated view from getting stale entries.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
