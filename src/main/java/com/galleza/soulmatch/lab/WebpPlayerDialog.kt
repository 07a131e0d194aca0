/*
 * Shows a centered dialog that plays a bundled WebP animation, which the user can start and stop
 * by tapping it. onViewCreated inflates nothing itself but builds the WebpPlayer on the inflated
 * view, and onStart then sizes the window and starts playback, so player exists only after the
 * view is created. Taps go to PlayerClickListener, which keeps an IntRef carrying the value from
 * stop() into the next start(). Showing goes through showPlayer, which needs the activity given to
 * the secondary constructor.
 */
package com.galleza.soulmatch.lab

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.facebook.common.util.UriUtil
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ScreenUtils
import com.galleza.soulmatch.WebpPlayer
import com.galleza.soulmatch.dpToPxInt
import com.galleza.soulmatch.enableAccessibilityClick
import kotlin.jvm.internal.Ref

class WebpPlayerDialog() : DialogFragment() {
    /**
     * Set only by the secondary constructor; on an instance made with the no-argument constructor,
     * showPlayer throws because this lateinit is unassigned.
     */
    private lateinit var act: FragmentActivity
    private var cache: HashMap<*, *>? = null

    /** The fragment manager restores the dialog through the no-argument constructor. */
    constructor(act: FragmentActivity) : this() {
        this.act = act
    }

    /**
     * Assigned in onViewCreated; since it is lateinit, reading it earlier throws.
     */
    lateinit var player: WebpPlayer

    override fun onCreateDialog(savedInstanceState: Bundle?) = Dialog(requireActivity(), R.style.IkBottomSheetDialog).apply {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        window?.apply {
            attributes?.apply {
                type = WindowManager.LayoutParams.LAST_SUB_WINDOW
            }
        }
    }

    override fun onStart() {
        super.onStart()
        applyDialogWindow(dialog)
        player.start()
    }

    private fun applyDialogWindow(dialog: Dialog?) {
        dialog?.window?.apply {
            decorView.setPadding(0, 0, 0, 0)
            attributes = attributes.apply {
                gravity = Gravity.CENTER
                // The width is the screen width less 60dp, and the height is twice that width. For
                // example, on a 1080px-wide screen at density 3, 60dp is 180px, so the window is
                // 900px by 1800px.
                val width = ScreenUtils.getScreenWidth(context) - dpToPxInt(60)
                this.width = width
                height = width * 2
                dimAmount = 0.6F
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.webp_player_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val uri = UriUtil.getUriForResourceId(R.raw.say_hi).toString()
        val webpPlayer = view.findViewById<SimpleDraweeView>(R.id.webp_player)
        player = WebpPlayer(webpPlayer, uri, false)
        var playTimes = 0
        webpPlayer.enableAccessibilityClick()
        // The IntRef starts at playTimes' value, 0. From then on the listener updates only the
        // ref, so the local playTimes stays 0.
        webpPlayer.setOnClickListener(PlayerClickListener(this, Ref.IntRef().apply { element = playTimes }))
    }

    fun showPlayer() {
        show(act.supportFragmentManager, WebpPlayerDialog::class.java.name)
    }

    /**
     * Does not call super, so no fragment state is written into outState.
     */
    override fun onSaveInstanceState(outState: Bundle) {}

    /**
     * Returns when the fragment is not attached. Otherwise it uses dismissAllowingStateLoss, so a
     * dismiss after the activity has saved its state does not throw.
     */
    override fun dismiss() {
        if (!isAdded) return
        dismissAllowingStateLoss()
    }

    fun clearCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

}
