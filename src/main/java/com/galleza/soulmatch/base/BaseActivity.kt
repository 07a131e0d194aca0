/*
 * Base for the app's activities: onCreate styles the status bar through ImmersionBar, applies or
 * clears FLAG_SECURE, registers with LanguageManager and posts lifecycle numbers into ownerState,
 * which onResume, onPause and onDestroy keep updating. ActionModes reported by
 * onActionModeStarted/onActionModeFinished are kept in a list that onPause finishes and empties.
 * onActivityResult hands every result to the share client and sends 0xFF00-coded picture results
 * through CameraUtils to onPictureToken. Subclasses change behaviour only through the open hooks,
 * and subscriptions given to watch live until onDestroy clears them.
 */
package com.galleza.soulmatch.base

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.ActionMode
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.galleza.soulmatch.CharBlockMixer
import com.galleza.soulmatch.AppStateMonitor
import com.galleza.soulmatch.CameraUtils
import com.galleza.soulmatch.CurrentActivityHolder
import com.galleza.soulmatch.LanguageManager
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.NetworkChangeEvent
import com.galleza.soulmatch.R
import com.galleza.soulmatch.SettableLiveData
import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.link.VideoLinkOne2OneActivity
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.OnKeyboardListener
import com.quavatro.ingkee.mechanism.newshare.ShareClients
import com.tencent.bugly.crashreport.CrashReport
import rx.Subscription
import rx.subscriptions.CompositeSubscription

/**
 * Base implementation of [AppCompatActivity] that automatically logs creation, pause/destroy,
 * and finishes remaining [android.view.ActionMode] instances on pause.
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * 页面的所有者状态：0 初始，1 创建，2 恢复，3 暂停，4 销毁
     */
    val ownerState = SettableLiveData<Int>().apply { value = 0 }

    /**
     * Handler that is bound to main looper
     */
    val handler: Handler = Handler()

    /**
     * Holds every Subscription passed to watch until onDestroy clears it; in RxJava 1, remove also
     * unsubscribes the one it drops.
     */
    private val subscriptions = CompositeSubscription()

    /**
     * 软键盘变化的监听
     */
    var keyboardChangeLis: ((Boolean) -> Unit)? = null

    /**
     * ActionModes started in this activity; they are finished in [onPause].
     */
    private val activeActionModes = mutableListOf<ActionMode>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Drops one entry from the restored state before super.onCreate runs, so the superclass
        // never restores it; the key comes from decodeString and is interned.
        savedInstanceState?.remove(
            decodeString(
                charArrayOf(),
                charArrayOf(),
                View.resolveSize(0, 0).toChar(),
                resources.getString(R.string.abc_menu_delete_shortcut_label).substring(1, 6).length - 1809093879,
                charArrayOf()
            ).intern()
        )
        super.onCreate(savedInstanceState)
        //状态栏设置：沅浸式状态栏 和 状态栏字颜色变成黑色 等
        try {
            // Any Exception from the ImmersionBar setup is reported to Bugly and onCreate carries
            // on without the styling.
            val immersionBar = ImmersionBar.with(this)
            // Transparency wins: getStatusBarColor is consulted only when
            // isStatusBarColorTransparent is false.
            if (isStatusBarColorTransparent()) {
                immersionBar.transparentStatusBar()
            } else {
                immersionBar.statusBarColor(getStatusBarColor())
            }
            immersionBar.statusBarDarkFont(isDarkFont())
            // The listener is installed only when isNeedSoftKeyBoard is true; keyboardChangeLis is
            // read at each callback, so it may be set after onCreate, and the keyboard height is
            // discarded.
            if (isNeedSoftKeyBoard()) {
                immersionBar.keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                immersionBar.setOnKeyboardListener(object : OnKeyboardListener {
                    override fun onKeyboardChange(isPopup: Boolean, keyboardHeight: Int) {
                        keyboardChangeLis?.invoke(isPopup)
                    }
                })
            }
            // init applies the options set above, so it must come after all of them.
            immersionBar.init()
        } catch (e: Exception) {
            CrashReport.postCatchedException(Exception("immersion bar init error.", e))
        }

        //标识页面已可用
        ownerState.postValue(1)

        //进入页面左右切换动画
        initWindowEnterAnim()
        AppLog.debug(this::class.java.simpleName + " create")

        //注册语言切换监听
        LanguageManager.getInstance().register(this)
        // Exceptions from the FLAG_SECURE setup are swallowed, leaving the window flags as they
        // were.
        try {
            initializeScreenshotSecurity()
        } catch (e: Exception) {
        }
    }

    /**
     * The flag is cleared as well as set, so a subclass returning false gets a window without
     * FLAG_SECURE even if it was set earlier on that window.
     */
    private fun initializeScreenshotSecurity() {
        if (!isSecurityWindow()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            //任务切换列表不可预览，录屏，截屏等功能无法使用，无法截取屏幕图像
            getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }
    }

    /**
     * Overridden to supress the options menu key.
     *
     *@param keyCode KeyEvent's keycode.
     *@param event KeyEvent itself.
     *@return If keyCode is MENU key (82) then returns true, signifying that we consumed this event and it shouldn't be
     * propagated anywhere. Otherwise calls up to superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only KEYCODE_MENU is consumed here; every other key goes to the superclass.
        when (keyCode) {
            KeyEvent.KEYCODE_MENU -> return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 是否双方视频连接中
     */
    open fun checkVideo(): Boolean {
        // With this default, every onResume calls VideoLinkOne2OneActivity.onResumed unless a
        // subclass returns false.
        return true
    }

    /**
     * 是否启用截屏录屏防护：
     *  true-activity页面不可录屏，不可预览，不可截屏
     */
    open fun isSecurityWindow() = false

    /**
     * add subscribe and auto unsubscribe
     */
    fun watch(subscription: Subscription) = subscriptions.add(subscription)
    /**
     * Returns nothing useful; after it, onDestroy no longer touches that subscription.
     */
    fun remove(subscription: Subscription) = subscriptions.remove(subscription)

    /**
     * Colors the status bar with [primaryColor] on API 23 and above, makes the status bar translucent
     * and lets the decor view fit the system windows.
     */
    open fun navigationBar() {
        // primaryColor is passed straight to Window.setStatusBarColor as a colour value, unlike
        // getStatusBarColor, which returns a resource id for ImmersionBar.
        if (Build.VERSION.SDK_INT >= 23) {
            window.setStatusBarColor(primaryColor())
        }
        window.decorView.setFitsSystemWindows(true)

        // This method is not called from this class; it makes the status bar translucent while
        // keeping the navigation bar opaque.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    }

    override fun onResume() {
        super.onResume()
        // The holder is set before state 2 is posted and cleared again in onPause.
        CurrentActivityHolder.setActivity(this)
        //标识页面已显示
        ownerState.postValue(2)
        AppLog.debug(this::class.java.simpleName + " resume")
        // Every resume asks AppStateMonitor to refresh.
        AppStateMonitor.getInstance().refresh()
        if(checkVideo()) VideoLinkOne2OneActivity.onResumed(this)
    }

    /**
     * The whole pause path is wrapped so that a failure in super.onPause or in finishing a mode is
     * reported to Bugly instead of crashing.
     */
    override fun onPause() {
        try {
            AppLog.debug(this::class.java.simpleName + " pause")
            CurrentActivityHolder.clearActivity(this)
            super.onPause()
            //页面处于暂停状态
            ownerState.postValue(3)
            // With no recorded ActionModes, the pause ends after posting state 3.
            if (activeActionModes.isEmpty()) {
                return
            }
            // 强行结束仍未结束的 ActionMode
            AppLog.debug(("cleanup:$activeActionModes").formatLogMessage())
            for (actionMode in activeActionModes) {
                actionMode.finish()
            }
            // The list is emptied after the loop, so the next pause starts with no modes.
            activeActionModes.clear()
        } catch (e: java.lang.Exception) {
            CrashReport.postCatchedException(Exception("Activity onPause Exception: ", e))
        }
    }

    override fun onDestroy() {
        AppLog.debug(this::class.java.simpleName + " destroy")
        super.onDestroy()
        //标识页面已销毁
        ownerState.postValue(4)
        //注销语言切换监听
        LanguageManager.getInstance().unregister(this)
        // Unsubscribes everything added through watch.
        subscriptions.clear()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Masks bits 8–15, e.g. requestCode 0xFF03 gives top 0xFF00, and its low byte 0x03 is what
        // CameraUtils.getPicturePath receives.
        val top = requestCode and 0xFF00
        AppLog.debug("BaseActivity.onActivityResult():$top, $resultCode")
        //分享回调
        ShareClients.getGlobalShareClient()
            .handleActivityResult(this, requestCode, resultCode, data)
        // Only an OK result whose top is 0xFF00 reaches onPictureToken, and a null path is
        // skipped.
        if ( resultCode == Activity.RESULT_OK) {
            when (top) {
                //0xFF00 base
                0xFF00 -> {
                    val path =
                        CameraUtils.getPicturePath(
                            this,
                            requestCode and 0xFF
                        )
                    if (path != null) {
                        onPictureToken(path)
                    }
                }
            }
        }
    }

    /**
     * 选择图片回来的路径
     * @param path 图片路径
     */
    open fun onPictureToken(path: String) {
        AppLog.debug("BaseActivity.onPictureToken():$path")
    }

    /**
     * The exit transition is set after super.finish so it applies to this finish.
     */
    override fun finish() {
        super.finish()
        initWindowExitAnim()
    }

    /**
     * Initializes the entry Activity transition animation.
     */
    protected open fun initWindowEnterAnim() {
        // Called from onCreate: the new page slides in from the right.
        overridePendingTransition(R.anim.slide_right_in, R.anim.empyt_anim)
    }

    /**
     * Initializes the exit Activity transition animation.
     */
    protected open fun initWindowExitAnim() {
        overridePendingTransition(R.anim.empyt_anim, R.anim.slide_right_out)
    }

    /**
     * Keeps a hold of every started ActionMode so it can be finished within [onPause].
     *
     * @param mode Mode being started. Could be null or could be ActionMode.
     */
    override fun onActionModeStarted(mode: ActionMode?) {
        // Null modes are logged but not stored, so onPause never tries to finish them.
        AppLog.debug("onActionModeStarted:$mode".formatLogMessage())
        super.onActionModeStarted(mode)
        if (mode != null) {
            activeActionModes.add(mode)
        }
    }

    /**
     * Deletes the reference to a finished ActionMode.
     *
     * @param mode Mode that is being finished. Could be null, but could also match a previously kept ActionMode.
     */
    override fun onActionModeFinished(mode: ActionMode?) {
        AppLog.debug("onActionModeFinished:$mode".formatLogMessage())
        super.onActionModeFinished(mode)
        if (mode != null) {
            // Removes the mode by equality; a mode that was never added leaves the list unchanged.
            activeActionModes.remove(mode)
        }
    }

    /** 网络连接成功 */
    open fun onNetworkConnected() {
    }

    /** 网络连接失败时 */
    open fun onNetWorkDisconnected() {
    }

    //网络状态变化监听回调
    fun onEventMainThread(event: NetworkChangeEvent) {
        // Chooses one of the two empty hooks by event.isConnected().
        if (event.isConnected()) { // 网络可用
            onNetworkConnected()
        } else {
            onNetWorkDisconnected()
        }
    }

    //状态栏颜色，子类重写
    open fun primaryColor(): Int = 0

    /**
     * Subclasses return true to skip getStatusBarColor and make the status bar transparent.
     */
    protected open fun isStatusBarColorTransparent(): Boolean {
        return false
    }

    /**
     * A colour resource id, not a colour value.
     */
    protected open fun getStatusBarColor(): Int {
        return R.color.base_background
    }

    /**
     * True asks ImmersionBar for dark status-bar text.
     */
    protected open fun isDarkFont(): Boolean {
        return true
    }

    /**
     * True turns on ADJUST_RESIZE keyboard handling and the keyboardChangeLis callback.
     */
    protected open fun isNeedSoftKeyBoard(): Boolean {
        return false
    }

    /**
     * Values shared by every decodeString call, set once when the companion is initialised.
     */
    companion object {
        private var decryptKeyChar: Char = 0.toChar()
        private var decryptKeyLong: Long = 0
        private var decryptKeyInt: Int = 0

        init {
            // Runs when the companion class loads, before decodeString can be used.
            initDecryptState()
        }

        private fun initDecryptState() {
            decryptKeyChar = 0.toChar()
            decryptKeyLong = 0L
            decryptKeyInt = -1902519611
        }

        /**
         * Clones both buffers so the caller's arrays stay unchanged, XORs key[0] with keyChar and
         * adds keyInt to iv[2]. Before producing each output char it calls CharBlockMixer.mixBlock
         * with the index, then XORs the encrypted char with key[(i + 3) % 4] and the three
         * companion values. For example, i = 0 reads key[3] and i = 1 reads key[0]. The result is
         * as long as encrypted.
         */
        private fun decodeString(
            char0Buffer: CharArray,
            char1Buffer: CharArray,
            keyChar: Char,
            keyInt: Int,
            encrypted: CharArray
        ): String {
            val key = char0Buffer.clone()
            val iv = char1Buffer.clone()
            key[0] = (key[0].code xor keyChar.code).toChar()
            iv[2] = (iv[2].code + keyInt).toChar()
            val result = CharArray(encrypted.size)
            for (i in result.indices) {
                CharBlockMixer.mixBlock(key, iv, i)
                result[i] = (
                        encrypted[i].code.toLong() xor
                                key[(i + 3) % 4].code.toLong() xor
                                decryptKeyLong xor
                                decryptKeyInt.toLong() xor
                                decryptKeyChar.code.toLong()
                        ).toChar()
            }
            return String(result)
        }
    }
}
