/*
 * Shows a centered dialog with three buttons: record a voice card, verify the user, or close. Each
 * click is dropped if ImageUtil.isDoubleClick reports a repeat tap. Otherwise a main-thread
 * coroutine runs, and its job is passed to createOwnerLifecycleJob with the clicked view. That
 * coroutine either starts the matching screen or invokes onCancelListener, then dismisses the
 * dialog through DialogHelper. A back press runs the default handling first and then
 * onBackPressedListener.
 */
package com.galleza.soulmatch.link.view

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.DialogHelper
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.user.verify.UserVerifyActivity
import com.galleza.soulmatch.voice.VoiceCardCreateActivity
import com.quavatro.ingkee.common.widget.dialog.CustomCenterTopDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 开启连麦需要录制声音dialog
 */
class LinkRecordVoiceDialog(
        context: Context,
        themeResId: Int = R.style.guide_topShowDialog,
        val onCancelListener: (() -> Unit)? = null,
        private val onBackPressedListener: (() -> Unit)? = null
) : CustomCenterTopDialog(context, themeResId) {

    init {
        // The cast requires an Activity context, so any other Context throws ClassCastException
        // when the dialog is built.
        val act = context as Activity
        setOwnerActivity(act)

        setContentView(R.layout.dialog_link_record_voice)

        findViewById<TextView>(R.id.btnRecordVoice)?.apply {
            enableAccessibilityClick()
            setOnClickListener {
                if (ImageUtil.isDoubleClick(it)) return@setOnClickListener

                // The target screen is started before the dialog is dismissed, so the dialog stays
                // visible until the start call returns.
                GlobalScope.launch(Dispatchers.Main) {
                    VoiceCardCreateActivity.Builder(context)
                            .start()

                    DialogHelper.dismiss(this@LinkRecordVoiceDialog)
                }.createOwnerLifecycleJob(it)
            }
        }

        findViewById<TextView>(R.id.btnAuthenticity)?.apply {
            enableAccessibilityClick()
            setOnClickListener {
                if (ImageUtil.isDoubleClick(it)) return@setOnClickListener

                GlobalScope.launch(Dispatchers.Main) {
                    UserVerifyActivity.Builder(context)
                            .build()

                    DialogHelper.dismiss(this@LinkRecordVoiceDialog)
                }.createOwnerLifecycleJob(it)
            }
        }

        findViewById<ImageView>(R.id.btnClose).apply {
            enableAccessibilityClick()
            setOnClickListener {
                if (ImageUtil.isDoubleClick(it)) return@setOnClickListener

                GlobalScope.launch(Dispatchers.Main) {
                    // Only the close button calls onCancelListener, and it runs before dismissal;
                    // the other two buttons and a back press skip it.
                    onCancelListener?.invoke()
                    DialogHelper.dismiss(this@LinkRecordVoiceDialog)
                }.createOwnerLifecycleJob(it)
            }
        }
    }

    /**
     * The back listener runs after the default handling, so it fires in addition to whatever super
     * does, not instead of it.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        onBackPressedListener?.invoke()
    }
}
