/*
 * Runs the anonymous voice or video match screen: it reads the match type and optional target user
 * from the intent, then on each resume either restores the waiting UI for a match already running
 * or fetches the match premise from MatchManager once. The premise result code picks the path:
 * success shows a one-time announcement, asks for the needed permissions and starts matching,
 * while the other codes lead to a verification prompt, a charge dialog, a voice-recording dialog
 * or an error and exit. The shouldCheckBefore flag is shared by these paths and decides whether
 * the next resume fetches the premise again.
 */
package com.galleza.soulmatch.link

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Gravity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.soulmatch.ApiResult
import com.galleza.soulmatch.DisplayUtil
import com.galleza.soulmatch.IMMessageListActivity
import com.galleza.soulmatch.MatchManager
import com.galleza.soulmatch.LinkManager
import com.galleza.soulmatch.PreferenceStore
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ScreenUtils
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.DialogHelper
import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.logd
import com.galleza.soulmatch.link.fragment.MatchWaitingFragment
import com.galleza.soulmatch.link.model.MatchPremiseBean
import com.galleza.soulmatch.link.model.MatchState
import com.galleza.soulmatch.link.view.LinkAnnouncementDialog
import com.galleza.soulmatch.link.view.LinkAuthorizedTipDialog
import com.galleza.soulmatch.link.view.LinkMatchTipsForMale
import com.galleza.soulmatch.link.view.LinkRecordVoiceDialog
import com.galleza.soulmatch.showDelayed
import com.galleza.soulmatch.UserRepository
import com.galleza.soulmatch.user.charge.UserChargeDialog
import com.galleza.soulmatch.user.verify.UserVerifyActivity
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.launch

@ObsoleteCoroutinesApi
class LinkMatchActivity : BaseActivity() {

    companion object LinkMatchCompanion

    /**
     * otherUid defaults to 0, which startMatch treats as no target user, so no tips dialog is
     * shown before matching.
     */
    class Launcher(
        private val context: Context,
        private val matchType: Int,
        private val otherUid: Int = 0
    ) {
        fun start() {
            Intent(context, LinkMatchActivity::class.java).apply {
                putExtra("matchType", matchType)
                putExtra("otherUid", otherUid)
            }.also {
                context.startActivity(it)
            }
        }
    }

    // 1: voice match, 2: video match (needs the camera)
    private var matchType = 1

    private var otherUid = 0

    /**
     * Gates the premise fetch in refreshMatchState: it is cleared as soon as a fetch is launched
     * and set again by the non-success premise codes and the match listener, so the next onResume
     * fetches again.
     */
    private var shouldCheckBefore = true

    private val userEntity by lazy {
        UserRepository.getInstance().currentUser()
    }

    /**
     * Built once on first use, so the isDialogShowing check in handleMalePremise sees the same
     * instance and does not show it twice; both callbacks close the screen.
     */
    private val userChargeDialog by lazy {
        UserChargeDialog(this, if (matchType == 1)
            "4" else "3", { finish() }, { finish() }, true)
    }

    /**
     * Whichever method reads this first adds the fragment to link_stage through showFragment, and
     * because that commit is synchronous, isAdded is already true on the next line.
     */
    private val waitingFragment by lazy {
        MatchWaitingFragment(matchType).also {
            showFragment(it)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // 300 is the request code passed by requestPermissions; only permissions present in this
        // result are inspected, so one that was not requested stays "not denied".
        if (requestCode == 300) {
            var audioDenied = false
            var cameraDenied = false
            permissions.forEachIndexed { index, perm ->
                when (perm) {
                    Manifest.permission.RECORD_AUDIO -> {
                        audioDenied = grantResults[index] != PackageManager.PERMISSION_GRANTED
                    }
                    Manifest.permission.CAMERA -> {
                        cameraDenied = grantResults[index] != PackageManager.PERMISSION_GRANTED
                    }
                }
            }
            // The microphone is checked first, so when both are denied only the microphone dialog
            // appears; every callback of either dialog finishes the activity.
            if (audioDenied) {
                val title = R.string.link_unauthorized_microphone
                val tip = if (matchType == 1)
                    R.string.link_authorized_tip else R.string.link_authorized_video_tip
                LinkAuthorizedTipDialog(
                    this,
                    leftClickListener = { finish() },
                    rightClickListener = { finish() },
                    outsideClickListener = { finish() }
                ) { finish() }
                    .apply {
                        setTipTitle(title)
                        setDescription(tip)
                    }.show()
                return
            } else if (matchType == 2 && cameraDenied) {
                val title = R.string.link_unauthorized_camera
                val tip = R.string.link_authorized_camera_tip
                LinkAuthorizedTipDialog(
                    this,
                    leftClickListener = { finish() },
                    rightClickListener = { finish() },
                    outsideClickListener = { finish() }
                ) { finish() }
                    .apply {
                        setTipTitle(title)
                        setDescription(tip)
                    }.show()
                return
            }
            startMatch()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Example: video match with audio granted and camera denied requests only CAMERA; voice match
     * with audio granted starts at once, whatever the camera state.
     */
    private fun requestPermissions() {
        val audioDenied = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) !=
                PackageManager.PERMISSION_GRANTED
        var cameraDenied = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED
        val permissionList = ArrayList<String>()
        if (audioDenied) {
            permissionList.add(Manifest.permission.RECORD_AUDIO)
        }
        if (matchType == 1) {
            // Voice matches never need the camera, so its state is forced off before it can join
            // the request or block startMatch.
            cameraDenied = false
        }
        if (matchType == 2 && cameraDenied) {
            permissionList.add(Manifest.permission.CAMERA)
        }
        if (!(audioDenied || cameraDenied)) {
            startMatch()
        } else {
            ActivityCompat.requestPermissions(this, permissionList.toTypedArray(), 300)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_link_anonymous)
        setupBackground()
        readIntentExtras()
        observeMatchState()
    }

    private fun setupBackground() {
        val request = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.bg_link_match)
            .setResizeOptions(ResizeOptions(ScreenUtils.getScreenWidth(this), DisplayUtil.getScreenHeight(this)))
            .build()
        findViewById<SimpleDraweeView>(R.id.link_anonymous_bg).setImageRequest(request)
    }

    override fun onResume() {
        super.onResume()
        refreshMatchState()
    }

    private fun readIntentExtras() {
        matchType = intent.getIntExtra("matchType", 1)
        AppLog.infoWithTag("LinkMatchActivity", "into LinkMatchActivity type:$matchType")
        otherUid = intent.getIntExtra("otherUid", 0)
    }

    private fun observeMatchState() {
        // A false value re-runs refreshMatchState; a true value re-arms the premise check and
        // stops only the waiting animation, guarded so a finishing activity or detached fragment
        // is not touched.
        MatchManager.setListener {
            if (isFinishing || isDestroyed) return@setListener

            if (!it) {
                refreshMatchState()
            } else {
                shouldCheckBefore = true
                if (isFinishing || isDestroyed || !waitingFragment.isAdded) return@setListener
                waitingFragment.stopMatchingUi()
            }
        }
    }

    private fun handlePremise(premise: ApiResult<MatchPremiseBean?>?) {
        if (premise == null) {
            finish()
            return
        }

        if (isFinishing || isDestroyed) return

        // Falls back to the bundled announcement text when the premise has no data or no
        // announcement field.
        val announcement = premise.data?.first_click_announcement
            ?: getString(R.string.home_link_dialog_announcement)
        when (premise.errorCode) {
            0 -> {
                handleSuccessPremise(announcement)
            }
            // the user has to pass the authenticity verification first
            5003 -> {
                // Re-arming the check means that on return from UserVerifyActivity, onResume
                // fetches the premise again; the button labeled cancel finishes, the other opens
                // verification.
                shouldCheckBefore = true
                val dialog = IkAlertDialog.Builder(this, R.style.IkAlertDialogTheme)
                    .setCancelable(true)
                    .setMessage(getString(R.string.video_match_Authenticity_tip), Gravity.CENTER)
                    .setPositiveButton(getString(R.string.cancel), true) { _, _ ->
                        finish()
                    }
                    .setNegativeButton(getString(R.string.user_page_authentication), true) { _, _ ->
                        UserVerifyActivity.Builder(this).build()
                    }
                    .setOnCancelListener2 { finish() }
                    .create()
                DialogHelper.show(dialog)
            }
            // male user without enough gold
            10001 -> {
                shouldCheckBefore = true
                handleMalePremise(announcement)
            }
            // female user without a recorded voice
            10002 -> {
                shouldCheckBefore = true
                handleFemalePremise(announcement)
            }
            else -> {
                // Any unknown code shows the server message and leaves the screen.
                premise.errorMsg.showDelayed()
                finish()
            }
        }
    }

    override fun onBackPressed() {
        // Matching is stopped before closing; super is not called, so the default back handling is
        // replaced here.
        MatchManager.stopMatch()
        if (!(isFinishing || isDestroyed)) {
            finish()
        }
    }

    private fun refreshMatchState() {
        // Another link in progress, or an open one-to-one video link, ends this screen.
        if (!LinkManager.instance.isIdle() || VideoLinkOne2OneActivity.isLinking()) {
            finish()
        }

        val state = MatchManager.currentMatchState()
        // A match already in progress only restores the waiting UI; no new premise is fetched.
        if (state?.value == MatchState.MATCH_ING) {
            formatLogMessage("LinkAnonymousActivity checkBefore MATCH_ING").logd()
            if (isFinishing || isDestroyed || !waitingFragment.isAdded) return
            waitingFragment.startMatching()
        } else if (shouldCheckBefore) {
            // The fetch runs in lifecycleScope, so it is cancelled if the activity is destroyed
            // first; the flag is cleared right after launch, so a second resume during the fetch
            // does not start another one.
            lifecycleScope.launch {
                MatchManager.fetchPremise(matchType).let {
                    handlePremise(it)
                }
            }
            shouldCheckBefore = false
        }
    }

    private fun showAnnouncementOnce(announcement: String, nextStep: () -> Unit) {
        // The flag is written as soon as the dialog is shown, not when it is dismissed, so the
        // announcement appears at most once; nextStep then runs from the dialog callback, or at
        // once if it was already seen.
        val store = PreferenceStore.booleanStore("link_announcement", false)
        if (!store.value) {
            "show link_announcement Dialog ".logd()
            val dialog = LinkAnnouncementDialog(this) { nextStep() }.apply {
                setDescription(announcement)
                show()
            }
            store.value = true
        } else {
            nextStep()
        }
    }

    private fun startMatch() {
        if (isFinishing || isDestroyed) return
        // The waiting UI starts before the match request or the tips dialog, so it is visible
        // while the user decides.
        if (!(isFinishing || isDestroyed || !waitingFragment.isAdded)) {
            waitingFragment.startMatching()
        }
        if (otherUid > 0) {
            // Choice 1 starts matching and 2 opens the chat with that user and closes this screen;
            // any other value does nothing.
            LinkMatchTipsForMale(this, otherUid) {
                when (it) {
                    // keep matching
                    1 -> {
                        MatchManager.startMatch()
                    }
                    // open the chat with the other user instead
                    2 -> {
                        IMMessageListActivity.ActivityLauncher(
                            this,
                            otherUid
                        ).start()
                        finish()
                    }
                }
            }.show()
        } else {
            MatchManager.startMatch()
        }
    }

    private fun handleSuccessPremise(announcement: String) {
        showAnnouncementOnce(announcement) {
            requestPermissions()
        }
    }

    private fun handleMalePremise(announcement: String) {
        showAnnouncementOnce(announcement) {
            AppLog.warn("Male match gold not enough")
            if (!userChargeDialog.isDialogShowing()) {
                userChargeDialog.show()
            }
        }
    }

    private fun handleFemalePremise(announcement: String) {
        // Even under code 10002, a user with gender 0 and authentication set continues to the
        // permission and match path; everyone else gets the voice-recording dialog, whose
        // callbacks both finish.
        if (userEntity?.gender == 0 && userEntity?.authentication == true) {
            showAnnouncementOnce(announcement) {
                requestPermissions()
            }
        } else {
            AppLog.warn("The female number is not voice certified")
            showAnnouncementOnce(announcement) {
                LinkRecordVoiceDialog(this, onCancelListener = { finish() }) { finish() }
                    .apply {
                        setCancelable(true)
                        setCanceledOnTouchOutside(true)
                    }.show()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener set in observeMatchState after the activity is gone.
        MatchManager.clearListener()
    }

    override fun onPause() {
        // Pausing stops only the waiting UI; the match in MatchManager is left running, and
        // refreshMatchState restores the UI if it is still MATCH_ING.
        if (!(isFinishing || isDestroyed || !waitingFragment.isAdded)) {
            waitingFragment.stopMatchingUi()
        }
        super.onPause()
    }

    private fun showFragment(fragment: Fragment?) {
        fragment?.let {
            // Tagged by the fragment's class name; commitNow adds it synchronously, so callers can
            // check isAdded right away.
            supportFragmentManager.beginTransaction().add(
                R.id.link_stage,
                it,
                it::class.java.canonicalName
            ).commitNow()
        }
    }

    /**
     * Keeps light status bar text over the full-screen background image.
     */
    override fun isDarkFont() = false

    override fun isStatusBarColorTransparent() = true
}
