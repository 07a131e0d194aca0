/*
 * Routes the app's launch intent and walks first start through consent, host setup and
 * permissions. onCreate continues only when LowMemoryChecker reports true. A relaunch that brings
 * the task to front, or a link whose host is "linkedme", is forwarded at once and the activity
 * finishes. Otherwise the launcher layout is shown. A privacy dialog appears until consent is
 * stored, then ServerCheckCallback loads host configuration if needed before
 * alreadyLoadContentView requests missing permissions through EasyPermissions. Granting, denying
 * or returning from settings all end in afterHasStartPermission, and the flags below keep these
 * callbacks from repeating work.
 */
package com.galleza.soulmatch

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import androidx.lifecycle.Observer
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.business.push.passthrough.PushModel
import com.galleza.soulmatch.linkedme.LinkedMESchemaActivity
import com.quavatro.ingkee.base.ui.dialog.InkeDialogOneButton
import com.quavatro.ingkee.base.ui.dialog.InkeDialogTwoButton
import com.quavatro.ingkee.mechanism.config.InkeConfig
import com.quavatro.ingkee.serviceinfo.HostUpdateManager
import pub.devrel.easypermissions.EasyPermissions
import java.lang.ref.WeakReference

class LauncherActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {
    /**
     * Holds "isFirstLaunch". afterHasStartPermission writes it false, and onPermissionsDenied
     * reads it with a default of true to decide whether storage directories are created.
     */
    private val launchPreferences = PreferenceHelper("launch")
    /**
     * Set true only when the user confirms a dialog that opens app settings. While it is true,
     * every onResume checks the permissions again.
     */
    private var isPermissionBack = false;
    /**
     * Set at the end of alreadyLoadContentView. UpdateCheckCallback.onSuccess then skips a second
     * permission pass.
     */
    private var hasLoadUI = false

    /**
     * Set when a permission request is sent and cleared on both success paths.
     */
    private var permissionRequested = false
    /**
     * Becomes true once a grant callback finds every required permission. onPermissionsDenied then
     * skips its own continuation, so afterHasStartPermission does not run twice.
     */
    var hasProcessPermissionsGranted = false

    companion object {
        /**
         * Subtracted from every char in decodeString; the companion init below assigns it once.
         */
        private var decryptKey: Int = 0

        init { initDecryptKey() }

        // 解码混淆后的字符串
        @JvmStatic private fun decodeString(s: Int, pos: Int, char: CharArray, reverse: Boolean, shift: Int): String {
            // Each output char is the input code plus pos minus decryptKey, wrapped to a 16-bit
            // char. For example, code 120 with pos 10 and key 71 gives 59. The input must hold at
            // least s chars.
            var array = CharArray(s) { index -> char[index].code.plus(pos).toChar().code.minus(decryptKey).toChar() }
            // Rotates left by shift: the first shift chars move to the end, so "abcde" with shift
            // 2 becomes "cdeab". Works on a copy so the source stays intact while both ranges are
            // written.
            if (shift > 0) array.copyOf().apply { copyInto(array, s - shift, 0, shift); copyInto(array, 0, shift, s) }
            // The reversal is applied after the rotation.
            return String((if (reverse) array.reversedArray() else array))
        }
        private fun initDecryptKey(): Unit { decryptKey = 'G'.code }
    }


    /**
     * Nothing else runs in onCreate unless the storage check's callback passes true.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LowMemoryChecker.StorageCheck.checkLowMemory(this) {
            if (it) doOnCreate()
        }
    }

    private fun doOnCreate() {
        val intent = intent
        // Brought-to-front means the task already exists. The splash and consent are skipped, and
        // the push click is reported before the link is routed.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            //activity被带到前台启动
            formatLogMessage("").let { AppLog.debug(it) }
            reportPushClickTracker()
            // Missing data is routed as an empty string rather than null.
            val uriString = intent.data?.toString() ?: ""
            RouterComponent.openLink(this, uriString)
            finish()
        } else if ("linkedme" == intent.data?.host) {
            formatLogMessage("").let { AppLog.debug(it) }
            //linkedme 交给 LinkedMESchemaActivity 处理
            val intent = Intent(this, LinkedMESchemaActivity::class.java)
            intent.data = getIntent().data
            startActivity(intent)
            finish()
        } else {
            formatLogMessage("").let { AppLog.debug(it) }
            setContentView(R.layout.activity_launcher)
            showLaunchPrivacy(ServerCheckCallback())
        }
        // Runs on all three branches, including the ones that already called finish.
        initContentViewerProcess()
    }

    private fun reportPushClickTracker() {
        // Returns early when the extras or the "pushModel" entry are absent.
        val pushModelString = intent.extras?.getString("pushModel") ?: return
        // Malformed JSON yields null. It is logged only in debug builds, and no click is tracked.
        val pushModel = try {
            getGson().fromJson(pushModelString, PushModel::class.java)
        }catch (e: java.lang.Exception) {
            if (InkeConfig.isDebugPkg) AppLog.error(e.toString())
            null
        }
        pushModel?.let { PushTracker.trackClick(it) }
    }

    /**
     * On API 23+ an idle handler starts LaunchContentViewerService the first time the main thread
     * goes idle. Returning false removes the handler after one run. Older APIs do nothing.
     */
    private fun initContentViewerProcess(): Unit = if (Build.VERSION.SDK_INT >= 23) Looper.getMainLooper().queue.addIdleHandler {
        startService(Intent(this, LaunchContentViewerService::class.java))
        false
    } else Unit

    // 隐私检测
    private fun showLaunchPrivacy(callback: () -> Unit) {
        // Consent lives in its own per-package preference file. The flag defaults to false, so the
        // dialog shows until it is written.
        val spLaunchPrivacy = getSharedPreferences("$packageName.launch.privacy", Context.MODE_PRIVATE)
        // The key is built at runtime by decodeString and interned. onConfirm writes true under a
        // key from decodeGridString.
        val currentContentViewerEnabled = spLaunchPrivacy.getBoolean(
            decodeString(
                resources.getString(R.string.hms_game_login_notice).substring(7, 12).length + 19,
                packageName.codePointAt(14) + 69,
                charArrayOf(),
                !TextUtils.isGraphic(""),
                (android.os.Process.myPid() shr 22) + 23
            ).intern()
            , false)
        // Already consented: the server and permission flow starts immediately, without a dialog.
        if (currentContentViewerEnabled) {
            callback.invoke()
        } else {
            // Not cancelable, not dismissed by outside touches or the back key, so only the two
            // buttons can close it.
            var dlgLeak = InkeDialogTwoButton(this)
                    .apply {
                        setCancelable(false)
                        setCanceledOnTouchOutside(false)
                        setBlockBackKey(true)
                        setTitle("个人信息保护指引")
                        setContent(
                                SpannableStringBuilder("感谢您使用花盼，")
                                        .apply {
                                            append("欢迎您点击查看")
                                            // EXCLUSIVE_EXCLUSIVE keeps text appended later from
                                            // joining this clickable range.
                                            append("《用户服务协议》", object : ClickableSpan() {
                                                override fun onClick(widget: View) {

                                                    // A rapid second tap returns before any page opens.
                                                    if (ImageUtil.isDoubleClick(widget))return
                                                            val url = GlobalContext.getString3(R.string.url_inke_secret)
                                                            val title = GlobalContext.getString3(R.string.login_terms_suffix)
                                                            val callback = LoginCallbackHolder.callback
                                                            // With no login callback held, the page opens
                                                            // through the LoginRouter from ServiceRegistry.
                                                            if (callback == null) {
                                                                ServiceRegistry.get(LoginRouter::class.java)
                                                                        .openWebPage(this@LauncherActivity, url, title)
                                                            } else {
                                                                callback.showVerifyUrl(
                                                                        this@LauncherActivity,
                                                                        url,
                                                                        title
                                                                )
                                                            }

                                                }

                                                override fun updateDrawState(ds: TextPaint) {
                                                    super.updateDrawState(ds)
                                                    // Keeps the link color but removes the default
                                                    // underline.
                                                    ds.isUnderlineText = false
                                                }
                                            }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                            append("")
                                            append("", object : ClickableSpan() {
                                                override fun onClick(widget: View) {
                                                    val url = GlobalContext.getString3(R.string.url_inke_privacy)
                                                    val title = GlobalContext.getString3(R.string.login_terms_secret)

                                                    if (ImageUtil.isDoubleClick(widget)) return

                                                    // Falls through to LoginRouter whenever the safe
                                                    // call yields null, as it does when no callback is
                                                    // held.
                                                    LoginCallbackHolder.callback?.showVerifyUrl(this@LauncherActivity, url, title)
                                                                ?: ServiceRegistry.get(LoginRouter::class.java).openWebPage(this@LauncherActivity, url, title)
                                                }

                                                override fun updateDrawState(ds: TextPaint) {
                                                    super.updateDrawState(ds)
                                                    ds.isUnderlineText = false
                                                }
                                            }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                            append("，如您同意，请点击“同意”并接受我们的服务，感谢您的信任！").append("\n")
                                            append("我们非常重视隐私和个人信息保护。在您使用的过程中，我们可能会对您部分个人信息进行收集、使用和共享。").append("\n")
                                            append("1.我们可能会申请系统设备权限收集设备信息、日志信息，用于信息推送和安全风控，并申请存储权限，用于下载及缓存相关文件。").append("\n")
                                            append("2.我们可能会申请位置权限，用于帮助你在发布的信息中展示位置或丰富信息推荐维度。").append("\n")
                                            append("3.上述权限以及摄像头、麦克风、相册、存储空间、GPS等敏感权限均不会默认或强制开启收集信息。").append("\n")
                                            append("4.未经您同意，我们不会出售或出租您的任何信息。").append("\n")
                                            append("5.您可以访问、更正、删除个人信息，我们也提供账户注销、投诉方式。").append("\n")
                                        })
                        // LinkMovementMethod is what lets the ClickableSpans receive taps. The
                        // transparent highlight hides the press tint.
                        contentView.apply {
                            gravity = Gravity.LEFT
                            movementMethod = LinkMovementMethod.getInstance()
                            highlightColor = Color.TRANSPARENT
                        }
                        setCancelText("")
                        setCancelTextColor(Color.parseColor(""))
                        setConfirmText("")
                        setConfirmTextColor(Color.parseColor(""))
                        // The listener carries the preference file and the continuation, so
                        // consent can be stored and the flow resumed.
                        setOnBtnClickListener(PrivacyDialogListener(this@LauncherActivity, spLaunchPrivacy, callback))
                    }

            DialogHelper.show(dlgLeak)
        }
    }

    /**
     * Cancel closes the launcher. Confirm dismisses the dialog, records consent and runs the
     * continuation.
     */
    private class PrivacyDialogListener(
        private val activity: LauncherActivity,
        private val preferences: SharedPreferences,
        private val callback: () -> Unit,
    ) : InkeDialogTwoButton.TwoButtonListener {
        override fun onCancel(button: InkeDialogTwoButton) { activity.finish() }


        override fun onConfirm(button: InkeDialogTwoButton) {
            DialogHelper.dismiss(button)
            // apply() writes asynchronously, and the callback runs without waiting for the write.
            preferences.edit().putBoolean(
                decodeGridString(
                    (20 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toByte(),
                    (ViewConfiguration.getKeyRepeatDelay() shr 16) + 24,
                    charArrayOf()
                ).intern(), true).apply()
            callback.invoke()
        }

        companion object {
            /**
             * Lookup table for decodeGridString, indexed through CipherGrid with GRID_SIZE 4.
             */
            private val gridTable = charArrayOf()
            private const val GRID_SIZE = 4

            // 解码混淆后的字符串（按字符对在表中查找）
            private fun decodeGridString(shift: Byte, length: Int, chars: CharArray): String {
                // Decodes chars two at a time. Each pair is either shifted or replaced from the
                // table, depending on how CipherGrid places its two codes.
                val table = gridTable
                val result = CharArray(length)
                var count = length
                // An odd length decodes the last char alone by subtracting shift and shortens
                // count. For example, length 5 sets result[4], then pairs 0 and 2 run.
                if (count % 2 != 0) {
                    count--
                    result[count] = (chars[count].code - shift).toChar()
                }
                // A single char never enters the pair loop.
                if (count > 1) {
                    for (index in 0 until count step 2) {
                        val first = chars[index]
                        val second = chars[index + 1]
                        // Identical chars are not looked up; each is shifted back.
                        if (first == second) {
                            result[index] = (first.code - shift).toChar()
                            result[index + 1] = (second.code - shift).toChar()
                        } else {
                            val firstRow = CipherGrid.rowOf(first.code, GRID_SIZE)
                            val firstColumn = CipherGrid.columnOf(first.code, GRID_SIZE)
                            val secondRow = CipherGrid.rowOf(second.code, GRID_SIZE)
                            val secondColumn = CipherGrid.columnOf(second.code, GRID_SIZE)
                            // Different columns: same row uses each char's nextIndex column,
                            // otherwise the two columns are swapped.
                            if (firstColumn != secondColumn) {
                                if (firstRow == secondRow) {
                                    val nextFirstColumn = CipherGrid.nextIndex(firstColumn, GRID_SIZE)
                                    val nextSecondColumn = CipherGrid.nextIndex(secondColumn, GRID_SIZE)
                                    result[index] = table[CipherGrid.indexAt(firstRow, nextFirstColumn, GRID_SIZE)]
                                    result[index + 1] = table[CipherGrid.indexAt(secondRow, nextSecondColumn, GRID_SIZE)]
                                } else {
                                    result[index] = table[CipherGrid.indexAt(firstRow, secondColumn, GRID_SIZE)]
                                    result[index + 1] = table[CipherGrid.indexAt(secondRow, firstColumn, GRID_SIZE)]
                                }
                            } else {
                                val nextFirstRow = CipherGrid.nextIndex(firstRow, GRID_SIZE)
                                val nextSecondRow = CipherGrid.nextIndex(secondRow, GRID_SIZE)
                                result[index] = table[CipherGrid.indexAt(nextFirstRow, firstColumn, GRID_SIZE)]
                                result[index + 1] = table[CipherGrid.indexAt(nextSecondRow, secondColumn, GRID_SIZE)]
                            }
                        }
                    }
                }
                return String(result)
            }
        }

        /**
         * Ignores null and false; only true finishes the activity.
         */
        class FinishOnConfirmObserver(private val activity: LauncherActivity) : Observer<Boolean> {
            override fun onChanged(any: Boolean?): Unit = finishIfConfirmed(any)

            fun finishIfConfirmed(t: Boolean?): Unit {
                if (t == null) return
                if (t) {
                    activity.finish()
                }
            }
        }
    }

    /**
     * Runs after consent. It either fetches host configuration or goes straight to the permission
     * check.
     */
    private inner class ServerCheckCallback : () -> Unit {
        override fun invoke() {
            // Uninitialized config is fetched first, and UpdateCheckCallback continues when the
            // result arrives. Otherwise the check is posted to the decor view so it runs as a
            // later main-thread message.
            if (!HostConfigManager.getInstance().isInitialized()) {
                HostUpdateManager.fetchHostConfig(
                    UpdateCheckCallback(this@LauncherActivity)
                )
            } else {
                this@LauncherActivity.window.decorView.post(PermissionCheckPostRunnable())
            }
            // Registered on both branches.
            AlertMessageCenter.registerListener()
        }
        private inner class PermissionCheckPostRunnable : Runnable {
            override fun run() { alreadyLoadContentView() }
        }
    }


    /**
     * Holds the activity weakly so a pending fetch does not keep it alive.
     */
    private class UpdateCheckCallback(activity: LauncherActivity) : HostUpdateManager.HostUpdateCallback {
        private val activityRef = WeakReference(activity)
        override fun onSuccess() {
            // Skips a missing or finishing activity, or one whose permission pass already ran.
            activityRef.get()?.takeUnless { it.isFinishing }?.takeUnless { it.hasLoadUI }?.run {
                runOnUiThread(PermissionCheckRunnable(this))
            }
        }
        override fun onFailure(e: Throwable) {
            Log.e(javaClass.simpleName, "", e)
            // Any failure shows a 2000 ms toast and closes the launcher, whether or not the UI is
            // loaded.
            activityRef.get()?.takeUnless { it.isFinishing }?.run {
                runOnUiThread(FinishWithToastRunnable(this))
            }
        }

        private class PermissionCheckRunnable(private val activity: LauncherActivity) : Runnable {
            /**
             * Hops to the UI thread, then posts once more to the decor view before checking
             * permissions.
             */
            override fun run() { activity.window.decorView.post {
                activity.alreadyLoadContentView() } }
        }
        private class FinishWithToastRunnable(private val activity: LauncherActivity)
            : Runnable {
            override fun run() {
                ToastHelper.show(GlobalContext.getAppContext(), "", 2000)
                activity.finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Only a return from the settings screen triggers this. Still missing permissions reopen
        // the dialog, which sets the flag again; otherwise startup continues.
        if (isPermissionBack) {
            if (!PermissionHelper.hasRequiredPermissions()) {
                showToPermissionSetDialog()
            } else {
                permissionRequested = false
                FunctionRunnable.ComponentCenter.notifyPermissionGranted()
                afterHasStartPermission()
            }
        }
    }


    //已经加载了进来
    private fun alreadyLoadContentView() {
        if (PermissionHelper.hasRequiredPermissions(true)) {
            afterHasStartPermission()
        } else {
            // Only a non-null, non-empty denied list sends a request. hasLoadUI is set either way.
            PermissionHelper.filterDeniedPermissions(PermissionHelper.getRequiredPermissions())?.let {
                if (it.isNotEmpty()) {
                    permissionRequested = true
                    val userRepository = UserManager.ins()
                    val isLogin = userRepository.isLoggedIn()


                    AppLog.debug(
                        formatLogMessage(
                            "[launcher ] request Permission: " + it.contentToString() + ", isLogin=${isLogin}"
                        )
                    )
                    // Request code 100. Logged-in users also get location, camera/audio/storage
                    // and phone-state permissions appended. For example, a denied [A] becomes [A]
                    // + LOCATION + CAMERA_AUDIO_STORAGE + PHONE_STATE.
                    EasyPermissions.requestPermissions(
                        this,
                        GlobalContext.getString3(R.string.apply_for_permission),
                        100,
                        *(it + (if (isLogin) {
                            val publicPerm = PermissionHelper.LOCATION_PERMISSIONS + PermissionHelper.CAMERA_AUDIO_STORAGE_PERMISSIONS
                            publicPerm + PermissionHelper.PHONE_STATE_PERMISSIONS
                        } else emptyArray<String>()))
                    )
                }
            }
        }
        hasLoadUI = true
    }

    /**
     * Reached from grant, denial, resume and the direct path. It marks first launch done, readies
     * components before AppInitializer, and sets the request source only for a non-blank ad trace
     * code.
     */
    private fun afterHasStartPermission() {
        launchPreferences.putValue("isFirstLaunch", false, false)
        FunctionRunnable.ComponentCenter.readyAll(application)
        AppInitializer.instance.prepare()
        InkeConfig.getAdTraceCode().let {
            if (it.isNotBlank()) RequestManager.getInstance().setSource(it)
        }
        formatLogMessage("").let { AppLog.debug(it) }
        reportPushClickTracker()
        val uriString = intent.data?.toString() ?: ""
        // The observer stays attached and finishes the activity when the routed result emits true.
        RouterComponent.openLink(this, uriString)
            .observeForever(PrivacyDialogListener.FinishOnConfirmObserver(this))
    }

    //提示没有权限
    private fun showToPermissionSetDialog() {
        // A dialog must not be shown on an activity that is finishing or destroyed.
        if (isFinishing) return
        if (isDestroyed) return
        AlertDialogs.showOneButtonDialog(this, PermissionHelper.buildPermissionMessage(this), "", object : InkeDialogOneButton.ConfirmListener {
            override fun onConfirm(dialog: Dialog) {
                dialog.setCancelable(false)
                // Set before opening settings so the next onResume re-checks permissions.
                isPermissionBack = true
                PermissionHelper.openAppSettings(this@LauncherActivity)
                dialog.cancel()
            }
        })
    }
    //再次提示没有权限
    private class PermissionDialogCallback(private val activity: LauncherActivity) : InkeDialogOneButton.ConfirmListener {
        override fun onConfirm(dialog: Dialog) {
            dialog.setCancelable(false)
            PermissionHelper.openAppSettings(activity)
            activity.isPermissionBack = true
            dialog.cancel()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // EasyPermissions dispatches the outcome to onPermissionsGranted and onPermissionsDenied
        // on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // A partial grant does nothing here; startup continues only once the whole required set is
        // held.
        if (PermissionHelper.hasRequiredPermissions()) {
            hasProcessPermissionsGranted = true
            permissionRequested = false
            FunctionRunnable.ComponentCenter.notifyPermissionGranted()
            StoragePaths.createAllDirs()
            afterHasStartPermission()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // A storage-set denial still lets startup continue unless a grant already did. Directories
        // are created only on first launch, and the early return skips the required-permission
        // dialog.
        if (PermissionHelper.isStoragePermissionSet(perms)) {
            if (hasProcessPermissionsGranted.not()) {
                if (launchPreferences.getValue("isFirstLaunch", true)) {
                    StoragePaths.createAllDirs()
                }
                afterHasStartPermission()
            }
            return
        }

        // Shows the settings dialog only when at least one denied permission is in the required
        // list.
        if (perms?.any { deniedPerm -> PermissionHelper.getRequiredPermissions().any { required -> required == deniedPerm } } == true) {

            if (isFinishing) return
            if (isDestroyed) return
            AlertDialogs.showOneButtonDialog(this, PermissionHelper.buildPermissionMessage(this), "", PermissionDialogCallback(this))
        }
    }

    //去掉activity切换的动画
    override fun finish() {
        super.finish()
        // Called after super.finish so every finish above closes without an exit animation.
        this.overridePendingTransition(0, 0)
    }


}
