/*
 * Shows a prompt that invites the user into video with the peer identified by uid, and records a
 * dismissal per login user and peer. showOrNot filters by level and by the genders held in
 * MainAnchorManager. It then reads the stored flag on an IO coroutine and makes the view visible
 * on the main thread. Dismissing writes false under the same key and removes the view from its
 * parent, while the other button runs intoVideoAction.
 */
package com.galleza.soulmatch.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.galleza.soulmatch.KeyValueStore
import com.galleza.soulmatch.MainAnchorManager
import com.galleza.soulmatch.R
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.isDebouncedClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VideoLinkTipView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    /**
     * Forms part of the store key "loginUid#uid", so set it before showOrNot or a dismiss click;
     * e.g. login 100 and uid 42 give "100#42".
     */
    var uid = 0
    private val tipStore = KeyValueStore("UserActionTip")
    private var tipShowing = false

    init {
        View.inflate(context, R.layout.view_show_video_tip, this)
        findViewById<ImageView>(R.id.iv_dmiss).apply {
            enableAccessibilityClick()
            setOnClickListener {
                if (it.isDebouncedClick()) return@setOnClickListener
                createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
                    // Remembers per login user and peer uid that the tip was dismissed
                    tipStore.putValue("${UserManager.ins().loginUid}#$uid", false, false)
                    (this@VideoLinkTipView.parent as? ViewGroup)?.removeView(this@VideoLinkTipView)
                }, it)
            }
        }
        findViewById<Button>(R.id.btn_intoVideo).apply {
            enableAccessibilityClick()
            setOnClickListener {
                if (it.isDebouncedClick()) return@setOnClickListener
                createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
                    intoVideoAction()
                }, it)
            }
        }
    }

    /**
     * Assign this before the enter button is clicked, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var intoVideoAction: () -> Unit

    fun showOrNot(level: Int) {
        // The flag is never cleared here, so each instance gets past the filters at most once; a
        // level of 5 returns here while a level of 6 continues.
        if (tipShowing || level < 6)
            return
        if (MainAnchorManager.getInstance(uid).value?.gender == 1) return
        if (MainAnchorManager.getDefaultInstance().value?.gender == 0) return
        tipShowing = true
        createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.IO) {
            val show = try {
                // A missing entry defaults to true, so the tip shows until it is dismissed; a
                // failed read gives null and leaves the view as it is.
                tipStore.getValue("${UserManager.ins().loginUid}#$uid", true)
            } catch (e: Exception) { null }
            GlobalScope.launch(Dispatchers.Main) {
                if (show == true) {
                    visibility = View.VISIBLE
                }
            }
        }, this)
    }
}
