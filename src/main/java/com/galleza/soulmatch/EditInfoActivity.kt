/*
 * Profile-editing screen that shows the cached user's avatar, nickname, gender, birthday and
 * signature, refreshes them from the server on every resume, and opens a separate screen for each
 * text field. An avatar change runs from the picker to portraitPickCallback, then to
 * portraitCropListener, which uploads the file, then to portraitUpdateListener, and finally
 * through UserInfoCtrl.updateUserPortrait to UpdatePortraitCallback, which writes the new portrait
 * into the cached user model and the image view. Voice cards come from VoiceCardViewModel and show
 * in a three-column grid with a trailing "add" placeholder whose id is -1. Cards can be dragged to
 * reorder and deleted after confirmation. Dragging only sets a flag, and the new order is sent to
 * the view model in exit(). Listeners registered in onCreate are removed in onDestroy.
 */
package com.galleza.soulmatch

import androidx.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ItemTouchHelper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequest
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.soulmatch.bean.BackgroundType
import com.galleza.soulmatch.bean.VoiceCardBean
import com.galleza.soulmatch.http.PosListData
import com.galleza.soulmatch.viewmodel.VoiceCardViewModel
import com.galleza.soulmatch.voice.VoiceCardCreateActivity
import com.galleza.soulmatch.GlobalContext
import com.blankj.utilcode.util.PermissionUtils
import com.quavatro.ingkee.business.user.account.entity.UserModifyResult
import com.quavatro.ingkee.business.user.account.model.UserInfoCtrl
import com.quavatro.ingkee.business.user.account.ui.event.AvatarChangedEvent
import com.quavatro.ingkee.business.user.entity.UserResultModel
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.galleza.soulmatch.networkretrofit.UploadType
import com.quavatro.ingkee.network.http.HttpCallback
import com.quavatro.ingkee.network.http.response.HttpResult
import de.greenrobot.event.EventBus
import java.util.Collections

class EditInfoActivity : BaseSettingActiviy(), PermissionHelper.PermissionCallbacks {

    private lateinit var voiceCardRecyclerView: RecyclerView
    private lateinit var voiceCardAdapter: VoiceCardAdapter
    private lateinit var voiceCardViewModel: VoiceCardViewModel

    /**
     * Set by TouchHelperCB.onMove after any successful drag and read by exit() to decide whether
     * to send card positions; nothing in this class resets it.
     */
    private var positionChanged = false

    override fun getLayoutId(): Int = R.layout.activity_edit_info

    /**
     * Receives the chosen image path and starts its upload; the result goes on to
     * portraitUpdateListener, errorCode 0 with the url on success.
     */
    private val portraitCropListener = object : MessageDispatcher.DispatchListener {
        // dataobj must be the picked image's local path as a String; the cast throws on anything
        // else. The upload result is passed straight to portraitUpdateListener, not through
        // MessageDispatcher.
        override fun handleMessage(what: Int, arg1: Int, arg2: Int, dataobj: Any?) {
            val portraitSavePath = dataobj as String
            AppLog.debug("头像裁剪完成")
            AppLog.debug("portraitCropFinishListener:portraitSavePath:" + portraitSavePath)
            UploadType.IMAGE.uploadAsync(portraitSavePath, { result ->
                portraitUpdateListener.handleMessage(1011, if (result.isSuccess) 0 else -1, 0, result.urlOrEmpty)
            })
        }
    }
    private val portraitUpdateListener = object : MessageDispatcher.DispatchListener {
        // errorCode 0 means the upload succeeded and url holds the uploaded image address; any
        // other code only shows the failure toast.
        override fun handleMessage(what: Int, errorCode: Int, arg2: Int, url: Any?) {
            AppLog.debug("更新用户头像:errorCode:" + errorCode)
            if (errorCode == 0) {
                UserInfoCtrl.updateUserPortrait(updatePortraitCallback, url as String, "set")
            } else {
                ToastHelper.showDelayed(GlobalContext.getString3(R.string.userhome_update_portrait_fail))
            }
            return
        }
    }
    private val updatePortraitCallback = UpdatePortraitCallback()

    /**
     * Handles the server reply to the portrait update and updates both the cached user model and
     * the avatar view.
     */
    private inner class UpdatePortraitCallback : HttpCallback<HttpResult<UserModifyResult>> {
        override fun onSuccess(rsp: HttpResult<UserModifyResult>) {
            AppLog.debug("updatePortraitCallback:onSuccess")

            val result = rsp.data
            // Both a non-null payload and a success flag are needed; otherwise the generic failure
            // toast is shown.
            if (result != null && rsp.isSuccess) {
                val userManager = UserManager.ins()
                // Throws if no user model is cached at this point.
                val model: UserModel = userManager.userModel!!
                // The cached model is updated so that other readers of UserManager see the new
                // portrait without a refetch.
                model.portrait = result.user.portrait
                findViewById<SafetySimpleDraweeView>(R.id.edit_info_avatar_img).setImageURI(result.user.portrait)
            } else {
                ToastHelper.showDelayed("头像更新失败")
            }
            return
        }

        override fun onFail(code: Int, msg: String) {
            // Shows the server's message text as the toast.
            ToastHelper.showDelayed(msg)
            return
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The views are filled from the cached user before the list, the click handlers and the
        // event listeners are set up.
        bindUserInfo()
        initVoiceCardList()
        bindClickListeners()
        registerEventListeners()
    }

    @Suppress("LocalVariableName")
    private fun bindUserInfo() {
        val userManager = UserManager.ins()
        val user = userManager.userModel
        if (user != null) {
            findViewById<SafetySimpleDraweeView>(R.id.edit_info_avatar_img).setImageURI(user.portrait)
            findViewById<TextView>(R.id.edit_info_nickname_text).text = user.nick
            // Gender 1 shows 男; any other value, including an unset one, shows 女.
            findViewById<TextView>(R.id.edit_info_gender_text).text = if (user.gender == 1) "男" else "女"
            findViewById<TextView>(R.id.edit_info_birthday_text).text = user.birth
            findViewById<TextView>(R.id.edit_info_sign_text).text = user.description
        }
        // Reapplies the fields whenever UserManager emits; a value that is not a UserModel becomes
        // null and is ignored.
        UserManager.ins().observe(this, Observer {
            updateUserInfo(it as? UserModel)
        })
    }

    /**
     * Uses the same field-to-view mapping as bindUserInfo but adds no observer.
     */
    private fun updateUserInfo(user: UserModel?) {
        if (user != null) {
            findViewById<SafetySimpleDraweeView>(R.id.edit_info_avatar_img).setImageURI(user.portrait)
            findViewById<TextView>(R.id.edit_info_nickname_text).text = user.nick
            findViewById<TextView>(R.id.edit_info_gender_text).text = if (user.gender == 1) "男" else "女"
            findViewById<TextView>(R.id.edit_info_birthday_text).text = user.birth
            findViewById<TextView>(R.id.edit_info_sign_text).text = user.description
        }
    }

    private fun initVoiceCardList() {
        // The view model comes from ViewModelHelper using the application rather than this
        // activity.
        voiceCardViewModel = ViewModelHelper.of(GlobalContext.getApplication())[VoiceCardViewModel::class.java]
        voiceCardRecyclerView = findViewById<RecyclerView>(R.id.edit_info_recyclerview)
        voiceCardAdapter = VoiceCardAdapter()
        voiceCardRecyclerView.adapter = voiceCardAdapter
        voiceCardRecyclerView.layoutManager = GridLayoutManager(baseContext, 3)
        // Attaching TouchHelperCB enables drag reordering inside the grid.
        val helper = ItemTouchHelper(TouchHelperCB(voiceCardAdapter))
        helper.attachToRecyclerView(voiceCardRecyclerView)

        // Every emission rebuilds the adapter list, placeholder included, and discards any unsent
        // drag order in the adapter.
        voiceCardViewModel.voiceCardList.observe(this, Observer {
            updateVoiceCardList(it as List<VoiceCardBean>)
        })
        voiceCardViewModel.loadVoiceCard()
    }

    @Suppress("LocalVariableName")
    private fun updateVoiceCardList(cards: List<VoiceCardBean>) {
        // The list is copied so that onMove can swap items in place and the placeholder append
        // leaves the view model's list untouched.
        val list = ArrayList<VoiceCardBean>(cards)
        // Append the "add card" placeholder while there is room for more cards
        if (list.size < 9) {
            // With 8 cards the grid holds 9 items, the last being this placeholder; with 9 cards
            // no placeholder is added. The id -1 is what getItemViewType, onMove and buildPosList
            // use to recognise it.
            list.add(VoiceCardBean(id = -1, voiceUrl = "", backgroundUrl = "", coverUrl = "", captionText = "", backgroundType = -1, likeStatus = 0, tabId = 0, uid = 0, status = 0, pos = 0))
        }
        voiceCardAdapter.voiceCards = list
        voiceCardAdapter.notifyDataSetChanged()
    }

    inner class VoiceCardAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Real cards come first, followed at most by one placeholder at the end; onMove swaps
         * items in this list directly.
         */
        var voiceCards: List<VoiceCardBean> = ArrayList()

        override fun onCreateViewHolder(group: ViewGroup, viewType: Int): BaseVoiceCardHolder {
            return createCardHolder(group, viewType)
        }

        private fun createCardHolder(parent: ViewGroup, viewType: Int): BaseVoiceCardHolder {
            val context = parent.context
            // View type 2 inflates the "add" layout; any other type inflates a normal card.
            val holder = if (viewType != 2) {
                VoiceCardHolder(LayoutInflater.from(context)
                        .inflate(R.layout.grid_item_voice_card, parent, false))
            } else {
                VoiceCardAddHolder(LayoutInflater.from(context)
                        .inflate(R.layout.grid_item_voice_card_add, parent, false))
            }
            return holder
        }

        override fun getItemCount(): Int {
            return voiceCards.size
        }

        override fun getItemViewType(position: Int): Int {
            // The placeholder's id -1 maps to type 2; every real card maps to 1.
            return if (voiceCards[position].id == -1) 2 else 1
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindCardHolder(holder as BaseVoiceCardHolder, position)
        }

        private fun bindCardHolder(holder: BaseVoiceCardHolder, position: Int) {
            holder.bind(voiceCards[position])
        }

        private fun confirmDeleteCard(position: Int) {
            // This rejects out-of-range positions, including the -1 adapterPosition of a holder
            // that is no longer bound.
            if (position < 0 || position > voiceCards.size - 1) {
                return
            } else if (voiceCards.size == 2) {
                ToastHelper.showDelayed("只有一个声音卡片不能删除哦")
                return
            }
            // On confirm, the card's id is sent to deleteVoiceCards, and the result's data goes to
            // DeleteResultCallback, which reacts only to failure.
            IkAlertDialog.Builder(this@EditInfoActivity)
                    .setMessage("确定要删除该声音卡片吗")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确认", { dialogInterface, _ ->
                        voiceCardViewModel.deleteVoiceCards(mutableListOf(voiceCards[position].id)).observe(this@EditInfoActivity, Observer { DeleteResultCallback.onChanged(it?.data) })
                        dialogInterface.dismiss()
                    })
                    .create()
        }

        inner class VoiceCardHolder(itemView: View) : BaseVoiceCardHolder(itemView) {

            private val backgroundImage: SimpleDraweeView = itemView.findViewById(R.id.voice_card_background)
            private val deleteButton: ImageView = itemView.findViewById(R.id.voice_card_delete)

            init {
                // adapterPosition is read at click time, so it reflects any earlier drags.
                deleteButton.setOnClickListener { confirmDeleteCard(adapterPosition) }
            }

            override fun bind(data: VoiceCardBean?) {
                data ?: return
                // Video backgrounds show their cover image; every other type shows backgroundUrl.
                if (data.backgroundType == BackgroundType.VIDEO.type) {
                    backgroundImage.setImageURI(data.coverUrl)
                } else {
                    backgroundImage.setImageURI(data.backgroundUrl)
                }
            }
        }

        /**
         * The "add card" placeholder: a tap opens the recorder for a new voice card.
         */
        inner class VoiceCardAddHolder(itemView: View) : BaseVoiceCardHolder(itemView) {

            init {
                itemView.setOnClickListener { VoiceCardCreateActivity.Builder(this@EditInfoActivity).start() }
            }

            /**
             * The placeholder has no data to display.
             */
            override fun bind(voiceCard: VoiceCardBean?) {
            }
        }

    }

    inner class TouchHelperCB(private val adapter: VoiceCardAdapter) : ItemTouchHelper.Callback() {
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            // Dragging is allowed in all four directions because items sit in a grid. Swipe flags
            // of 0 turn swiping off.
            val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            val swipeFlags = 0
            return makeMovementFlags(dragFlags, swipeFlags)
        }

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val fromPosition = viewHolder.adapterPosition
            val toPosition = target.adapterPosition
            // The "add card" placeholder, when present, stays in place
            val lastPos = adapter.voiceCards.indexOfFirst { it.id == -1 }
            // When there are nine cards, indexOfFirst returns -1, no position matches, and every
            // drag is allowed.
            if (fromPosition == lastPos || toPosition == lastPos) {
                return false
            }
            // Collections.swap needs a mutable list; this works because voiceCards is always an
            // ArrayList assigned by this class.
            val data = adapter.voiceCards
            // Adjacent swaps shift the items between the two positions. Moving from 0 to 2 swaps
            // (0,1) then (1,2), turning A,B,C into B,C,A.
            if (fromPosition < toPosition) {
                for (i in fromPosition until toPosition) {
                    Collections.swap(data, i, i + 1)
                }
            } else if (fromPosition >= toPosition + 1) {
                (fromPosition downTo toPosition + 1).forEach {
                    // Moving from 2 to 0 swaps (2,1) then (1,0), turning A,B,C into C,A,B.
                    Collections.swap(data, it, it - 1)
                }
            }
            positionChanged = true
            // The data is already reordered before the adapter is told about the move, so bound
            // holders match the list.
            adapter.notifyItemMoved(fromPosition, toPosition)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

        }

    }

    private fun bindClickListeners() {
        findViewById<RelativeLayout>(R.id.edit_info_nickname).setOnClickListener {
            // Rapid repeat taps are ignored so that the sub-screen is not started twice.
            if (ImageUtil.isDoubleClick(it)) {
                return@setOnClickListener
            } else {
                ChangeNicknameActivity.Builder(this).start()
            }
        }
        findViewById<RelativeLayout>(R.id.edit_info_gender).setOnClickListener {
            if (ImageUtil.isDoubleClick(it)) {
                return@setOnClickListener
            } else {
                ChangeGenderActivity.Builder(this).start()
            }
        }
        findViewById<RelativeLayout>(R.id.edit_info_sign).setOnClickListener {
            if (ImageUtil.isDoubleClick(it)) {
                return@setOnClickListener
            } else {
                ChangeSignActivity.Builder(this).start()
            }
        }
        findViewById<RelativeLayout>(R.id.edit_info_birthday).setOnClickListener {
            if (ImageUtil.isDoubleClick(it)) {
                return@setOnClickListener
            } else {
                ChangeBirthdayActivity.Builder(this).start()
            }
        }
        findViewById<RelativeLayout>(R.id.edit_info_avatar).setOnClickListener {
            if (ImageUtil.isDoubleClick(it)) {
                return@setOnClickListener
            } else {
                checkPhotoPermission()
            }
        }
    }

    private fun checkPhotoPermission() {
        // If the camera and storage permissions are not granted they are requested. The outcome
        // arrives through onRequestPermissionsResult, which leads to onPermissionsGranted or
        // onPermissionsDenied.
        if (!PermissionUtils.isGranted(*PermissionHelper.CAMERA_STORAGE_PERMISSIONS)) {
            PermissionHelper.requestPermissions(this, PermissionHelper.CAMERA_STORAGE_PERMISSIONS, 0x64)
        } else {
            showPhotoPickMenu()
        }
    }

    private fun showPhotoPickMenu() {
        IkBottomSheetDialog.MenuTitleBuilder(this)
                .setItems(listOf<CharSequence>("相册", "拍照"), { dialog, position ->
                    when (position) {
                        // Album and camera hand the picked photo to the same upload step.
                        0 -> PhotoPickHelper.pickImage(this, true, 1f, 1, portraitPickCallback)
                        // The camera writes to a fresh cache path under "portrait", and the photo
                        // reaches portraitPickCallback just as an album pick does.
                        1 -> PhotoPickHelper.takePhoto(this, PhotoPickHelper.newCachePath(this, "portrait"), true, 1f, portraitPickCallback)
                    }
                    // The sheet closes after either choice.
                    dialog.dismiss()
                })
                .setNegativeButton("取消", null)
                .create()
                .show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        AppLog.debug("onRequestPermissionsResult")
        // Hands the result to PermissionHelper, which calls back into the granted or denied methods
        // on this activity.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * requestCode is not checked, so any grant opens the photo menu.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        showPhotoPickMenu()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // A denial only shows an explanatory tip, and the menu stays closed.
        PermissionTip().show(this, GlobalContext.getString3(R.string.apply_for_photo_permission))
    }

    override fun onResume() {
        super.onResume()
        // Fetches fresh user info on every resume; the reply is handled by UserResultCallback.
        UserInfoCtrl.getUserInfo(userResultCallback, UserManager.ins().uid).subscribe()
    }

    private val userResultCallback = UserResultCallback()

    private inner class UserResultCallback : HttpCallback<HttpResult<UserResultModel>> {
        override fun onSuccess(rsp: HttpResult<UserResultModel>?) {
            AppLog.debug("UserResultCallback:onSuccess")
            val model = rsp?.data
            if (model != null) {
                AppLog.debug("userInfoCallback:onResult:model:  %s", model)
                // The cache is updated first, and the views are then rebound from it.
                UserManager.ins().updateUser(model.user)
                bindUserInfo()
            }
            return
        }

        override fun onFail(code: Int, msg: String) {
            // Failure is only logged, and the views keep the cached values.
            AppLog.debug("UserResultCallback:onFail")
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        unregisterEventListeners()
    }

    /**
     * Only the first picked item's path is used; a null or empty list or a null path does nothing.
     * The path goes to portraitCropListener under code 2070.
     */
    private val portraitPickCallback = PhotoPickHelper.PhotoPickCallback { list ->
        list?.firstOrNull()?.path?.let { portraitCropListener.handleMessage(2070, 0, 0, it) }
    }

    override fun exit() {
        // Positions are sent only if a drag happened, and then exactly once, as the screen exits.
        if (positionChanged) {
            val posList = buildPosList(voiceCardAdapter.voiceCards)
            voiceCardViewModel.changeVoiceCardsPos(posList)
        }
        super.exit()
    }

    /**
     * takeWhile stops at the placeholder, and each card's position is its index in the full list.
     * For example, [card 5, card 7, placeholder] gives (5,0) and (7,1).
     */
    private fun buildPosList(dataList: List<VoiceCardBean>): List<PosListData> {
        return dataList.asSequence().takeWhile { it.id != -1 }.fold(ArrayList<PosListData>()) { nList, element ->
            nList.add(PosListData(element.id, dataList.indexOf(element)))
            nList
        }
    }

    private fun registerEventListeners() {
        // EventBus registration routes AvatarChangedEvent to onEventMainThread.
        EventBus.getDefault().register(this)
        // These codes match the ones portraitPickCallback and the upload callback use, so
        // dispatcher messages with them reach the same listeners.
        MessageDispatcher.getInstance().addListener(2070, portraitCropListener)
        MessageDispatcher.getInstance().addListener(1011, portraitUpdateListener)

    }

    private fun unregisterEventListeners() {
        // This mirrors registerEventListeners so that EventBus and the MessageDispatcher singleton
        // drop their references to this destroyed activity.
        EventBus.getDefault().unregister(this)
        MessageDispatcher.getInstance().removeListener(2070, portraitCropListener)
        MessageDispatcher.getInstance().removeListener(1011, portraitUpdateListener)
    }

    class Builder(private val context: Context) {

        fun start() {
            context.startActivity(Intent(context, EditInfoActivity::class.java))
        }
    }

    @Suppress("unused")
    fun onEventMainThread(event: AvatarChangedEvent) {
        ImageUtil.loadImageInto(findViewById<SafetySimpleDraweeView>(R.id.edit_info_avatar_img),
                event.imageUrl, ImageRequest.CacheChoice.DEFAULT)
        findViewById<SafetySimpleDraweeView>(R.id.edit_info_avatar_img).setTag(event.imageUrl)
    }

}
