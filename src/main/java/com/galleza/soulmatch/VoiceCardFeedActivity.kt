/*
 * Hosts VoiceCardFeedFragment in a generic fragment layout, pads the content down by the status
 * bar height and wires a back button that finishes the activity. Builder starts it with a bare
 * intent, and BackClickListener filters rapid repeat taps before finishing.
 */
package com.galleza.soulmatch

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.galleza.soulmatch.base.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VoiceCardFeedActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_base)
        // Pushes the whole content area below the status bar and keeps the other three paddings.
        findViewById<View>(android.R.id.content).apply {
            setPadding(paddingLeft, ScreenWindowUtils.getStatusBarHeight(this@VoiceCardFeedActivity), paddingRight, paddingBottom)
        }
        findViewById<ImageView>(R.id.back).apply {
            enableAccessibilityClick(this)
            setOnClickListener(BackClickListener(this@VoiceCardFeedActivity))
        }
        // Replace rather than add, so a recreated activity swaps in a fresh fragment instead of
        // stacking a second one over the restored one.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment, VoiceCardFeedFragment())
            .commit()
    }

    /**
     * The intent carries no extras, so starting the screen needs only a context.
     */
    class Builder(private val context: Context) {
        fun start() = context.startActivity(android.content.Intent(context, VoiceCardFeedActivity::class.java))
    }

    class BackClickListener(private val activity: VoiceCardFeedActivity)
        : View.OnClickListener {
        override fun onClick(view: View) {
            // When isDoubleClick returns true, the tap is dropped and finish is not scheduled.
            if (ImageUtil.isDoubleClick(view)) return
            // finish runs on the main dispatcher, and the launched job is passed to createOwnerLifecycleJob
            // with the tapped view.
            GlobalScope.launch(Dispatchers.Main) {
                activity.finish()
            }
                .createOwnerLifecycleJob(view)
        }
    }

}
