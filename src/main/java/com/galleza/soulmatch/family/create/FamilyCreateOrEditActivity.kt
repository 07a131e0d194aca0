/*
 * Creates a new family group, or edits an existing one's portrait, name and notice. Launcher puts
 * an optional FamilyCreate and an EditMode into the intent. onCreate reads them: a family in the
 * intent means edit mode, and no family means create mode, which first loads a manual text.
 * onCreate then defers view wiring to onUiReady. Every user change copies the current FamilyCreate
 * and posts the copy to the data LiveData, whose observer redraws the views and enables submit
 * only when all fields are filled. Submitting uploads a local portrait first, then
 * postCreateOrEdit either edits by fid or creates a group and opens its chat.
 */
package com.galleza.soulmatch.family.create

import com.galleza.soulmatch.formatLogMessage

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.MutableLiveData

import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.galleza.soulmatch.ChatGroupFamilyService
import com.galleza.soulmatch.family.http.ApiChatGroupAddParams
import com.galleza.soulmatch.family.http.ApiChatGroupEditParams
import com.galleza.soulmatch.FamilyModelGlue
import com.galleza.soulmatch.ManualViewModel
import com.galleza.soulmatch.PhotoPickHelper
import com.galleza.soulmatch.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.launchRequestForActivity
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.DialogHelper
import com.galleza.soulmatch.showDelayed
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 创建/编辑 『家族』信息的页面
 *
 * 注：
 *  进入『群公告』编辑时，仅仅编辑『公告』，并且『头像』和『名称』仅供查看；
 */
class FamilyCreateOrEditActivity : BaseActivity() {

    /**
     * Intent extra keys. Launcher writes them and onCreate reads them, so renaming a key on one
     * side alone breaks the hand-off.
     */
    companion object {

        // 活动所需外部传入的参数（key）
        const val KEY_FAMILY = "family"
        const val KEY_EDIT_MODE = "editMode"
    }

    /**
     * Builds and starts the intent for this screen from any Context.
     */
    class Launcher(
        private val context: Context,
        private val family: FamilyCreate? = null,
        private val editMode: EditMode
    ) {
        fun start() {
            val intent = Intent(context, FamilyCreateOrEditActivity::class.java)
            // The family is optional; leaving it out sends onCreate down the create-mode path.
            if (family != null) {
                intent.putExtra(KEY_FAMILY, family)
            }
            // The edit mode is always written, because onCreate casts it without a null check and
            // would throw if it were missing.
            intent.putExtra(KEY_EDIT_MODE, editMode)
            // Starting an activity from a non-Activity context, such as the application, requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * 栏目编辑方式
     *  [ALL] 全部栏目
     *  [NOTICE] 群公告栏目(仅公告可编辑，家族头像、家族名称仅供查看)
     */
    enum class EditMode { ALL, NOTICE }

    /**
     * 家族信息
     *
     * @param fid [Int] 家族唯一标识
     * @param portrait [String] 群组‘头像’
     * @param name [String] 群组‘名称’
     * @param description [String] 群组‘群公告’
     *
     */
    class FamilyCreate(
        var fid: Int = 0,
        var portrait: String,
        var name: String,
        var description: String
    ) : Parcelable, ProguardKeep {

        /**
         * Requires portrait, name and description to be non-blank; fid is not checked. This gates
         * both the submit button and the create request, so a name of only spaces counts as empty.
         */
        fun isCompleted(): Boolean {
            return portrait.isNotBlank() && name.isNotBlank() && description.isNotBlank()
        }

        override fun describeContents(): Int = 0

        // Field order must match CREATOR.
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(fid)
            dest.writeString(portrait)
            dest.writeString(name)
            dest.writeString(description)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<FamilyCreate> {
                // readString can return null, and orEmpty maps it to "" so the non-null fields
                // always hold a string.
                override fun createFromParcel(source: Parcel) = FamilyCreate(
                    source.readInt(),
                    source.readString().orEmpty(),
                    source.readString().orEmpty(),
                    source.readString().orEmpty()
                )

                override fun newArray(size: Int) = arrayOfNulls<FamilyCreate>(size)
            }

            /**
             * A single shared default instance. Callers copy it with copyOf before changing a
             * field, as the watchers do, so the default itself is never edited.
             */
            private val EMPTY = FamilyCreate(0, "", "", "")
            fun getEmpty(): FamilyCreate = EMPTY
            /**
             * Returns a fresh object, so each value posted to data is new rather than a change to
             * the object the observer already received.
             */
            fun copyOf(old: FamilyCreate): FamilyCreate =
                FamilyCreate(old.fid, old.portrait, old.name, old.description)
        }
    }

    /**
     * Used both to cut a passed-in name in onCreate and to trim typed input in the name watcher;
     * for example, a 20-character name keeps its first 16 characters.
     */
    private val maxNameLength = 16
    private val viewModel by viewModels<ManualViewModel>(factoryProducer = ViewModelFactoryProvider)
    /**
     * Current form state. Every view change posts a new value here, and the observer in onUiReady
     * renders from it.
     */
    val data: MutableLiveData<FamilyCreate> by lazy { MutableLiveData<FamilyCreate>() }

    /**
     * 上传家族头像
     * 》》
     *  检查用户输入的数据是否完善，不完善则不提交；
     *  如果头像已是有效URL，则直接进行提交；
     *  如果头像为本地文件，则需要先上传头像，之后才能进行提交；
     */
    private fun preCheckAndUploadPortrait() {
        // If data is empty or incomplete, this does nothing at all. Otherwise the dialog built
        // here is passed down and dismissed on each failure or finish path.
        data.value?.takeIf { it.isCompleted() }?.let {
            val loading = LoadingDialog.Builder(this).setCancelable(false).build()
            if (!it.portrait.startsWith("http")) {
                GlobalScope.launch(Dispatchers.IO) {
                    val ret = viewModel.uploadPortrait(it.portrait)
                    // Switches back to the main thread, since the toast, dialog and request below
                    // touch the UI.
                    withContext(Dispatchers.Main) {
                        if (ret.isSuccess) {
                            // Replaces the local path in place with the uploaded address, so the
                            // request sends the remote portrait.
                            it.portrait = ret.getOrThrow()
                            postCreateOrEdit(it, loading)
                        } else {
                            (ret.exceptionOrNull()?.message ?: "上传头像失败").showDelayed()
                            DialogHelper.dismiss(loading)
                        }
                    }
                }.createOwnerLifecycleJob(this)
            } else {
                postCreateOrEdit(it, loading)
            }
        }
    }

    /**
     * 编辑模式（『全部』或者『仅群公告』）
     */
    lateinit var editMode: EditMode

    override fun isStatusBarColorTransparent(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_create)

        findViewById<FrameLayout>(R.id.back).apply {
            enableAccessibilityClick()
            setOnClickListener { finish() }
        }

        // Throws if the extra is missing or of another type; Launcher always sets it.
        editMode = intent.getSerializableExtra(KEY_EDIT_MODE) as EditMode

        // A FamilyCreate in the intent selects edit mode; its fid later decides whether an edit
        // request is sent.
        intent?.getParcelableExtra<FamilyCreate>(KEY_FAMILY)?.let {
            // 编辑模式

            // 标题：编辑群组资料、编辑群组公告
            findViewById<TextView>(R.id.title).text = when (editMode) {
                EditMode.ALL -> "编辑群组资料"
                else -> "编辑群组公告"
            }

            // 隐藏提示
            findViewById<TextView>(R.id.hints).visibility = View.INVISIBLE

            findViewById<TextView>(R.id.create).text = "保存更改"

            // 名称超长时截断，之后发布数据
            data.postValue(it.apply { if (name.length > maxNameLength) name = name.substring(0, maxNameLength) })
        } ?: run {
            // 创建模式
            handleCreateChatGroup()
        }

        // Posting defers view wiring until after the current layout pass. The value posted above
        // is still delivered, because LiveData hands its latest value to an observer registered
        // later once it is active.
        window.decorView.post(::onUiReady)
    }

    /**
     * 初始化视图
     */
    private fun onUiReady() {
        // Tapping the empty container area hides the keyboard.
        findViewById<LinearLayout>(R.id.container).apply {
            enableAccessibilityClick()
            setOnClickListener { hideSoftKeyboard(it) }
        }

        // 头像：群公告模式下不可编辑
        findViewById<SafetySimpleDraweeView>(R.id.portrait).let {
            it.enableAccessibilityClick()
            it.setOnClickListener {
                PhotoPickHelper.pickImage(this, true, 1f, 1) { photos ->
                    // The picked file stays a local path until the submit uploads it.
                    photos?.firstOrNull()?.let { photo ->
                        val create = FamilyCreate.copyOf(data.value ?: FamilyCreate.getEmpty())
                        create.portrait = photo.path
                        data.postValue(create)
                    }
                }
            }
        }

        // 名称：群公告模式下不可编辑（自定义最大长度[maxNameLength]）
        findViewById<AppCompatEditText>(R.id.name).apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    s?.let {
                        // Trims extra characters and shows a limit message. Deleting inside
                        // afterTextChanged re-runs this watcher with 16 characters, and that pass
                        // posts the name.
                        if (it.length > maxNameLength) {
                            s.delete(maxNameLength, it.length)
                            "最多输入${maxNameLength}个字".showDelayed()
                        } else {
                            val name = it.toString()
                            val value = data.value ?: FamilyCreate.getEmpty()
                            // The observer's setText re-fires this watcher with the same text.
                            // Without this equality check, each post would trigger another post in
                            // a loop.
                            if (value.name != name) {
                                val create = FamilyCreate.copyOf(value)
                                create.name = name
                                data.postValue(create)
                            }
                        }
                    }
                }

            })
            onFocusChangeListener = FocusLostHideKeyboard
        }

        // 公告：最大长度200
        findViewById<AppCompatEditText>(R.id.description).let {
            it.enableAccessibilityClick()
            it.setOnClickListener(OnChangeClickListener(this))
        }
        findViewById<AppCompatEditText>(R.id.description).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    // Limit for the notice. Trimming works the same way as for the name: text past
                    // 200 characters is deleted, and the next pass posts the value.
                    val maxDescriptionLen = 200
                    if (it.length > maxDescriptionLen) {
                        s.delete(maxDescriptionLen, it.length)
                        "最多输入${maxDescriptionLen}个字".showDelayed()
                    } else {
                        val description = it.toString()
                        val value = data.value ?: FamilyCreate.getEmpty()
                        // Same guard as the name watcher; it stops the observer's setText from
                        // posting an unchanged description again.
                        if (value.description != description) {
                            val create = FamilyCreate.copyOf(value)
                            create.description = description
                            data.postValue(create)
                        }
                    }
                }
            }

        })
        findViewById<AppCompatEditText>(R.id.description).onFocusChangeListener = FocusLostHideKeyboard

        findViewById<TextView>(R.id.create).apply {
            // Starts disabled at half opacity until the observer receives a complete value.
            isEnabled = false
            alpha = 0.5f
            enableAccessibilityClick()
            setOnClickListener { preCheckAndUploadPortrait() }
        }

        data.observe(this) {
            it?.let {
                if (it.portrait.startsWith("http")) {
                    findViewById<SafetySimpleDraweeView>(R.id.portrait).setImageURI(it.portrait)
                } else {
                    findViewById<SafetySimpleDraweeView>(R.id.portrait).setImageURI("file://${it.portrait}")
                }

                findViewById<AppCompatEditText>(R.id.name).let { v ->
                    v.setText(it.name)
                    // setText moves the cursor to the start, so it is put back at the end to keep
                    // typing in place.
                    v.setSelection(it.name.length)
                }

                findViewById<AppCompatEditText>(R.id.description).let { v ->
                    v.setText(it.description)
                    v.setSelection(it.description.length)
                }

                findViewById<TextView>(R.id.create).let { tv ->
                    tv.isEnabled = it.isCompleted()
                    tv.alpha = if (tv.isEnabled) 1f else 0.5f
                }
            }
        }

        // Runs after all wiring, so in notice mode the portrait and name still show data but no
        // longer accept taps or input.
        if (editMode == EditMode.NOTICE) {
            findViewById<ImageView>(R.id.portrait).isEnabled = false
            findViewById<AppCompatEditText>(R.id.name).isEnabled = false
        }
    }

    /**
     * 监听建群结果，按照不同的结果，进行分别的处理
     *  1、需要手动建群： 显示手动建群说明；
     *  2、执行出错： 提示错误信息并关闭页面；
     */
    private fun handleCreateChatGroup() {
        // When a manual text arrives, it is shown in a dialog that finishes the page when its
        // callback runs.
        viewModel.manualText.observe(this) {
            it?.let { showCreateChatGroupManual(it) }
        }

        // The error callback shows the message and closes the page, so create mode never stays
        // open after a failed manual load.
        viewModel.loadManual { errMsg ->
            // 提示错误信息
            errMsg.showDelayed()

            finish()
        }
    }

    /**
     * 显示手动建群说明对话框
     */
    private fun showCreateChatGroupManual(msg: String) {
        // Passes finish as the dialog's callback.
        ChatGroupManualDialog(this, msg, { finish() }).show()
    }

    /**
     * 创建或者编辑家族信息
     *
     * @param create [FamilyCreate] 家族信息
     * @param loading [Dialog] 信息上传进度
     */
    private fun postCreateOrEdit(create: FamilyCreate, loading: Dialog) {
        AppLog.debug(formatLogMessage("postCreateOrEdit:$create"))
        // A positive fid means an existing family is edited; 0, the default and EMPTY's value,
        // means creation. After a successful edit, the family is reloaded, a message is shown and
        // the page closes.
        if (create.fid > 0) {
            // 请求网络：编辑状态
            launchRequestForActivity(ChatGroupFamilyService::class.java,
                { updateGroup(ApiChatGroupEditParams(create.fid, create.name, create.portrait, create.description)) },
                {
                    // 刷新家族信息
                    FamilyModelGlue(create.fid).loadFamily()

                    // 提示
                    "修改群组资料成功".showDelayed()

                    // 关闭loading并退出页面
                    DialogHelper.dismiss(loading); finish()
                },
                PostEditFailed(loading))
        } else {
            // 请求网络：创建状态

            // 满足所有数据条件之后，才可进行提交
            if (!create.isCompleted()) {
                "需填写所有资料才可创建群组".showDelayed()
                // An incomplete form dismisses the dialog and returns before any create request is
                // sent.
                DialogHelper.dismiss(loading)
                return
            }

            // 创建家族
            launchRequestForActivity(ChatGroupFamilyService::class.java,
                { addGroup(ApiChatGroupAddParams(create.name, create.portrait, create.description)) },
                { result ->
                    // The chat group is the new family's, so its id comes from the reply.
                    result.data?.let { create.fid = it.liveid }
                    // 创建群聊
                    gotoGroupChat(create) {

                        // 关闭上传对话框
                        DialogHelper.dismiss(loading)

                        // Closes the page only after gotoGroupChat invokes this callback.
                        finish()
                    }
                },
                PostCreateOrEditCallback(loading))
        }
    }

    /**
     * 创建群聊
     *
     * @param create [FamilyCreate] 群组信息
     */
    private fun gotoGroupChat(create: FamilyCreate, function: () -> Unit) {
        // Fetches group info using the fid taken from the create reply. The same callback is
        // handed to the result, failure and exception handlers.
        launchRequestForActivity(ChatGroupFamilyService::class.java,
            { fetchFamilyGroupInfo(create.fid) },
            GotoGroupChatOnResult(this, create, function),
            GotoGroupChatResultFailed(function),
            GotoGroupChatException(function))
    }
}

/**
 * Hides the keyboard for the view's window; nothing happens if the service is not an
 * InputMethodManager.
 */
private fun hideSoftKeyboard(view: View) {
    (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
        ?.hideSoftInputFromWindow(view.windowToken, 0)
}
