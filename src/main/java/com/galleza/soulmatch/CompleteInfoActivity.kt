/*
 * Collects the logged-in user's avatar, nickname, gender, birth date and optional invite code,
 * then submits them and routes onward. Stored user data fills the form through an observer. Click
 * and focus listeners update the form state. uploadAvatar and nextCheckEnable gate the Next button
 * while an avatar upload runs. uploadInfo validates the fields in a fixed order, then chains
 * UserInitTask into UserUpdateTask and finally routeNext. routeNext opens the link carried in the
 * launch intent, which CompleteInfoRouter sets, and finishes the activity once the link has
 * opened.
 */
package com.galleza.soulmatch


import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.http.ApiUserDefaultAdultBirthBean
import com.galleza.soulmatch.networkretrofit.UploadType
import com.galleza.soulmatch.repository.user.UserModelWrapper
import com.galleza.soulmatch.view.BirthSelectDialog
import com.quavatro.ingkee.common.widget.datepicker.date.DatePicker
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.ingkee.network.diagnose.api.NetworkDiagnoseConfig
import com.quavatro.ingkee.network.diagnose.service.NetworkDiagnoser
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.quavatro.ingkee.network.http.response.HttpResult
import com.quavatro.ingkee.mechanism.http.HttpSender
import com.quavatro.ingkee.serviceinfo.HostUpdateManager.HostUpdateParam
import com.microquation.linkedme.android.LinkedME
import java.util.Calendar
import rx.functions.Action1

class CompleteInfoActivity : BaseActivity() {

    /**
     * Bound to the uid that is logged in when the activity is constructed, so a later login change
     * does not rebind this store.
     */
    private val userStore = UserRepository.getInstance(UserManager.ins().loginUid)

    /**
     * Server-suggested birth date from submitDefaultAdultBirth; it only seeds the date picker's
     * initial value and stays empty if the request fails or returns no data.
     */
    private var adultBirth = ""
    /**
     * Blank means there is no usable avatar, and uploadInfo refuses to submit; it is filled from
     * the stored portrait or from a successful upload.
     */
    private var avatarUrl = ""
    /**
     * True only while an avatar upload is running; nextCheckEnable will not re-enable Next while
     * it is set.
     */
    private var avatarChecking = false
    /**
     * Set by the user-model observer and by both gender listeners; uploadInfo blocks submission
     * while false.
     */
    private var hasSelectedGender = false
    private var nickChecking = false
    private var avatarUploadSuccess = false

    override fun isNeedSoftKeyBoard(): Boolean = true

    override fun isStatusBarColorTransparent(): Boolean = true

    /**
     * The keyboard stays hidden on entry, so it opens only when a field is focused or when
     * uploadInfo opens it for an empty nick.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        setContentView(R.layout.activity_complete_info)

        // Listeners and observers are wired before the default-birth request starts, so adultBirth
        // may still be empty if the birth dialog opens early.
        initInfo()
        initWidget()
        launchRequestForActivity(
                activity = this,
                service = UserApi::class.java,
                request = { it.submitDefaultAdultBirth() },
                onSuccess = { result: ApiResult<ApiUserDefaultAdultBirthBean> ->
                    adultBirth = result.data?.adultBirth ?: ""
                },
                onError = { }
        )
        initLogUpload()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the LinkedME setting is applied again each time the activity
        // returns to the foreground.
        LinkedME.getInstance().setImmediate(true)
    }

    private fun initLogUpload() {
        // Attached in onCreate and again in onRestart, which pairs with the detach in onStop so
        // each visible period has exactly one attachment.
        IkLog.getInstance().attach(
                this,
                "soulMatch",
                "${UserManager.ins().loginUid}",
                AppInfo.getVersion(),
                R.drawable.pull_refresh
        )
    }

    override fun onRestart() {
        super.onRestart()
        initLogUpload()
    }

    override fun onStop() {
        // Log upload is detached before super.onStop. It is attached again in onRestart.
        IkLog.getInstance().detach()
        super.onStop()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new intent is not stored with setIntent, so routeNext still reads the data of the
        // intent that first launched the activity.
        ToastHelper.showDelayed("请确认资料已经填写完毕")
    }

    // Back navigation is disabled until the profile is complete
    override fun onBackPressed() {}

    private fun initInfo() {
        // Unlike the system back key, this toolbar button does close the activity without
        // submitting.
        findViewById<ImageView>(R.id.back).apply {
            enableAccessibilityClick()
            setOnClickListener { finish() }
        }

        findViewById<ImageView>(R.id.completeInfoHelp).apply {
            enableAccessibilityClick()
            setOnClickListener { startNetworkDiagnose() }
        }

        // Returning true consumes long presses on the help icon, so only a normal click starts the
        // diagnosis.
        findViewById<ImageView>(R.id.completeInfoHelp).setOnLongClickListener { true }

        findViewById<ImageView>(R.id.completeInfoHelp).let {
            it.visibility = if (WhitePackageConfig.isEnabled()) View.GONE else View.VISIBLE
        }

        // Each emission rewrites the avatar, avatarUrl, nick and gender from the stored model,
        // replacing whatever the user typed or picked before it arrived. Birth is only overwritten
        // when the stored value is not blank.
        userStore.observeUserModel(this, Observer<UserModelWrapper?> {
            it?.let { wrapper ->
                val user = wrapper.user
                findViewById<SafetySimpleDraweeView>(R.id.completeInfoPhoto).setImageURI(user.portrait)
                avatarUrl = user.portrait
                findViewById<AppCompatEditText>(R.id.completeInfoNick).setText(user.nick)
                if (user.birth.isNotBlank()) {
                    findViewById<TextView>(R.id.completeInfoBirth).text = user.birth
                }

                // Gender code 0 selects female and 1 selects male; any other value clears both and
                // marks gender as not chosen.
                when (user.gender) {
                    0 -> {
                        findViewById<FrameLayout>(R.id.completeInfoFemale).isSelected = true
                        findViewById<FrameLayout>(R.id.completeInfoMale).isSelected = false
                        hasSelectedGender = true
                    }
                    1 -> {
                        findViewById<FrameLayout>(R.id.completeInfoFemale).isSelected = false
                        findViewById<FrameLayout>(R.id.completeInfoMale).isSelected = true
                        hasSelectedGender = true
                    }
                    else -> {
                        findViewById<FrameLayout>(R.id.completeInfoFemale).isSelected = false
                        findViewById<FrameLayout>(R.id.completeInfoMale).isSelected = false
                        hasSelectedGender = false
                    }
                }
            }
        })
    }

    private fun initWidget() {
        findViewById<SafetySimpleDraweeView>(R.id.completeInfoPhoto).apply {
            enableAccessibilityClick()
            setOnClickListener { showAvatarDialog() }
        }

        findViewById<FrameLayout>(R.id.completeInfoFemale).apply {
            enableAccessibilityClick()
            setOnClickListener(GenderSelectClickListener())
        }

        findViewById<FrameLayout>(R.id.completeInfoMale).apply {
            enableAccessibilityClick()
            setOnClickListener(MaleClickListener())
        }

        findViewById<TextView>(R.id.completeInfoBirth).apply {
            enableAccessibilityClick()
            setOnClickListener { showBirthDialog() }
        }

        findViewById<TextView>(R.id.completeInfoNext).apply {
            enableAccessibilityClick()
            setOnClickListener { uploadInfo() }
        }

        findViewById<AppCompatEditText>(R.id.completeInfoNick).also {
            it.onFocusChangeListener = NickFocusChangeListener()
        }

        // A non-blank shared id fills the invite-code field and locks it against editing; a blank
        // or null value leaves the field as the user typed it.
        LinkedMeProcessor.shareIdLiveData.observe(this, Observer {
            if (!it.isNullOrBlank()) {
                findViewById<AppCompatEditText>(R.id.completeInfoInviteCode).apply {
                    setText(it)
                    isEnabled = false
                    isClickable = false
                    isFocusable = false
                    isFocusableInTouchMode = false
                }
            }
        })
    }

    /**
     * Selects female and clears male, keeping the two gender frames mutually exclusive; the male
     * listener below mirrors it.
     */
    private inner class GenderSelectClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            findViewById<FrameLayout>(R.id.completeInfoFemale).isSelected = true
            findViewById<FrameLayout>(R.id.completeInfoMale).isSelected = false
            hasSelectedGender = true
            nextCheckEnable()
        }
    }

    private inner class MaleClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            findViewById<FrameLayout>(R.id.completeInfoFemale).isSelected = false
            findViewById<FrameLayout>(R.id.completeInfoMale).isSelected = true
            hasSelectedGender = true
            nextCheckEnable()
        }
    }

    /**
     * Asks the config endpoint for the diagnosis settings under a fixed key and falls back to the
     * inline JSON config whenever the request fails or returns no data.
     */
    fun startNetworkDiagnose() {
        val updateKey = "network_diagnose_config_android_sm"
        val hostUpdateParam = HostUpdateParam()
        hostUpdateParam.key = updateKey
        hostUpdateParam.requestUrl = ApiUrlHelper.buildUrl("/api/appconfig/get_raw")
        val requestData = HttpResult<HostUpdateData>(HostUpdateData::class.java)
        val originNetworkDiagnoseConfig =
                "{cpu_freq: 1,http_download_list: [{max_data_size: 20971520,max_duration: 20000,max_speed: -1,url: \"http://download.example/sample.m4a\"}],http_upload_list: [{max_data_size: 20971520,max_duration: 20000,max_speed: -1,url: \"http://oss-cn-beijing.aliyuncs.com/sample-bucket/log/upload.1\"}],nic_speed_interval: 5000,ping_interval: 1000,ping_list: [\"www.baidu.com\",\"service.diagnose.example\"],ping_times: 4,trace_route_list: [\"www.baidu.com\",\"service.diagnose.example\"]}"
        // Parsed before the request is sent, so the fallback is ready in both the error and the
        // empty-result branches.
        val originConfig = JsonUtils.fromJson(originNetworkDiagnoseConfig, NetworkDiagnoseConfig::class.java)
        HttpSender.get(
                hostUpdateParam,
                requestData,
                null,
                0.toByte()
        ).doOnError {
            // On a failed request the diagnosis still runs with the built-in config;
            // DefaultSubscriber then receives the error with its failure message.
            NetworkDiagnoser().start(
                    this,
                    originConfig
            )
        }.doOnNext {
            // A null result at any level of the nested data falls back to the built-in config.
            val data = it?.data?.data
            NetworkDiagnoser().start(
                    this,
                    data ?: originConfig
            )
        }.subscribe(DefaultSubscriber("网络监测失败。"))
    }

    fun showAvatarDialog() {
        with(IkBottomSheetDialog.MenuTitleBuilder(this)) {
            // Menu positions follow this list: 0 is the album and 1 is the camera, matching
            // AvatarChoiceListener.
            setItems(
                    listOf<CharSequence>("相册", "拍照"),
                    AvatarChoiceListener()
            )
            setNegativeButton(resources.getString(R.string.cancel), null)
            create().show()
        }
    }

    private inner class AvatarChoiceListener : IkBottomSheetDialog.MenuClickListener {
        override fun onItemClick(dialog: DialogInterface?, position: Int) {
            when (position) {
                0 -> {
                    // 相册
                    IkPermissions.checkWithFragmentActivity(
                            this@CompleteInfoActivity,
                            WriteExternalStoragePermission::class
                    ) { granted, _ ->
                        if (granted) {
                            // Asks for at most one photo, and only the first path of a non-empty
                            // result is uploaded.
                            PhotoPickHelper
                                    .selectPhoto(this@CompleteInfoActivity, 1)
                                    .observe(this@CompleteInfoActivity, object : Observer<List<String>> {
                                        override fun onChanged(value: List<String>) {
                                            if (!value.isNullOrEmpty()) {
                                                uploadAvatar(value[0])
                                            }
                                        }
                                    })
                        } else {
                            ToastHelper.showDelayed("请设置允许获取存储权限，以便上传头像")
                        }
                    }
                }
                1 -> {
                    // 拍照
                    IkPermissions.checkWithFragmentActivity(
                            this@CompleteInfoActivity,
                            CameraPermission::class
                    ) { granted, _ ->
                        if (granted) {
                            // Only the first returned path is used even if the list holds more
                            // than one.
                            PhotoPickHelper
                                    .takePhoto(this@CompleteInfoActivity, singlePhoto = true)
                                    .observe(this@CompleteInfoActivity, object : Observer<List<String>> {
                                        override fun onChanged(value: List<String>) {
                                            if (!value.isNullOrEmpty()) {
                                                uploadAvatar(value[0])
                                            }
                                        }
                                    })
                        } else {
                            ToastHelper.showDelayed("请设置允许获取存储权限，以便上传头像")
                        }
                    }
                }
            }
        }
    }

    /**
     * Reacts only to permissions that were denied with no rationale to show, meaning the user must
     * enable them in settings.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Indexes grantResults by the permission's position, relying on both arrays having the
        // same order and length.
        permissions.forEachIndexed { index, s ->
            val grantResult = grantResults[index]
            if (grantResult != PackageManager.PERMISSION_GRANTED &&
                    !shouldShowRationale(this, s)) {
                val permissionName =
                        when (s) {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE -> "存储"
                            Manifest.permission.CAMERA -> "照相机"
                            Manifest.permission.READ_EXTERNAL_STORAGE -> "存储"
                            else -> ""
                        }
                // Unrecognised permission names map to an empty string and are skipped. Only the
                // first recognised one shows a tip; the return stops the loop so a single tip
                // appears.
                if (permissionName.isNotEmpty()) {
                    PermissionTip().show(this, "需要打开${permissionName}权限,才能正常使用")
                    return
                }
            }
        }
    }

    fun showBirthDialog() {
        // A blank adultBirth passes null as the dialog's initial date; otherwise it is parsed with
        // parseBirthday.
        val birth = if (adultBirth.isBlank()) null else adultBirth.parseBirthday()
        BirthSelectDialog(
                this,
                birth,
                DatePicker.OnDateSelectedListener { year, month, day ->
                    val calendar = Calendar.getInstance()
                    // The picker's month is one-based and Calendar's is zero-based, hence the
                    // minus one. The lenient Calendar normalises invalid days: set(2001, 3, 31)
                    // reads back as May 1.
                    calendar.set(year, month - 1, day)
                    findViewById<TextView>(R.id.completeInfoBirth).text =
                            BirthdayFormatter.format(
                                    calendar.get(Calendar.YEAR),
                                    calendar.get(Calendar.MONTH),
                                    calendar.get(Calendar.DAY_OF_MONTH)
                            )
                }
        ).show()
    }

    fun uploadAvatar(path: String) {
        // Next stays disabled until the upload callback runs nextCheckEnable.
        findViewById<TextView>(R.id.completeInfoNext).isEnabled = false

        // Shows the local file right away as a preview, before the upload finishes.
        findViewById<SafetySimpleDraweeView>(R.id.completeInfoPhoto).setImageURI("file:///$path")
        avatarChecking = true

        UploadType.IMAGE.uploadAsync(
                path,
                { result ->
                    if (result.isSuccess) {
                        // A successful result with a null url still leaves avatarUrl blank, so
                        // uploadInfo will ask for an avatar again.
                        avatarUrl = result.url ?: ""
                        avatarChecking = false
                        avatarUploadSuccess = true
                        nextCheckEnable()
                    } else {
                        // On failure the previous avatarUrl is cleared too, even if one was loaded
                        // from the stored model, so the user must choose an avatar again.
                        avatarUrl = ""
                        avatarChecking = false
                        nextCheckEnable()
                    }
                })
    }

    private inner class NickFocusChangeListener : View.OnFocusChangeListener {
        override fun onFocusChange(view: View?, focused: Boolean) {
            // Only losing focus re-evaluates Next; typing in the field does not.
            if (!focused) {
                nextCheckEnable()
            }
        }
    }

    fun uploadInfo() {

        // Checks run in a fixed order: avatar, nick, gender, birth. Each failure shows a toast,
        // steers the user to that field and returns before anything is sent.
        if (avatarUrl.isBlank()) {
            // Simulating a click opens the avatar menu through the listener set in initWidget.
            findViewById<SafetySimpleDraweeView>(R.id.completeInfoPhoto).performClick()
            ToastHelper.showDelayed("请上传头像")
            return
        }

        val nick = findViewById<AppCompatEditText>(R.id.completeInfoNick).text.toString()
        if (nick.isBlank()) {
            ToastHelper.showDelayed("请填写昵称")
            findViewById<AppCompatEditText>(R.id.completeInfoNick).requestFocus()
            KeyboardHelper.showKeyboard(findViewById<AppCompatEditText>(R.id.completeInfoNick))
            return
        }

        if (!hasSelectedGender) {
            ToastHelper.showDelayed("请选择性别")
            return
        }

        val birth = findViewById<TextView>(R.id.completeInfoBirth).text.toString()
        if (birth.isBlank()) {
            ToastHelper.showDelayed(" 请选择出生日期")
            // Opens the birth-date dialog, the same way the avatar check opens the avatar menu.
            findViewById<TextView>(R.id.completeInfoBirth).performClick()
            return
        }

        // May be empty; it is passed through as-is, since the invite code is not validated.
        val inviteCode = findViewById<AppCompatEditText>(R.id.completeInfoInviteCode).text.toString()

        // The submission is a chain: user init, then CompleteInfoSubmitListener issues the update,
        // then CompleteInfoFinishListener routes onward.
        UserInitTask
                .fetcher()
                .subscribe(CompleteInfoSubmitListener(nick, birth, inviteCode))
    }

    /**
     * This only ever enables Next, never disables it. It runs after a gender click, an avatar
     * result or the nick losing focus, once neither check flag is set.
     */
    private fun nextCheckEnable() {
        if (!(nickChecking || avatarChecking)) {
            findViewById<TextView>(R.id.completeInfoNext).isEnabled = true
        }
    }

    /**
     * Holds the validated form values captured when uploadInfo ran. The gender and avatar are read
     * later, when the init result arrives.
     */
    private inner class CompleteInfoSubmitListener(
            val nick: String,
            val birthday: String,
            val inviteCode: String
    ) : Action1<UserInitWrapper?> {

        /**
         * Gender (0 female, 1 male) and portrait (the uploaded avatar, else the stored one) come
         * from the form, as do nick, birthday and invite code.
         */
        override fun call(userWrapper: UserInitWrapper?) {
            UserUpdateTask(
                    null,
                    inviteCode,
                    birthday,
                    (if (findViewById<FrameLayout>(R.id.completeInfoMale).isSelected) 1 else 0).toByte(),
                    nick,
                    avatarUrl.ifBlank { userWrapper?.user?.portrait })
                    .fetcher()
                    .subscribe(CompleteInfoFinishListener())
        }
    }

    private inner class CompleteInfoFinishListener : Action1<String?> {
        /**
         * Routes forward whatever string the update returns, including null.
         */
        override fun call(t: String?) {
            routeNext()
        }
    }

    private fun routeNext() {
        // Uses the URI given at launch, for example by CompleteInfoRouter, and falls back to the
        // app-scheme homepage link when there is none.
        val route = intent.data ?: Uri.parse("${AppSchemeConstants.APP_SCHEME}://app?pname=homepage")
        RouterComponent.openLink(this, route.toString(), false)
                .observe(this, Observer {
                    // The activity closes only when the router reports true; null or false keeps
                    // this page open.
                    if (it != null && it) {
                        finish()
                    }
                })
    }

    /**
     * 完成信息页面路由
     */
    class CompleteInfoRouter(private val context: Context, private val routeUri: Uri?) {
        /**
         * routeUri becomes the intent's data, which routeNext reads as the destination after the
         * profile is submitted; a null routeUri leads to the homepage.
         */
        fun start() {
            context.startActivity(
                    Intent(context, CompleteInfoActivity::class.java).apply {
                        data = routeUri
                    }
            )
        }
    }
}
