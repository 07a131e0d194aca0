/*
 * Builds a settings screen of five on/off switches that mirror user status flags from
 * UserStatusApi. Every switch follows one pattern. A status request in onCreate maps the
 * response's hide value to a Boolean field and to the selected state of one ImageView. A click
 * handler flips both at once, sends the matching setting request with 1 or 0, and flips both back
 * if that request reports an error. The fields start false, so each switch shows off until its
 * status response arrives, and the level row can also be hidden entirely depending on
 * WhitePackageConfig.
 */
package com.galleza.soulmatch

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.http.ApiSetUserStatusParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Screen with five privacy switches. Each switch is loaded from UserStatusApi when the screen
 * opens and saved on every tap. Its Boolean field and the selected state of its ImageView are kept
 * equal.
 */
class PrivacySettingActivity : BaseActivity() {
    /**
     * Each flag is true only when the server's hide value for it was exactly 1. It changes only
     * through a status response, a tap, or the revert after a failed tap.
     */
    private var privacyOn = false
    private var giftOn = false
    private var levelOn = false
    private var effectOn = false
    private var hideNameOn = false

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            // No extras are put on the intent, because the screen loads all of its state itself
            // from the server.
            val intent = Intent(activity, PrivacySettingActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_setting)
        // The spacer gets zero width and the status bar's height, which pushes the screen content
        // below the system bar.
        this.findViewById<Space>(R.id.statusBarSpace).layoutParams =
            LinearLayout.LayoutParams(0, ScreenWindowUtils.getStatusBarHeight(this))
        // The first lambda names which UserStatusApi call to make and the second handles its
        // result. With hide 1 the switch becomes selected, and with 0 or any other value it
        // becomes unselected. With null data nothing changes, so the switch keeps its initial
        // false.
        this.launchRequest(UserStatusApi::class.java, {
            guardiansStatus()
        }, { result ->
            result.data?.let {
                privacyOn = it.hide == 1
                findViewById<ImageView>(R.id.btn_privacy).isSelected = privacyOn
            }
        })
        findViewById<ImageView>(R.id.btn_privacy).apply {
            enableAccessibilityClick(this)
            setOnClickListener { view ->
                // ignore repeated clicks in quick succession
                if (ImageUtil.isDoubleClick(view)) return@setOnClickListener
                // The flag and the view are flipped before the request rather than after it, so
                // the switch reacts at once. For example, false becomes true, 1 is sent, and on
                // failure onError turns it back to false.
                val job = GlobalScope.launch(Dispatchers.Main) {
                    privacyOn = !privacyOn
                    findViewById<ImageView>(R.id.btn_privacy).isSelected = privacyOn
                    // Inside the coroutine, a plain this is the CoroutineScope, so the activity is
                    // named explicitly as the receiver for launchRequest.
                    this@PrivacySettingActivity.launchRequest(UserStatusApi::class.java, {
                        // 1 means on and 0 means off, which is the same encoding the status
                        // response uses for hide.
                        guardiansSetting(ApiSetUserStatusParam(if (privacyOn) 1 else 0))
                    }, onError = {
                        // revert the toggle when the request fails
                        privacyOn = !privacyOn
                        findViewById<ImageView>(R.id.btn_privacy).isSelected = privacyOn
                    })
                }
                createOwnerLifecycleJob(job, view)
            }
        }
        // Gift switch: the same load, toggle and revert steps as the privacy switch, using
        // giftStatus and giftSetting.
        launchRequest(UserStatusApi::class.java, {
            giftStatus()
        }, { result ->
            result.data?.let {
                giftOn = it.hide == 1
                findViewById<ImageView>(R.id.btn_gift).isSelected = giftOn
            }
        })
        findViewById<ImageView>(R.id.btn_gift).apply {
            enableAccessibilityClick(this)
            setOnClickListener { view ->
                if (ImageUtil.isDoubleClick(view)) return@setOnClickListener
                val job = GlobalScope.launch(Dispatchers.Main) {
                    giftOn = !giftOn
                    findViewById<ImageView>(R.id.btn_gift).isSelected = giftOn
                    this@PrivacySettingActivity.launchRequest(UserStatusApi::class.java, {
                        giftSetting(ApiSetUserStatusParam(if (giftOn) 1 else 0))
                    }, onError = {
                        giftOn = !giftOn
                        findViewById<ImageView>(R.id.btn_gift).isSelected = giftOn
                    })
                }
                createOwnerLifecycleJob(job, view)
            }
        }
        // Level switch, using levelStatus and levelSetting. Its row may be hidden just below, but
        // its status is still requested and its click handler is still attached.
        launchRequest(UserStatusApi::class.java, {
            levelStatus()
        }, { result ->
            result.data?.let {
                levelOn = it.hide == 1
                findViewById<ImageView>(R.id.btn_level).isSelected = levelOn
            }
        })
        findViewById<ImageView>(R.id.btn_level).apply {
            enableAccessibilityClick(this)
            setOnClickListener { view ->
                if (ImageUtil.isDoubleClick(view)) return@setOnClickListener
                val job = GlobalScope.launch(Dispatchers.Main) {
                    levelOn = !levelOn
                    findViewById<ImageView>(R.id.btn_level).isSelected = levelOn
                    this@PrivacySettingActivity.launchRequest(UserStatusApi::class.java, {
                        levelSetting(ApiSetUserStatusParam(if (levelOn) 1 else 0))
                    }, onError = {
                        levelOn = !levelOn
                        findViewById<ImageView>(R.id.btn_level).isSelected = levelOn
                    })
                }
                createOwnerLifecycleJob(job, view)
            }
        }
        // The level area is hidden when WhitePackageConfig is enabled and shown otherwise.
        val loc = WhitePackageConfig
        findViewById<RelativeLayout>(R.id.levelHidenArea).visibility =
            if (loc.isEnabled()) View.GONE else View.VISIBLE
        // Effect switch: the same steps again, using effectStatus and effectSetting.
        launchRequest(UserStatusApi::class.java, {
            effectStatus()
        }, { result ->
            result.data?.let {
                this.effectOn = it.hide == 1
                findViewById<ImageView>(R.id.btn_effect).isSelected = effectOn
            }
        })
        findViewById<ImageView>(R.id.btn_effect).apply {
            enableAccessibilityClick(this)
            setOnClickListener { view ->
                if (ImageUtil.isDoubleClick(view)) return@setOnClickListener
                val job = GlobalScope.launch(Dispatchers.Main) {
                    effectOn = !effectOn
                    findViewById<ImageView>(R.id.btn_effect).isSelected = effectOn
                    this@PrivacySettingActivity.launchRequest(UserStatusApi::class.java, {
                        effectSetting(ApiSetUserStatusParam(if (effectOn) 1 else 0))
                    }, onError = {
                        effectOn = !effectOn
                        findViewById<ImageView>(R.id.btn_effect).isSelected = effectOn
                    })
                }
                createOwnerLifecycleJob(job, view)
            }
        }
        // Name-hiding switch: the same steps again, using affectionHideStatus and
        // affectionHideSetting.
        launchRequest(UserStatusApi::class.java, {
            affectionHideStatus()
        }, { result ->
            result.data?.let {
                this.hideNameOn = it.hide == 1
                findViewById<ImageView>(R.id.btn_hideName).isSelected = hideNameOn
            }
        })
        findViewById<ImageView>(R.id.btn_hideName).apply {
            enableAccessibilityClick(this)
            setOnClickListener { view ->
                if (ImageUtil.isDoubleClick(view)) return@setOnClickListener
                val job = GlobalScope.launch(Dispatchers.Main) {
                    hideNameOn = !hideNameOn
                    findViewById<ImageView>(R.id.btn_hideName).isSelected = hideNameOn
                    this@PrivacySettingActivity.launchRequest(UserStatusApi::class.java, {
                        affectionHideSetting(ApiSetUserStatusParam(if (hideNameOn) 1 else 0))
                    }, onError = {
                        hideNameOn = !hideNameOn
                        findViewById<ImageView>(R.id.btn_hideName).isSelected = hideNameOn
                    })
                }
                createOwnerLifecycleJob(job, view)
            }
        }
        // Closing the screen needs no save step, because each switch has already sent its own
        // setting request when it was tapped.
        this.findViewById<UserSettingBar>(R.id.view_privacy_titlebar).setLeftClick {
            finish()
        }
    }
}
