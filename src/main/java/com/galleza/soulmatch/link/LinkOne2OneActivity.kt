/*
 * Hosts LinkOne2OneFragment for a one-to-one link, reading the from value and the speaker and mute
 * flags from the launch intent and passing them into the fragment. Launcher builds that intent
 * with the same keys, and with a slide-in-from-top animation. On resume the page closes whenever
 * LinkManager reports idle. Back hands the fragment's current speaker and mute state to
 * LinkManager.showFloating before finishing, and finishPage reopens LinkMatchActivity when the
 * page was opened with from == 1.
 */
package com.galleza.soulmatch.link

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import com.galleza.soulmatch.LinkManager
import com.galleza.soulmatch.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.link.fragment.LinkOne2OneFragment

class LinkOne2OneActivity : BaseActivity() {
    private var from = 0
    private var speakerOpen: Boolean = true
    private var muteOpen = false
    private var fragment: LinkOne2OneFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_link_one2one)
        // These defaults (0, speaker on, mute off) match the Launcher defaults, so a missing extra
        // behaves like a default launch.
        from = intent?.getIntExtra("from", 0) ?: 0
        speakerOpen = intent?.getBooleanExtra("speaker_open", true) ?: true
        muteOpen = intent?.getBooleanExtra("mute_open", false) ?: false
        fragment = LinkOne2OneFragment.newInstance(from, speakerOpen, muteOpen).apply {
            // The fragment is replaced on every onCreate, including after recreation, which gives
            // a fresh fragment built from the intent extras.
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, this).commit()
        }
    }

    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        if (LinkManager.instance.isIdle()) finish()
    }

    override fun onBackPressed() {
        // Skips the floating handoff when the activity is already finishing or destroyed, so
        // showFloating is not called twice.
        if (isFinishing) return
        if (isDestroyed) return
        // With no fragment, these fall back to speaker on and mute off, the same as the intent
        // defaults.
        LinkManager.instance.showFloating(fragment?.isSpeakerOn() ?: true, fragment?.isMuted() ?: false)
        finish()
    }

    fun showHighChargeDialog() {
        fragment?.showHighChargeDialog()
    }

    fun finishPage() {
        // from == 1 means the page came from the match flow, so the match screen is started again
        // before this one closes.
        if (from == 1) {
            LinkMatchActivity.Launcher(this, 1).start()
        }
        finish()
    }

    override fun initWindowExitAnim() {

    }

    override fun initWindowEnterAnim() {

    }

    class Launcher(private val context: Context,
                   private val from: Int = 0,
                   private val speakerOpen: Boolean = true,
                   private val muteOpen: Boolean = false) {
        fun launch() {
            Intent(context, LinkOne2OneActivity::class.java).apply {
                // Needed so launch works from a non-activity context such as the application
                // context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("from", from)
                putExtra("speaker_open", speakerOpen)
                putExtra("mute_open", muteOpen)
                // Gives an enter animation only; 0 means the calling screen has no exit animation.
                val options = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.anim_link_one2one_in_from_top, 0)
                ContextCompat.startActivity(context, this, options.toBundle())
            }
        }
    }

}
