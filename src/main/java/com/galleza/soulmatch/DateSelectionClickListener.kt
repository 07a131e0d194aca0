/*
 * Handles a tap on a user's selector in the date list by toggling that user in the voice or
 * message selection held by the fragment's date view model. A rapid repeat tap is dropped first. A
 * main-thread coroutine then updates the selector mark, calls the view model's change method and
 * restyles the matching action button, and may show a toast. The job and the tapped view are
 * handed together to createOwnerLifecycleJob.
 */
package com.galleza.soulmatch

import android.view.View
import android.widget.Button
import com.galleza.soulmatch.http.DateType
import com.quavatro.ingkee.common.plugin.model.UserModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DateSelectionClickListener(
    private val dateSelector: DateUtilFragment.UserViewHolder,
    private val user: UserModel,
    private val dateType: DateType,
) : View.OnClickListener {

    override fun onClick(v: View) {
        // A rapid repeat tap, as judged by ImageUtil.isDoubleClick, is dropped before any
        // coroutine starts.
        if (ImageUtil.isDoubleClick(v)) {
            return
        }
        createOwnerLifecycleJob(
            job = GlobalScope.launch(Dispatchers.Main) {
                // An id of 0 is taken as a user that never loaded: no selection changes, and only
                // a toast is shown.
                if (user.id == 0) {
                    ToastHelper.showDelayed("加载失败")
                } else {
                    // This background goes on an action button whose selection list is empty after
                    // the change.
                    val selectedDrawable = R.drawable.shape_button_message_date_util_disable
                    when (dateType) {
                        DateType.VOICE -> {
                            // Selector visibility uses list membership read before the view
                            // model's change call, but the button background below reads the list
                            // after it, so these steps must keep this order.
                            if (dateSelector.fragment.dateViewModel.voiceDateSelectUserList.contains(
                                    user)) {
                                dateSelector.getSelectorView().visibility = View.INVISIBLE
                            } else {
                                dateSelector.getSelectorView().visibility = View.VISIBLE
                            }
                            dateSelector.fragment.dateViewModel
                                .changeVoiceDateSelectUserList(user)
                            dateSelector.fragment
                                .requireView()
                                .findViewById<Button>(R.id.voiceDateActionBtn)
                                .setBackgroundResource(
                                    if (dateSelector.fragment.dateViewModel.voiceDateSelectUserList.isEmpty()) selectedDrawable else
                                        R.drawable.shape_button_voice_date_util
                                )
                            // A null appointment state skips the check. Otherwise a toast appears
                            // when voice dating is unavailable, after the selection change has
                            // already been applied.
                            dateSelector.fragment.dateViewModel.appointmentState.value?.let {
                                if (!it.audioDateAvailable()) {
                                    ToastHelper.showDelayed("正在匹配中")
                                }
                            }
                        }
                        // Same sequence as the voice branch, using the message list, the message
                        // action button and messageDateAvailable. Any other DateType does nothing.
                        DateType.MESSAGE -> {
                            if (dateSelector.fragment.dateViewModel.messageDateSelectUserList.contains(
                                    user)) {
                                dateSelector.getSelectorView().visibility = View.INVISIBLE
                            } else {
                                dateSelector.getSelectorView().visibility = View.VISIBLE
                            }
                            dateSelector.fragment.dateViewModel
                                .changeMessageDateSelectUserList(user)
                            dateSelector.fragment
                                .requireView()
                                .findViewById<Button>(R.id.messageDateActionBtn)
                                .setBackgroundResource(
                                    if (dateSelector.fragment.dateViewModel.messageDateSelectUserList.isEmpty()) selectedDrawable else
                                        R.drawable.shape_button_message_date_util
                                )
                            dateSelector.fragment.dateViewModel
                                .appointmentState.value?.let {
                                    if (!it.messageDateAvailable()) {
                                        ToastHelper.showDelayed("正在匹配中")
                                    }
                                }
                        }
                        else -> {

                        }
                    }
                }
            }, view = v)
    }
}
