/*
 * Shows a bottom sheet of message actions for one user and passes the tapped entry to the caller's
 * action callback as an integer code: 1 for invite, 2 for profile and 3 for clear.
 * onContentInflated inflates the layout, binds the entries and the divider, and attaches one click
 * listener per visible entry. Each listener drops repeated taps, then calls action with its code
 * and dismisses the sheet on the main thread. The cancel view is relabelled with the back string.
 */
package com.galleza.soulmatch

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.view.BottomSheetDialog
import com.quavatro.ingkee.common.plugin.model.UserModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MessageMoreActionDialog(activity: FragmentActivity, private val user: UserModel, val action: (Int) -> Unit) : BottomSheetDialog(activity) {

    /**
     * These views are assigned only in onContentInflated, so reading any of them before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var invite: TextView
    lateinit var line: View
    lateinit var profile: TextView
    lateinit var clear: TextView

    override fun onContentInflated(content: FrameLayout) {
        View.inflate(requireContext(), R.layout.layout_message_more_action, content)
        invite = content.findViewById(R.id.action_item_invite)
        line = content.findViewById(R.id.action_vertical_line1)
        profile = content.findViewById(R.id.action_item_profile)
        clear = content.findViewById(R.id.action_item_clear)
        // Authenticated users cannot be invited, so the invite entry and its divider are hidden
        if (user.isAuthentication()) {
            invite.visibility = View.GONE
            line.visibility = View.GONE
        } else {
            invite.enableAccessibilityClick()
            // The invite listener is attached only in this branch, so authenticated users get no
            // invite handler at all.
            invite.setOnClickListener(InviteClickListener(this))
        }
        profile.enableAccessibilityClick()
        profile.setOnClickListener(ProfileClickListener(this))
        clear.enableAccessibilityClick()
        clear.setOnClickListener(ClearClickListener(this))
        withCancelView { cancel ->
            cancel.text = GlobalContext.getString3(R.string.back)
            cancel.setTextColor(GlobalContext.getResources2().getColor(R.color.soul_match_fort_color_333))
        }
    }

    private class InviteClickListener(val dialog: MessageMoreActionDialog) : View.OnClickListener {
        override fun onClick(view: View) {
            // A tap that isDoubleClick reports as repeated returns here, so neither action nor
            // dismiss runs for it.
            if (ImageUtil.isDoubleClick(view)) return
            // action runs before dismiss in the same main-thread coroutine, so the caller's
            // callback executes while the sheet is still showing.
            GlobalScope.launch(Dispatchers.Main) {
                dialog.action(1)
                dialog.dismiss()
            }.createOwnerLifecycleJob(view)
        }
    }

    /**
     * Same flow as the invite listener, but it always reports code 2.
     */
    private class ProfileClickListener(val dialog: MessageMoreActionDialog) : View.OnClickListener {
        override fun onClick(view: View) {
            if (ImageUtil.isDoubleClick(view)) return
            GlobalScope.launch(Dispatchers.Main) {
                dialog.action(2)
                dialog.dismiss()
            }.createOwnerLifecycleJob(view)
        }
    }

    /**
     * Same flow again, reporting code 3 for the clear entry.
     */
    private class ClearClickListener(val dialog: MessageMoreActionDialog) : View.OnClickListener {
        override fun onClick(view: View) {
            if (ImageUtil.isDoubleClick(view)) return
            GlobalScope.launch(Dispatchers.Main) {
                dialog.action(3)
                dialog.dismiss()
            }.createOwnerLifecycleJob(view)
        }
    }

    companion object {}
}
