/*
 * Handles the send button for message dates. After a rapid repeat tap is filtered out, a
 * main-thread coroutine logs a click event with the selected user ids. It then opens the message
 * dialog, asks an unverified user to verify, or shows a toast when nobody is selected. The sending
 * itself goes through the dialog's callback to the fragment's date view model.
 */
package com.galleza.soulmatch

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.soulmatch.track.ChatDateClick
import com.galleza.soulmatch.user.verify.UserVerifyActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SendDateMessageClickListener(
    private val fragment: DateUtilFragment
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) {
            return
        }
        createOwnerLifecycleJob(
            GlobalScope.launch(Dispatchers.Main) {
                // The tracking event is sent on every tap that gets past the repeat-tap check,
                // with an empty id list when nobody is selected, because it runs before the
                // emptiness check.
                ChatDateClick().apply {
                    bind(fragment.dateViewModel.messageDateSelectUserList.map {
                        it.id
                    })
                }.send()
                if (fragment.dateViewModel.messageDateSelectUserList.isNotEmpty()) {
                    if (fragment.isCurrentUserVerified()) {
                        // The dialog hands back itself and the typed message, and both are
                        // forwarded unchanged to sendDateMsgToUsers.
                        MessageDateDialog(
                            fragmentActivity = fragment.requireActivity(),
                            sendMessage = { dialog, message ->
                                fragment.dateViewModel.sendDateMsgToUsers(dialog, message)
                            }
                        ).show()
                    } else {
                        // Unverified users get a cancelable alert. Its positive button starts
                        // UserVerifyActivity only when fragment.activity is a FragmentActivity, so
                        // with a null activity it starts nothing.
                        DialogHelper.show(
                            IkAlertDialog.Builder(fragment.activity, R.style.IkAlertDialogTheme)
                                .setCancelable(true)
                                .setMessage(
                                    fragment.getString(R.string.message_date_util_need_auth_notice),
                                    17
                                )
                                .setNegativeButton(fragment.getString(R.string.cancel), true, null)
                                .setPositiveButton(
                                    fragment.getString(R.string.user_page_authentication),
                                    true
                                ) { _, _ ->
                                    when (val activity = fragment.activity) {
                                        is FragmentActivity -> {
                                            UserVerifyActivity.Builder(activity).build()
                                        }
                                    }
                                }.create()
                        )
                    }
                } else {
                    // With nobody selected, the toast text depends on fragment.messageListEmpty:
                    // one text when it is true and another otherwise.
                    ToastHelper.showDelayed(
                        if (fragment.messageListEmpty) "加载失败" else "当前没有选中用户"
                    )
                }
            }, view = v)
    }
}
