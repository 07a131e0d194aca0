/*
 * Shows the user's like and dislike evaluation tags on two swipeable pages and lets them check
 * tags and delete them after a confirmation dialog. The view model supplies tab counts through
 * LiveData and tag batches through two channels. Each TagsHolder drains its channel into chips
 * once its page is inflated. Every chip check change calls checkEnable, which shows the confirm
 * button only while some chip is checked. On confirmation the checked ids of both holders go to
 * delEvaluate; on success a tracking event is sent, the checked chips are removed and counts are
 * refreshed.
 */
package com.galleza.soulmatch.link

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.PagerAdapter
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.createChip
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.dpToPxInt
import com.galleza.soulmatch.ellipsizeWith
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.link.model.ApiVideoAppointmentGetEvaluateTagsBean
import com.galleza.soulmatch.link.model.TagsBean
import com.galleza.soulmatch.link.track.Comment
import com.galleza.soulmatch.link.track.VideoDateDeleteDateEvaluateTrack
import com.galleza.soulmatch.link.viewmodel.VideoDateSelfEvaluateViewModel
import com.galleza.soulmatch.showDelayed
import com.galleza.soulmatch.view.CenterChipGroup
import com.galleza.soulmatch.view.SoulMatchListEmptyView
import com.galleza.soulmatch.logd
import com.quavatro.ingkee.tracker.Trackers
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.quavatro.ingkee.base.ui.viewpager.SafeViewPager
import com.ogaclejapan.smarttablayout.SmartTabLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * 自我评价标签页：展示喜欢/不喜欢评价标签，选中后可删除
 */
class VideoDateSelfEvaluateActivity : BaseActivity() {
    /**
     * The factory builds the view model with its no-argument constructor, and viewModels keeps one
     * instance for this activity across configuration changes.
     */
    private val viewModel by viewModels<VideoDateSelfEvaluateViewModel> {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return VideoDateSelfEvaluateViewModel() as T
            }
        }
    }

    /**
     * The tab views are created once and handed to SmartTabLayout, so updateTabTitles can later
     * change their text in place; the zero counts show until the first LiveData emission.
     */
    private val likeTab by lazy { TagsTabItem(this).apply { text = "喜欢(0)" } }
    private val dislikeTab by lazy { TagsTabItem(this).apply { text = "不喜欢(0)" } }
    /**
     * Both holders can first be touched by checkEnable in onCreate, before any page is inflated;
     * chipGroup is still null then, so they report no checked tags.
     */
    private val likeHolderLazy: TagsHolder by lazy {
        TagsHolder(true, viewModel.likeTags, { checkEnable() }, lifecycleScope)
    }
    private val dislikeHolderLazy: TagsHolder by lazy {
        TagsHolder(false, viewModel.dislikeTags, { checkEnable() }, lifecycleScope)
    }

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_date_self_evaluate)
        setupViews()
        // The observer is registered before the request is sent, and checkEnable then hides the
        // confirm button because no chips exist yet.
        viewModel.getEvaluateInfo().observe(this) { bean -> updateTabTitles(bean) }
        viewModel.reqEvaluateTag()
        checkEnable()
    }

    private fun setupViews() {
        findViewById<ImageView>(R.id.back).apply {
            enableAccessibilityClick(this)
            setOnClickListener(BackClickListener(this@VideoDateSelfEvaluateActivity))
        }

        findViewById<TextView>(R.id.videoDateEvaluateConfirm).apply {
            enableAccessibilityClick(this)
            setOnClickListener(ConfirmClickListener(this@VideoDateSelfEvaluateActivity))
        }

        findViewById<SmartTabLayout>(R.id.videoDateEvaluateTabLayout).apply {
            // Position 0 gets the like tab and any other position gets the dislike tab, matching
            // the page order in TagsPagerAdapter.
            setCustomTabView { _, position, _ ->
                when (position) {
                    0 -> likeTab
                    else -> dislikeTab
                }
            }
            setOnTabClickListener {
                this@VideoDateSelfEvaluateActivity.findViewById<SafeViewPager>(R.id.videoDateEvaluateViewPager).apply {
                    currentItem = it
                }
            }
        }

        // The adapter is set before setViewPager, because the tab layout builds its tabs from the
        // pager's adapter.
        findViewById<SafeViewPager>(R.id.videoDateEvaluateViewPager).apply {
            adapter = TagsPagerAdapter()
        }.apply {
            this@VideoDateSelfEvaluateActivity.findViewById<SmartTabLayout>(R.id.videoDateEvaluateTabLayout).setViewPager(this)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateTabTitles(bean: ApiVideoAppointmentGetEvaluateTagsBean) {
        likeTab.text = "喜欢（${bean.likeCount}）"
        dislikeTab.text = "不喜欢（${bean.dislikeCount}）"
    }

    /**
     * This runs only after a successful delete: the checked chips are removed, so checkEnable
     * hides the button, and refreshNum asks the view model for new counts.
     */
    private fun clearSelections() {
        likeHolderLazy.clearCheckedTags()
        dislikeHolderLazy.clearCheckedTags()
        checkEnable()
        viewModel.refreshNum()
    }

    /**
     * Only the message is shown; checked chips stay as they are, so the user can confirm again.
     */
    private fun delFail(code: Int, msg: String) {
        msg.showDelayed()
    }

    /**
     * This adapter always has two pages. instantiateItem returns the inflated view itself, which
     * is why isViewFromObject compares the view with the key directly.
     */
    private inner class TagsPagerAdapter : PagerAdapter() {
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun instantiateItem(
            container: ViewGroup,
            position: Int
        ): Any {
            return LayoutInflater.from(container.context).inflate(
                R.layout.item_video_date_evaluate,
                container,
                false
            ).also {
                when (position) {
                    0 -> likeHolderLazy.bindView(it)
                    else -> dislikeHolderLazy.bindView(it)
                }
            }.also { container.addView(it) }
        }

        override fun getCount(): Int {
            return 2
        }
    }

    /**
     * Each tab has one holder, which owns its page's chip group and empty view and turns received
     * tag batches into checkable chips.
     */
    class TagsHolder(
        private val isLike: Boolean,
        private val channel: Channel<List<TagsBean>>,
        private val updateCB: () -> Unit,
        private val lifeScope: CoroutineScope
    ) {
        private var chipGroup: ChipGroup? = null
        private var emptyView: SoulMatchListEmptyView? = null
        /**
         * This maps a generated chip view id to the tag id it shows, for example chip 12 to tag
         * 305, so checkedTagIds can turn checked views back into server ids.
         */
        private val selectIdMap = HashMap<Int, Int>()

        fun bindView(view: View) {
            view.findViewById<CenterChipGroup>(R.id.videoDateEvaluateTagLayout)
                .also { chipGroup = it }
            view.findViewById<SoulMatchListEmptyView>(R.id.videoDateEvaluateEmptyView)
                .also { emptyView = it }
                .apply { refreshEmptyText() }

            // 逐批接收标签，收到空列表或通道结束后关闭通道
            lifeScope.launch(Dispatchers.Default) {
                // The loop suspends between batches and ends when the channel is closed or
                // cancelled; an empty list also ends it, and the close afterwards stops any
                // further sends.
                for (list in channel) {
                    if (list.isEmpty()) break
                    // Waiting happens on Default, but chips are views, so each batch is added on
                    // the main thread.
                    lifeScope.launch(Dispatchers.Main) {
                        addChips(view, list)
                    }
                }
                channel.close()
            }
        }

        /**
         * The first non-empty batch hides the empty view. Chip text is the name passed through
         * ellipsizeWith(10), then " x" and the count, so a tag with count 3 ends in " x3".
         */
        private fun addChips(view: View, list: List<TagsBean>) {
            view.findViewById<SoulMatchListEmptyView>(R.id.videoDateEvaluateEmptyView).visibility =
                View.INVISIBLE

            for (bean in list) {
                val chip = createChip(view.context)
                selectIdMap[chip.id] = bean.id
                chip.text = bean.name.ellipsizeWith(10) + " x${bean.count}"
                // Any check change, on or off, logs the tag and calls updateCB so the confirm
                // button follows the selection.
                chip.setOnCheckedChangeListener { _, _ ->
                    """VideoDateEvaluate tag click tagId: ${bean.id}, viewId: ${chip.id}, status: ${chip.isChecked}"""
                        .formatLogMessage().logd()
                    updateCB()
                }
                chipGroup?.addView(chip)
            }
        }

        private fun refreshEmptyText() {
            emptyView?.setTitle(if (isLike) "暂无喜欢评价" else "暂无不喜欢评价")
            emptyView?.setSubTitle(if (isLike) "还没有人对你进行喜欢评价哦" else "还没有人对你进行不喜欢评价哦")
        }

        fun hasCheckedTags() = chipGroup?.checkedChipIds?.isNotEmpty() ?: false

        /**
         * Ids come in checkedChipIds order; a chip missing from selectIdMap yields -1.
         */
        fun checkedTagIds(): List<Int> {
            val chipGroup1 = chipGroup
            if (chipGroup1 == null) {
                return emptyList()
            }
            return chipGroup1.checkedChipIds.map { id -> selectIdMap[id] ?: -1 }
        }

        fun getCheckedTagNames(): List<String> {
            val chipGroup1 = chipGroup
            if (chipGroup1 == null) {
                return emptyList()
            }
            // A chip that cannot be found contributes an empty name, so this list stays the same
            // length and order as the checked ids.
            return chipGroup1.checkedChipIds.map { id ->
                chipGroup1.findViewById<Chip>(id)?.run { text?.toString() } ?: ""
            }
        }

        /**
         * Checked chips are removed rather than unchecked, because their tags were deleted. If the
         * group becomes empty, the empty view shows again.
         */
        fun clearCheckedTags() {
            chipGroup?.apply {
                checkedChipIds.forEach { id ->
                    removeView(findViewById(id))
                }
                if (childCount <= 0) {
                    emptyView?.run { visibility = View.VISIBLE }
                }
            }
        }

        fun getTagsChannel() = channel
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the layout when nothing is checked.
     */
    private fun checkEnable() {
        val isShow = dislikeHolderLazy.hasCheckedTags() || likeHolderLazy.hasCheckedTags()
        findViewById<TextView>(R.id.videoDateEvaluateConfirm).run {
            visibility = if (isShow) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Cancelling both channels ends the for loops in every bindView coroutine and stops the view
     * model from sending more batches.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.apply {
            likeTags.cancel()
            dislikeTags.cancel()
        }
    }

    /**
     * In the dialog, the negative button carries the confirm label and runs the delete, while the
     * positive button carries the cancel label and only closes the dialog. A repeated click is
     * dropped by isDoubleClick.
     */
    private class ConfirmClickListener(
        private val activity: VideoDateSelfEvaluateActivity
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            if (ImageUtil.isDoubleClick(view)) return
            GlobalScope.launch(Dispatchers.Main) {
                IkAlertDialog.Builder(activity)
                    .setMessage(
                        "评价删除后不会出现在视频详情中，且无法恢复哦～\n是否确定要删除？",
                        1
                    )
                    .setNegativeButton(activity.resources.getString(R.string.confirm)) { dialog, _ ->
                        val tagIdList = ArrayList<Int>()
                        tagIdList.addAll(activity.likeHolderLazy.checkedTagIds())
                        tagIdList.addAll(activity.dislikeHolderLazy.checkedTagIds())

                        // The success callback reads the checked names before clearSelections
                        // removes those chips, so this order must be kept. Like tags are marked
                        // "1" and dislike tags "0" in the tracking event.
                        activity.viewModel.delEvaluate(tagIdList, {
                            val tagNames = ArrayList<Comment>()
                            activity.likeHolderLazy.getCheckedTagNames().forEach {
                                tagNames.add(Comment(it, "1"))
                            }
                            activity.dislikeHolderLazy.getCheckedTagNames().forEach {
                                tagNames.add(Comment(it, "0"))
                            }

                            Trackers.getInstance().sendTrackData(
                                VideoDateDeleteDateEvaluateTrack(
                                    UserManager.ins().getLoginUid(), tagNames
                                )
                            )

                            activity.clearSelections()
                        }, activity::delFail)

                        // The dialog closes right after the request is started, without waiting
                        // for its result.
                        dialog.dismiss()
                    }.setPositiveButton(activity.resources.getString(R.string.cancel), null)
                    .create().show()
            }.createOwnerLifecycleJob(view)
        }
    }

    /**
     * The back action is launched on the main dispatcher and tied to the view through
     * createOwnerLifecycleJob; a repeated click is dropped by isDoubleClick.
     */
    private class BackClickListener(
        private val activity: VideoDateSelfEvaluateActivity
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            if (ImageUtil.isDoubleClick(view)) return
            GlobalScope.launch(Dispatchers.Main) {
                activity.onBackPressed()
            }.createOwnerLifecycleJob(view)
        }
    }

    /**
     * Opens this screen from any Context with an explicit intent carrying no extras.
     */
    class Starter {
        fun start(context: Context) {
            context.startActivity(Intent(context, VideoDateSelfEvaluateActivity::class.java))
        }
    }

    /**
     * Builds a bold, single-line, centred tab label whose text colour switches between the two
     * colour resources according to its selected state.
     */
    class TagsTabItem @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : AppCompatTextView(context, attrs, defStyleAttr) {
        init {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            ).apply {
                marginEnd = 20.dpToPxInt()
                topMargin = 10.dpToPxInt()
            }
            gravity = Gravity.CENTER
            typeface = Typeface.DEFAULT_BOLD
            includeFontPadding = false
            maxLines = 1
            textSize = 14f
            isSingleLine = true
        }

        /**
         * The tab layout marks the current tab as selected, and drawableStateChanged runs on each
         * state change, so the colour follows the page being shown.
         */
        override fun drawableStateChanged() {
            super.drawableStateChanged()
            if (isSelected) {
                setTextColor(resources.getColor(R.color.inke_color_100))
            } else {
                setTextColor(resources.getColor(R.color.inke_color_72))
            }
        }
    }
}
