/*
 * Shows a centred, transparent dialog listing the given users, all of them selected at the start.
 * Tapping a user toggles its selection and the submit button's enabled state. Submit fetches a
 * token, batch-sends messages to the selected users, records the ids the server accepted, may play
 * a gift animation, and then dismisses. Close reports every listed user to the server and
 * dismisses. The companion queues this dialog through FateDialogLoader, which builds it only when
 * the server asks for it.
 */
package com.galleza.soulmatch

import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.http.ApiV2MessageBatchSendParam
import com.galleza.soulmatch.track.LuckDialogPresent
import com.galleza.soulmatch.track.LuckDialogTease
import com.galleza.soulmatch.view.BottomBaseDialog
import com.galleza.soulmatch.view.GiftAnimDialog
import com.quavatro.ingkee.common.plugin.model.UserModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LuckDialog(
    fragmentActivity: FragmentActivity,
    private val userList: List<UserModel>,
) : BottomBaseDialog(fragmentActivity) {

    override fun getGravity(): Int = Gravity.CENTER_HORIZONTAL

    override fun createEnterAnimation(): Animation = AnimationUtils.loadAnimation(
        requireHostActivity(), R.anim.no_anim
    )
    override fun createExitAnimation(): Animation {
        return AnimationUtils.loadAnimation(
            requireHostActivity(), R.anim.no_anim
        )
    }

    override fun shouldUseTransparentBackground(): Boolean = true

    /**
     * Outside taps never close the dialog; it closes only through the explicit dismiss() calls in
     * the close and submit handlers.
     */
    override fun isCanceledOnTouchOutside(): Boolean = false

    override fun isDismissable(): Boolean = false

    override fun onContentCreated(parent: FrameLayout) {
        View.inflate(parent.context, R.layout.dialog_luck, parent)

        // Records an exposure event with the ids of every user shown, once for each content
        // creation.
        LuckDialogPresent().apply {
            bind(userList.map { it.id })
            send()
        }


        parent.findViewById<ConstraintLayout>(R.id.luckContent).layoutParams?.apply {
            // With more than three users the content is 416dp tall, so 4 users give 416dp and 3
            // users give 310dp.
            height = (if (userList.size > 3) 416.dpToPxInt() else 310.dpToPxInt())
        }
        parent.findViewById<LuckUserGroupView>(R.id.luckGroupView)
            .onUserSelect = { onUserSelect(it) }
        // Every user starts selected, so a plain submit targets the whole list.
        selectedUsers.addAll(userList)
        parent.findViewById<LuckUserGroupView>(R.id.luckGroupView)
            .setUserGroup(userList)

        parent.findViewById<ImageView>(R.id.luckClose).apply {
            enableAccessibilityClick()
            setOnClickListener {
                // Ignores rapid repeated taps so only one close request starts.
                if (ImageUtil.isDoubleClick(it)) return@setOnClickListener

                createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
                    // 取消一键搭讪发送消息
                    launchRequest(UserExtraApi::class.java, {
                        // Close sends the ids of every listed user, not only the selected ones,
                        // with an empty token.
                        batchPopClose(ApiV2MessageBatchSendParam(userList.map { it.id }, ydToken = ""))
                    })

                    // dismiss() comes after the request call inside the same coroutine.
                    dismiss()
                }, it)
            }
        }

        parent.findViewById<TextView>(R.id.luckSubmit).apply {
            enableAccessibilityClick()
            setOnClickListener submit@{
                if (ImageUtil.isDoubleClick(it)) return@submit

                createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
                    // An empty selection makes submit do nothing and send no request.
                    if (selectedUsers.isNotEmpty()) {
                        // 一键搭讪发送消息
                        TokenFetcher.fetchToken().subscribe { ydToken ->
                            launchRequest(UserExtraApi::class.java,
                                {
                                    // Only the currently selected ids are sent, together with the
                                    // token just fetched.
                                    batchSendMessage(
                                        ApiV2MessageBatchSendParam(
                                            selectedUsers.map { it.id },
                                            ydToken = ydToken
                                        )
                                    )
                                },
                                onSuccess = {
                                    it.data?.userIds?.let { userIds ->
                                        it.data?.sendGiftAnimate?.let { sendGiftAnimate ->
                                            LuckDialogTease().apply {
                                                // Tracks the ids returned by the server, which are
                                                // not necessarily the ids that were sent.
                                                bind(userIds)
                                                send()
                                            }

                                            // The gift animation plays only for a non-blank
                                            // animation value.
                                            if (!sendGiftAnimate.isBlank()) {
                                                GiftAnimDialog.show(
                                                    sendGiftAnimate,
                                                    5
                                                )
                                            }

                                            // The dialog dismisses only when the response has both
                                            // userIds and sendGiftAnimate; if either is missing,
                                            // it stays open.
                                            dismiss()
                                        }

                                    }
                                },
                                onFailure = BatchSendErrorHandler
                            )
                        }
                    }
                }, it)
            }
        }
    }

    /**
     * Holds the selection state: onUserSelect changes it, and the submit handler reads it.
     */
    private val selectedUsers = arrayListOf<UserModel>()

    /**
     * Toggles the user's selection. Submit is disabled only when the last selected user is removed
     * and enabled on any add, so deselecting 2 of 2 users disables it on the second tap.
     */
    private fun onUserSelect(user: UserModel) {
        if (selectedUsers.contains(user)) {
            selectedUsers.remove(user)
            if (selectedUsers.isEmpty()) {
                parent.findViewById<TextView>(R.id.luckSubmit)
                    .isEnabled = false
            }
        } else {
            selectedUsers.add(user)
            parent.findViewById<TextView>(R.id.luckSubmit)
                .isEnabled = true
        }
    }

    companion object {
        fun showFateDialog(delay: Int) {
            // Queues a lazy entry with the given delay; the dialog itself is created later by
            // FateDialogLoader.
            DialogQueue.enqueue(QueueDialogBean(delay, FateDialogLoader))
        }
    }
}
