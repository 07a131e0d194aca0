/*
 * Builds the profile editing screen as a single RecyclerView whose rows come from a fixed list of
 * InfoKV entries, each pairing a key, a row Type and a mutable InfoData. Values reach the rows
 * from a JSON asset read on an IO coroutine, from the view model's album and voice LiveData, and
 * from picker choices. Each of these writes into the shared InfoData objects, marks them changed
 * and calls submitInfoList, which hands a copy of the list to an AsyncListDiffer. Taps run lambdas
 * from createClickActionFor, which navigate to editor screens, open bottom-sheet menus or start
 * the voice card screen, and the voice row stops its player on pause and when it leaves the
 * window.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.doOnAttach
import androidx.core.view.doOnDetach
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.common.util.UriUtil
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.galleza.soulmatch.AppHelpers.toEntity
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.bean.UserDataBean
import com.galleza.soulmatch.http.UserSignatureBean
import com.galleza.soulmatch.networkretrofit.UploadType
import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.galleza.soulmatch.repository.entity.UserPhotoEntity
import com.galleza.soulmatch.viewmodel.UserInfoEditViewModel
import com.galleza.soulmatch.voice.VoiceCardCreateActivity
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.ingkee.mechanism.config.InkeConfig
import com.quavatro.meelivevideo.VideoEvent
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.fragment_user_info_edit.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserInfoEditFragment : BaseFragment() {
    /**
     * Scoped to the host activity, so other fragments of the same activity get this same view
     * model instance; NewInstanceFactory builds it with its no-argument constructor.
     */
    val viewModel by activityViewModels<UserInfoEditViewModel> {
        ViewModelProvider.NewInstanceFactory()
    }

    private val adapter = InfoAdapter()

    /**
     * Row order here is the on-screen order, and the InfoData objects are mutated in place by
     * every update path, so each row keeps one identity for the fragment's lifetime. The title
     * rows share the key "title" but stay distinct in the differ because their data objects
     * differ.
     */
    internal val infoList = listOf(
        InfoKV("portrait", Type.AVATAR, InfoData.AvatarInfoData("默认头像")),
        InfoKV("title", Type.TITLE, InfoData.TitleInfoData("相册", clickable = false)),
        InfoKV("album", Type.ALBUM, InfoData.AlbumInfoData("相册")),
        InfoKV("title", Type.TITLE, InfoData.TitleInfoData("基本资料", clickable = false)),
        InfoKV("nick", Type.TEXT, InfoData.TextInfoData("昵称", length = 15)),
        InfoKV("gender", Type.TEXT, InfoData.TextInfoData("性别", clickable = false)),
        InfoKV("birth", Type.BIRTH, InfoData.TextInfoData("生日")),
        InfoKV("description", Type.TEXT, InfoData.TextInfoData("内心独白", length = 32, lines = 3)),
        InfoKV("title", Type.TITLE, InfoData.TitleInfoData("语音签名", clickable = false)),
        InfoKV("voice", Type.VOICE, InfoData.VoiceInfoData("语音签名")),
        InfoKV("title", Type.TITLE, InfoData.TitleInfoData("个人资料", clickable = false)),
        InfoKV("marital", Type.PICKER, InfoData.PickerInfoData("情感状态")),
        InfoKV("height", Type.PICKER, InfoData.PickerInfoData("身高")),
        InfoKV("weight", Type.PICKER, InfoData.PickerInfoData("体重")),
        InfoKV("job", Type.PICKER, InfoData.PickerInfoData("职业")),
        InfoKV("income", Type.PICKER, InfoData.PickerInfoData("年收入")),
        InfoKV("appointment", Type.PICKER, InfoData.PickerInfoData("接受约会")),
        InfoKV("living", Type.PICKER, InfoData.PickerInfoData("居住状况")),
        InfoKV("premarital_cohabitation", Type.PICKER, InfoData.PickerInfoData("婚前同居")),
        InfoKV("house", Type.PICKER, InfoData.PickerInfoData("是否购房")),
        InfoKV("car", Type.PICKER, InfoData.PickerInfoData("是否购车")),
        InfoKV("space", Type.SPACE, InfoData.TitleInfoData("尾部间隔"))
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Asks for dark status bar icons so they stay readable over the light screen.
        activity?.let {
            with(ImmersionBar.with(it)) {
                statusBarDarkFont(true)
                init()
            }
        }

        // Runs before any list is submitted, so the adapter and layout manager are attached when
        // the first update arrives.
        setupViews()
        // The rows show the user's own values as the store holds them.
        ViewCreatedUserInfoObserver(this, mutableMapOf()).run()

        // The asset read happens off the main thread; only the parsed map crosses back to Main.
        lifecycleScope.launch(Dispatchers.IO) {
            // With Gson's default handling of Map<String, Any>, JSON numbers arrive as Double,
            // which is why formatValue switches on Double.
            val cache: Map<String, Any>? = getGson().fromJson(
                readUserInfoCache(),
                object : TypeToken<Map<String, Any>>() {}.type
            )
            // A missing context, a detached fragment or an empty asset all end here without
            // touching the rows.
            cache ?: return@launch
            // The adapter and differ must be driven from the main thread, so the values are
            // written there as well.
            withContext(Dispatchers.Main) {
                // Only keys present in the cache are overwritten; other rows keep their default
                // value. For example, a cache holding {"gender": 1} sets the gender row to the
                // text formatValue gives for 1.0 and leaves the nick row alone.
                infoList.forEach { infoKV ->
                    cache[infoKV.key]?.let {
                        infoKV.data.value = formatValue(infoKV.key, it)
                        infoKV.data.changed = true
                    }
                }
                submitInfoList()
            }
        }

        // 相册变化
        viewModel.userAlbum.observe(viewLifecycleOwner, Observer<List<UserPhotoEntity>?> {
            // A null list is ignored, so an empty album must arrive as an empty list to clear the
            // row.
            it?.also { list ->
                val albumInfo = infoList.firstOrNull { it.type == Type.ALBUM }?.data as InfoData.AlbumInfoData
                // A size change alone marks the album changed; equal sizes fall through to the
                // per-position check below.
                var isChanged = list.size != albumInfo.urls.size
                // 图片顺序变化
                val urls = list.mapIndexed { index, userPhotoBean ->
                    val oldIndex = albumInfo.urls.indexOf(userPhotoBean.url)
                    // A url that moved, or is new (indexOf gives -1), flags a change. Example: old
                    // [a, b, c] and new [b, a, c] have equal size, but b has old index 1 at
                    // position 0, so isChanged becomes true; an identical list leaves it false and
                    // nothing is resubmitted.
                    isChanged = isChanged or (oldIndex != index)
                    userPhotoBean.url
                }

                AppLog.debug(formatLogMessage("isChanged=$isChanged"))
                if (isChanged) {
                    albumInfo.urls = urls
                    albumInfo.changed = true
                    submitInfoList()
                }
            }
        })

        // 语音变化
        viewModel.voiceSignature.observe(viewLifecycleOwner, Observer<UserSignatureBean?> {
            // Every non-null voice signature marks the row changed, even when its url, duration
            // and status match the current ones.
            it?.also { entity ->
                val infoData = infoList.firstOrNull { it.type == Type.VOICE }?.data as InfoData.VoiceInfoData
                infoData.url = entity.url
                infoData.duration = entity.duration
                infoData.status = entity.status
                infoData.changed = true
                submitInfoList()
            }
        })
    }

    /**
     * Returns the asset's lines concatenated without separators; useLines closes the reader once
     * all lines are read.
     */
    private fun readUserInfoCache(): String {
        // An empty result makes the caller's parse yield no map, so the cache step is skipped.
        if (isDetached) return ""
        return context?.let { ctx ->
            val builder = StringBuilder()
            val reader = ctx.resources.assets.open("user_page/userInfoSettingCache")
                .bufferedReader(Charsets.UTF_8)
            reader.useLines { seq -> seq.forEach { builder.append(it) } }
            builder.toString()
        } ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_user_info_edit, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the voice card screen that the voice row
        // opens.
        viewModel.userSignature()
    }

    override fun onPause() {
        // The voice row's holder exists only while that row is laid out; if it is off screen the
        // lookup gives null and nothing is stopped here.
        userInfoRecyclerView
            .findViewHolderForAdapterPosition(infoList.indexOfFirst { it.key == "voice" })
            ?.also { (it as VoiceViewHolder).onRecycle() }
        super.onPause()
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun setupViews() {
        // Pushes the title bar down by the status bar height.
        titleGuideline.setGuidelineBegin(ScreenWindowUtils.getStatusBarHeight(context))
        userInfoRecyclerView.layoutManager = LinearLayoutManager(context)
        userInfoRecyclerView.adapter = adapter
        // Back in the title bar closes the whole activity, not only this fragment.
        titleBar.setLeftClick { requireActivity().finish() }
    }

    /**
     * Builds the tap handler for one row. Rows whose data is not clickable get an empty lambda,
     * and the holders then leave their action null.
     */
    private fun createClickActionFor(
        infoKV: InfoKV,
        holder: BaseInfoViewHolder
    ): () -> Unit {
        val infoData = infoKV.data
        if (!infoData.clickable) return {}
        return when (infoKV.type) {
            // Opens the avatar source menu; the chosen image is uploaded by uploadAvatar.
            Type.AVATAR -> {
                {
                    showAvatarPickerDialog()
                }
            }
            Type.TEXT -> {
                {
                    val directions = (infoKV.data as InfoData.TextInfoData).run {
                        InfoNavigation.textInfo(
                            infoKV.key,
                            name, length, lines
                        )
                    }
                    // Navigating only while the current destination still carries this fragment's
                    // label stops a second quick tap from navigating again after the first tap has
                    // already left this screen.
                    findNavController().run {
                        if (currentDestination?.label == "UserInfoEditFragment") {
                            navigate(directions)
                        }
                    }
                }
            }
            Type.BIRTH -> {
                {
                    val directions = InfoNavigation.birthInfo(infoKV.key)
                    findNavController().run {
                        if (currentDestination?.label == "UserInfoEditFragment") {
                            navigate(directions)
                        }
                    }
                }
            }
            Type.PICKER -> {
                {
                    val pickerData = infoKV.data as InfoData.PickerInfoData
                    // Picking an option writes its text as the row value and its index as
                    // selected, then resubmits; cancel leaves the row unchanged. With an empty
                    // options list the menu has nothing to pick.
                    IkBottomSheetDialog.MenuTitleBuilder(requireContext())
                        .setItems(pickerData.options) { _, position ->
                            pickerData.selected = position
                            pickerData.value = pickerData.options[position]
                            pickerData.changed = true
                            submitInfoList()
                        }
                        .setNegativeButton(
                            resources.getString(R.string.cancel),
                            null
                        )
                        .create()
                        .show()
                }
            }
            Type.ALBUM -> {
                {
                    val directions = InfoNavigation.albumInfo()
                    findNavController().run {
                        if (currentDestination?.label == "UserInfoEditFragment") {
                            navigate(directions)
                        }
                    }
                }
            }
            Type.VOICE -> {
                {
                    context?.let {
                        // Starts a separate activity; the voice row is refreshed when the view
                        // model next publishes a signature.
                        VoiceCardCreateActivity.Builder(it).start()
                    }
                }
            }

            else -> {
                {}
            }
        }
    }

    /**
     * Adapts the InfoKV rows through an AsyncListDiffer, so getItemCount and binding always read
     * the differ's current list rather than infoList.
     */
    private inner class InfoAdapter : RecyclerView.Adapter<BaseInfoViewHolder>() {

        private val diffCallback = object : DiffUtil.ItemCallback<InfoKV>() {
            // InfoKV is a data class, but InfoData does not override equals, so two entries match
            // only when they hold the same data object. Submitting the same objects again
            // therefore always pairs each row with itself.
            override fun areItemsTheSame(oldItem: InfoKV, newItem: InfoKV): Boolean = oldItem == newItem

            // Rows whose data is flagged changed count as having new contents and are rebound;
            // unflagged rows keep their current views.
            override fun areContentsTheSame(oldItem: InfoKV, newItem: InfoKV): Boolean = !newItem.data.changed
        }

        /**
         * The differ computes diffs on a background thread and posts the result to this adapter.
         */
        private val differ = AsyncListDiffer(this, diffCallback)

        /**
         * AsyncListDiffer ignores a list that is the same instance as its current one, which is
         * why submitInfoList passes a fresh copy.
         */
        fun submitList(list: List<InfoKV>) = differ.submitList(list)

        override fun getItemCount(): Int = differ.currentList.size

        /**
         * The enum ordinal is the view type, so the mapping below must follow the same enum.
         */
        override fun getItemViewType(position: Int): Int = differ.currentList[position].type.ordinal

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseInfoViewHolder {
            return when (viewType) {
                Type.TEXT.ordinal -> TextViewHolder.create(parent)
                Type.TITLE.ordinal -> TitleViewHolder.create(parent)
                Type.SPACE.ordinal -> SpaceViewHolder.create(parent)
                Type.AVATAR.ordinal -> AvatarViewHolder.create(parent)
                Type.ALBUM.ordinal -> AlbumViewHolder.create(parent)
                Type.VOICE.ordinal -> VoiceViewHolder.create(parent)
                else -> TextViewHolder.create(parent)
            }
        }

        override fun onBindViewHolder(holder: BaseInfoViewHolder, position: Int) {
            val infoData = differ.currentList[position].data
            // The click lambda is rebuilt on every bind, so it always refers to the row now at
            // this position.
            holder.bind(infoData, createClickActionFor(differ.currentList[position], holder)) {
                // Clears the changed flag only when a holder invokes this callback.
                infoData.changed = false
            }
        }

        /**
         * Scrolling a row out of view calls its recycle hook, which for the voice row stops
         * playback.
         */
        override fun onViewDetachedFromWindow(holder: BaseInfoViewHolder) {
            holder.onRecycle()
        }
    }

    private abstract class BaseInfoViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * Set by each bind; while null, taps on the row do nothing.
         */
        protected var action: (() -> Unit)? = null

        init {
            // The single click listener reads action at tap time, so rebinding swaps the behaviour
            // without replacing the listener.
            itemView.enableAccessibilityClick()
            itemView.setOnClickListener { action?.invoke() }
        }

        abstract fun bind(infoData: InfoData, clickAction: () -> Unit, bindCallback: (() -> Unit)?)

        open fun onRecycle() {}
    }

    private class TitleViewHolder(itemView: View) : BaseInfoViewHolder(itemView) {
        private val titleText: TextView = itemView.findViewById(R.id.userInfoTitleName)

        override fun bind(
            infoData: InfoData,
            clickAction: () -> Unit,
            bindCallback: (() -> Unit)?
        ) {
            // Title rows show only the name and leave action null, so they never react to taps.
            titleText.text = infoData.name
        }

        companion object {
            fun create(parent: ViewGroup): TitleViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_user_info_edit_title, parent, false)
                return TitleViewHolder(view)
            }
        }
    }

    private class SpaceViewHolder(itemView: View) :
        BaseInfoViewHolder(itemView) {
        /**
         * The spacer row has no content to bind.
         */
        override fun bind(
            infoData: InfoData,
            clickAction: () -> Unit,
            bindCallback: (() -> Unit)?
        ) {
        }

        companion object {
            fun create(parent: ViewGroup): SpaceViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_user_info_edit_space, parent, false)
                return SpaceViewHolder(view)
            }
        }
    }

    private class TextViewHolder(itemView: View) : BaseInfoViewHolder(itemView) {

        private val propertyName: TextView
        private val nextButton: ImageView
        private val propertyValue: TextView

        init {
            propertyName = itemView.findViewById(R.id.userInfoItemPropertyName)
            propertyValue = itemView.findViewById(R.id.userInfoItemPropertyValue)
            nextButton = itemView.findViewById(R.id.userInfoItemNext)
        }

        override fun bind(
            infoData: InfoData,
            clickAction: () -> Unit,
            bindCallback: (() -> Unit)?
        ) {
            // 名字
            propertyName.text = infoData.name

            // 是否设值
            propertyValue.apply {
                // "未设置" is the default value of every InfoData, so an unset field is drawn in the
                // grey colour and any real value in black.
                if (infoData.value == "未设置") {
                    setTextColor(Color.parseColor("#9497B1"))
                } else {
                    setTextColor(itemView.resources.getColor(R.color.soul_match_fort_color_black))
                }
                text = infoData.value
            }

            // 可以点击
            nextButton.visibility = if (infoData.clickable) View.VISIBLE else View.INVISIBLE
            action = if (infoData.clickable) clickAction else null
        }

        companion object {
            fun create(parent: ViewGroup): TextViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_user_info_edit_text, parent, false)
                return TextViewHolder(view)
            }
        }
    }

    private class AvatarViewHolder(itemView: View) : BaseInfoViewHolder(itemView) {

        private val avatar: SafetySimpleDraweeView

        init {
            avatar = itemView.findViewById(R.id.userInfoAvatar)
        }

        override fun bind(
            infoData: InfoData,
            clickAction: () -> Unit,
            bindCallback: (() -> Unit)?
        ) {
            infoData as InfoData.AvatarInfoData
            // The avatar value and gender from the data are both handed to the view.
            avatar.setImage(infoData.value, infoData.gender)
            action = if (infoData.clickable) clickAction else null
        }

        companion object {
            fun create(parent: ViewGroup): AvatarViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_user_info_edit_avatar, parent, false)
                return AvatarViewHolder(view)
            }
        }
    }

    private class AlbumViewHolder(itemView: View) : BaseInfoViewHolder(itemView) {

        private val photoList: ViewGroup
        private val photoUrlAddPhoto =
            UriUtil.getUriForResourceId(R.mipmap.icon_user_info_add).toString()
        private val defaultImageSize = dpToPxInt(80)

        init {
            photoList = itemView.findViewById(R.id.userInfoAlbum)
        }

        override fun bind(
            infoData: InfoData,
            clickAction: () -> Unit,
            bindCallback: (() -> Unit)?
        ) {
            infoData as InfoData.AlbumInfoData
            // Holders are reused, so the previous tiles are cleared before rebuilding.
            photoList.removeAllViewsInLayout()

            // The add tile comes first and only while there are fewer than 9 photos. Example: 3
            // urls give 4 tiles (add, then photos 0 to 2); 9 urls give just the 9 photos.
            if (infoData.urls.size < 9) {
                photoList.addView(createItemView(photoUrlAddPhoto, infoData.urls.size))
            }
            infoData.urls.forEachIndexed { index, url ->
                photoList.addView(createItemView(url, index))
            }

            action = if (infoData.clickable) clickAction else null
        }

        /**
         * Each tile is an 80dp square with a 5dp end margin and 5dp rounded corners; fade is 0 so
         * images appear at once when tiles are rebuilt.
         */
        private fun createItemView(url: String, index: Int): SafetySimpleDraweeView {
            val imgViewParam =
                LinearLayout.LayoutParams(defaultImageSize, defaultImageSize)
            imgViewParam.marginEnd = dpToPxInt(5)
            return SafetySimpleDraweeView(itemView.context)
                .apply {
                    layoutParams = imgViewParam
                    val builder = GenericDraweeHierarchyBuilder(resources)
                    val roundingParams = RoundingParams()
                    roundingParams.setCornersRadius(5F.dpToPx())
                    builder.roundingParams = roundingParams
                    builder.setPlaceholderImage(R.drawable.icon_default_video_small)
                    builder.setFadeDuration(0)
                    hierarchy = builder.build()
                    setAdjustType(1)
                    setAdjustSize(defaultImageSize, defaultImageSize)
                    setImageURI(url)
                }
        }

        companion object {
            fun create(parent: ViewGroup): AlbumViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_user_info_edit_album, parent, false)
                return AlbumViewHolder(view)
            }
        }
    }

    private class VoiceViewHolder(itemView: View) : BaseInfoViewHolder(itemView),
        VideoEvent.EventListener {

        private val prefixIcon: ImageView
        private val voiceText: TextView
        private val suffixIcon: ImageView = itemView.findViewById(R.id.userInfoVoiceSuffix)
        /**
         * Lazy, so the cast runs on first use and requires the suffix icon's drawable to be an
         * AnimationDrawable.
         */
        private val animationDrawable by lazy {
            suffixIcon.drawable as AnimationDrawable
        }
        /**
         * Created on first use and reports its events back to this holder.
         */
        private val player by lazy {
            VoicePlayer().also {
                it.setEventListener(this)
            }
        }
        private val statusText: TextView

        init {
            prefixIcon = itemView.findViewById(R.id.userInfoVoicePrefix)
            voiceText = itemView.findViewById(R.id.userInfoVoice)
            statusText = itemView.findViewById(R.id.userInfoVoiceStatus)
            itemView.enableAccessibilityClick()
            itemView.setOnClickListener { action?.invoke() }
        }

        @SuppressLint("SetTextI18n")
        override fun bind(
            infoData: InfoData,
            clickAction: () -> Unit,
            bindCallback: (() -> Unit)?
        ) {
            infoData as InfoData.VoiceInfoData
            // Branches are checked in order: a blank url wins over any status. With a url and a
            // status other than 1 or 2, no branch runs and the views keep whatever an earlier bind
            // left.
            when {
                infoData.url.isBlank() -> {
                    prefixIcon.setImageResource(R.mipmap.ic_user_info_edit_voice_record)
                    voiceText.text = "录制语音"
                    voiceText.isSelected = false
                    statusText.text = "未录制"
                    suffixIcon.visibility = View.GONE
                }
                infoData.status == 2 -> {
                    prefixIcon.setImageResource(R.mipmap.ic_user_info_edit_voice_record)
                    voiceText.text = "语音审核中"
                    voiceText.isSelected = true
                    statusText.text = "正在审核"
                    suffixIcon.visibility = View.GONE
                }
                infoData.status == 1 -> {
                    prefixIcon.setImageResource(R.mipmap.ic_user_info_edit_voice_play)
                    voiceText.textSize = 14f
                    voiceText.isSelected = false
                    // Duration is rounded to whole seconds, e.g. 12.6 is shown as 13''.
                    voiceText.text = "${infoData.duration.roundToInt()}''"
                    voiceText.enableAccessibilityClick()
                    // Only an approved recording can be played, by tapping the duration text; taps
                    // elsewhere on the row still run the row action.
                    voiceText.setOnClickListener { togglePlayback(infoData.url) }
                    statusText.text = "通过审核"
                    suffixIcon.visibility = View.VISIBLE
                    // Shows the first animation frame as the idle state.
                    animationDrawable.selectDrawable(0)
                }
            }

            action = if (infoData.clickable) clickAction else null
        }

        /**
         * A tap on the loaded url toggles between play and stop; a different url stops any current
         * playback, swaps the url and starts. The stop path calls onVideoEvent(18) itself so the
         * icons reset at once.
         */
        private fun togglePlayback(url: String) {
            if (url == player.url) {
                if (!player.isPlaying) {
                    player.start(false)
                } else {
                    onVideoEvent(18)
                    player.stop()
                }
            } else {
                if (player.isPlaying) {
                    onVideoEvent(18)
                    player.stop()
                }
                player.url = url
                player.start(false)
            }
            // Hooks a stop onto the row's next detach from the window (run at once if already
            // attached), so leaving the screen also ends playback.
            itemView.doOnAttach { it.doOnDetach { onRecycle() } }
        }

        // 603: playback started, 18: playback stopped
        override fun onVideoEvent(event: Int) {
            // Posting keeps the icon and animation changes on the view's UI thread, whichever
            // thread reports the event.
            itemView.post {
                when (event) {
                    603 -> {
                        animationDrawable.start()
                        prefixIcon.setImageResource(R.mipmap.ic_user_info_edit_voice_stop)
                    }
                    18 -> {
                        animationDrawable.stop()
                        animationDrawable.selectDrawable(0)
                        prefixIcon.setImageResource(R.mipmap.ic_user_info_edit_voice_play)
                    }
                }
            }
        }

        /**
         * Reading player here creates it if it was never used; the UI is reset to the idle icons
         * whether or not anything was playing.
         */
        override fun onRecycle() {
            if (player.isPlaying) {
                player.stop()
            }
            onVideoEvent(18)
        }

        companion object {
            fun create(parent: ViewGroup): VoiceViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_user_info_edit_voice, parent, false)
                return VoiceViewHolder(view)
            }
        }
    }

    /**
     * Shared mutable state for one row. changed defaults to true, so every row counts as new on
     * the first submit.
     */
    internal sealed class InfoData(
        val name: String,
        var value: String,
        val clickable: Boolean,
        var changed: Boolean = true
    ) {

        class AlbumInfoData(
            name: String,
            value: String = "未设置",
            clickable: Boolean = true,
            var urls: List<String> = emptyList()
        ) : InfoData(name, value, clickable)

        class AvatarInfoData(
            name: String,
            value: String = "未设置",
            clickable: Boolean = true,
            var gender: Int = 0
        ) : InfoData(name, value, clickable)

        class TitleInfoData(
            name: String,
            value: String = "未设置",
            clickable: Boolean = true
        ) : InfoData(name, value, clickable)

        class PickerInfoData(
            name: String,
            value: String = "未设置",
            clickable: Boolean = true,
            var options: List<String> = emptyList(),
            var selected: Int = 0
        ) : InfoData(name, value, clickable)

        class TextInfoData(
            name: String,
            value: String = "未设置",
            clickable: Boolean = true,
            val length: Int = 0,
            val lines: Int = 1
        ) : InfoData(name, value, clickable)

        class VoiceInfoData(
            name: String,
            value: String = "未设置",
            clickable: Boolean = true,
            var url: String = "",
            var duration: Float = 0f,
            var status: Int = 0 // 1-审核通过 2-正在审核
        ) : InfoData(name, value, clickable)
    }

    /**
     * The key names the field in the cache map and the navigation arguments; the type picks the
     * holder and the tap behaviour.
     */
    internal data class InfoKV(
        val key: String,
        val type: Type,
        val data: InfoData
    )

    /**
     * Only Double values are rewritten: for "gender", 0.0 gives "女", 1.0 gives "男" and any other
     * number "谜"; for other keys the value is truncated, so 170.0 becomes "170". Strings and other
     * types pass through toString unchanged.
     */
    internal fun formatValue(key: String, value: Any): String {
        var v = value
        when (v) {
            is Double -> {
                when (key) {
                    "gender" -> {
                        v = when (v) {
                            0.0 -> "女"
                            1.0 -> "男"
                            else -> "谜"
                        }
                    }
                    else -> v = v.toInt()
                }
            }
        }
        return v.toString()
    }

    internal fun submitInfoList() {
        // toList makes a new list instance each time, so the differ always accepts the submission
        // and diffs it against the previous one.
        adapter.submitList(infoList.toList())
    }

    /**
     * Ordinals serve as RecyclerView view types, so reordering these constants changes the view
     * type numbers, though adapter and holder creation stay consistent.
     */
    internal enum class Type {
        TEXT,
        PICKER,
        BIRTH,
        AVATAR,
        ALBUM,
        VOICE,
        TITLE,
        SPACE
    }

    private fun uploadInfo(map: Map<String, String>) {
        context?.let { ctx ->
            val dialog = LoadingDialog.Builder(ctx).build()
            lifecycleScope.launch {
                val data: UserDataBean? = try {
                    ApiRequester.service(UserApi::class.java).updateProfile(map)
                } catch (e: Exception) {
                    null
                }
                dialog.dismiss()
                if (data != null && data.errorCode == 0) {
                    data.data?.also {
                        val model: UserModel? = try {
                            getGson().fromJson(data.data, UserModel::class.java)
                        } catch (e: Exception) {
                            if (InkeConfig.isDebugPkg) {
                                error(e.toString())
                            }
                            null
                        }
                        val userModelEntity: UserModelEntity? = model?.toEntity()?.apply {
                            uid = UserManager.ins().loginUid
                            rawString = it
                        }
                        userModelEntity?.also { entity ->
                            viewModel.glue.update(entity)
                        }
                    }
                }
            }
        }
    }

    private fun showAvatarPickerDialog() {
        // The menu is only shown while the activity is neither finishing nor destroyed.
        activity?.also { activity ->
            if (!(activity.isFinishing || activity.isDestroyed)) {
                IkBottomSheetDialog.MenuTitleBuilder(requireContext())
                    .setItems(listOf("相册", "拍照")) { _, position ->
                        // The picked or shot photo, cropped square, is uploaded as the avatar.
                        val callback = PhotoPickHelper.PhotoPickCallback { list -> list?.firstOrNull()?.path?.let { uploadAvatar(it) } }
                        // Position 0 picks from the gallery and position 1 takes a new photo into
                        // a cache path named "portrait"; both report to the same callback.
                        when (position) {
                            0 -> PhotoPickHelper.pickImage(activity, true, 1f, 1, callback)
                            1 -> PhotoPickHelper.takePhoto(activity, PhotoPickHelper.newCachePath(activity, "portrait"), true, 1f, callback)
                        }
                    }
                    .setNegativeButton(
                        resources.getString(R.string.cancel),
                        null
                    )
                    .create()
                    .show()
            }
        }
    }

    private fun uploadAvatar(path: String) {
        // Nothing is uploaded until the view model holds the current user.
        val userModelEntity = viewModel.userInfo.value ?: return
        // For users with the authentication flag set, the photo must pass face detection first;
        // otherwise a toast is shown and the upload stops.
        if (userModelEntity.authentication) {
            if (!detectFaceByGoogleAPI(path, 2, false)) {
                ToastHelper.showDelayed("当前头像未检测到人脸，请更换头像")
                return
            }
        }
        context?.also { context ->
            val dialog = LoadingDialog.Builder(context).build()
            // The upload runs asynchronously, and its result handler gets this fragment, the
            // loading dialog and the local path.
            UploadType.IMAGE.uploadAsync(
                path,
                UploadAvatarResultHandler(this, dialog, path),
                null
            )
        }
    }

    companion object
}
