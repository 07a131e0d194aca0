/*
 * Runs the screen where the user sets a dating video, a cover image and a price, then submits
 * them. onViewCreated may route away to the appointment screen, or else binds placeholder tiles,
 * asks the activity-scoped view model for setting data and rebinds each time its LiveData emits.
 * Tapping a tile opens a media picker through changeVideo or changeCover, which store the pick in
 * viewModel.localSettingInfo. updateConfirmEnabled recomputes the confirm button from that object
 * after each change. Click handlers run as main-thread coroutines whose jobs are tied to the
 * tapped view by createOwnerLifecycleJob.
 */
package com.galleza.soulmatch.link.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.galleza.common.ui.dialog.IkAlertDialog
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.galleza.soulmatch.DialogHelper
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.MediaPickDialog
import com.galleza.soulmatch.R
import com.galleza.soulmatch.SupportMediaType
import com.galleza.soulmatch.VideoDateTestConfig
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.blue
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.link.model.ApiVideoAppointmentInfoBean
import com.galleza.soulmatch.link.model.VideoDateSettingItemStatus
import com.galleza.soulmatch.link.viewmodel.VideoDateSettingViewModel
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.showDelayed
import com.galleza.soulmatch.ScreenWindowUtils
import com.galleza.soulmatch.util.ImageMediaBean
import com.galleza.soulmatch.util.VideoMediaBean
import com.galleza.soulmatch.view.WheelPickerDialog
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.max

class VideoDateSettingFragment : BaseFragment() {
    /**
     * Scoped to the hosting activity, so every fragment of that activity that asks for this view
     * model gets the same instance; the factory builds it with its no-argument constructor and
     * casts it unchecked to T.
     */
    private val viewModel: VideoDateSettingViewModel by activityViewModels {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return VideoDateSettingViewModel() as T
            }
        }
    }

    /**
     * Wraps one setting tile, looking up its child views once at construction; subclasses supply
     * the empty and placeholder layouts.
     */
    private abstract inner class SettingItemHolder(settingItem: ViewGroup) {
        val infoText: TextView = settingItem.findViewById(R.id.videoDateSettingItemInfo)
        val statusText: TextView = settingItem.findViewById(R.id.videoDateSettingStatus)
        val emptyInfoText: TextView = settingItem.findViewById(R.id.videoDateSettingItemEmptyInfo)
        val nameText: TextView = settingItem.findViewById(R.id.videoDateSettingItemName)
        val imageView: SafetySimpleDraweeView = settingItem.findViewById(R.id.videoDateSettingItemImage)

        /**
         * Last status passed to bind; the click handlers read it to decide whether the item may be
         * changed.
         */
        var status: VideoDateSettingItemStatus = VideoDateSettingItemStatus.PASS
            private set

        /**
         * Status is stored before the empty check, so even a placeholder tile carries the status
         * later read on click. With empty false and status CHECKING, the empty prompt is hidden,
         * the image is loaded if a path is given, the label shows the audit background and the
         * info text is shown.
         */
        fun bind(empty: Boolean, path: String?, status: VideoDateSettingItemStatus) {
            this.status = status
            if (!empty) {
                showEmpty()
                if (!path.isNullOrBlank()) {
                    if (!path.startsWith("http")) {
                        // 本地文件
                        imageView.setImageURI("file:///$path")
                    } else {
                        // 网络文件
                        imageView.setImageURI(path)
                    }
                }
                // Any other status value leaves the label exactly as the previous bind left it.
                when (status) {
                    VideoDateSettingItemStatus.PASS -> {
                        statusText.visibility = View.INVISIBLE
                    }
                    VideoDateSettingItemStatus.CHECKING -> {
                        statusText.visibility = View.VISIBLE
                        statusText.text = "审核中"
                        statusText.setBackgroundResource(R.drawable.shape_video_date_audit_bg)
                    }
                    VideoDateSettingItemStatus.UN_PASS -> {
                        statusText.visibility = View.VISIBLE
                        statusText.text = "未通过"
                        statusText.setBackgroundResource(R.drawable.shape_video_date_aduit_unpass)
                    }
                    else -> {
                    }
                }
                infoText.visibility = View.VISIBLE
            } else {
                showPlaceholder()
            }
        }

        abstract fun showEmpty()
        abstract fun showPlaceholder()
    }

    /**
     * Video tile: like the base tile, plus a video icon that stays visible only while real content
     * is bound.
     */
    private inner class VideoHolder(settingItem: ViewGroup) : SettingItemHolder(settingItem) {
        private val videoIcon: ImageView = settingItem.findViewById(R.id.videoDateVideoIcon)

        init {
            infoText.text = "修改视频"
            nameText.text = "约会视频"
            emptyInfoText.text = "添加约会视频"
            videoIcon.visibility = View.VISIBLE
            imageView.enableAccessibilityClick()
            // A quick repeat tap is dropped by isDoubleClick; otherwise changeVideo runs on the
            // main thread with the tile's current status, and the job is bound to the tapped
            // view's lifecycle.
            imageView.setOnClickListener { v ->
                if (ImageUtil.isDoubleClick(v)) return@setOnClickListener
                val job = GlobalScope.launch(Dispatchers.Main) {
                    changeVideo(status)
                }
                createOwnerLifecycleJob(job, v)
            }
        }

        override fun showEmpty() {
            emptyInfoText.visibility = View.INVISIBLE
            videoIcon.visibility = View.VISIBLE
        }

        /**
         * Also hides the video icon, which showEmpty turns back on.
         */
        override fun showPlaceholder() {
            infoText.visibility = View.INVISIBLE
            statusText.visibility = View.INVISIBLE
            emptyInfoText.visibility = View.VISIBLE
            videoIcon.visibility = View.INVISIBLE
        }
    }

    /**
     * Cover tile: same labels and flow as the video tile but with no icon; taps lead to
     * changeCover.
     */
    private inner class CoverHolder(settingItem: ViewGroup) : SettingItemHolder(settingItem) {
        init {
            infoText.text = "修改封面"
            nameText.text = "视频封面"
            emptyInfoText.text = "添加视频封面"
            imageView.enableAccessibilityClick()
            imageView.setOnClickListener { v ->
                if (ImageUtil.isDoubleClick(v)) return@setOnClickListener
                val job = GlobalScope.launch(Dispatchers.Main) {
                    changeCover(status)
                }
                createOwnerLifecycleJob(job, v)
            }
        }

        override fun showEmpty() {
            emptyInfoText.visibility = View.INVISIBLE
        }

        override fun showPlaceholder() {
            infoText.visibility = View.INVISIBLE
            statusText.visibility = View.INVISIBLE
            emptyInfoText.visibility = View.VISIBLE
        }
    }

    /**
     * Created on first access, which must happen after the view exists because requireView throws
     * before that; onViewCreated is the first place that touches it.
     */
    private val videoHolder: VideoHolder by lazy {
        val videoDateSettingVideo: ViewGroup = requireView().findViewById(R.id.videoDateSettingVideo)
        VideoHolder(videoDateSettingVideo)
    }

    private val coverHolder: CoverHolder by lazy {
        val videoDateSettingCover: ViewGroup = requireView().findViewById(R.id.videoDateSettingCover)
        CoverHolder(videoDateSettingCover)
    }

    /**
     * Held in a field so the picker's own selection callback can dismiss it.
     */
    private var pickDialog: MediaPickDialog? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_video_date_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val statusBarSpace: Space = requireView().findViewById(R.id.statusBarSpace)
        // Gives the spacer the status bar's height so the content starts below the status bar.
        statusBarSpace.layoutParams.height = ScreenWindowUtils.getStatusBarHeight(requireContext())
        val showClause = VideoDateSettingViewModel.isAppointmentSubmitted()
        AppLog.debug("videoDate setting open hasReadClause: $showClause".blue())
        // If isAppointmentSubmitted is false and the test config is off, the user is sent to the
        // videoDateAppointment destination and no part of this screen is set up; turning the test
        // config on skips this check.
        if (!showClause && !VideoDateTestConfig.instance.enabled) {
            // 未阅读条款时跳转
            findNavController().navigate(R.id.videoDateAppointment)
            return
        }

        // 填充占位数据，提前展示界面
        val status = VideoDateSettingItemStatus.PASS
        // Placeholders are bound with PASS so the screen shows at once; taps before data arrives
        // still do nothing, because changeVideo and changeCover return while localSettingInfo is
        // null.
        videoHolder.bind(true, null, status)
        coverHolder.bind(true, null, status)

        // The request is sent before the observer is attached. The observer ignores null values
        // and runs bindSettingInfo on every emission, which also sets the price click listener
        // again.
        viewModel.reqSettingInfo()
        viewModel.settingInfo.observe(viewLifecycleOwner) { settingInfo ->
            if (settingInfo != null) {
                bindSettingInfo(settingInfo)
            }
        }

        val confirm: TextView = requireView().findViewById(R.id.videoDateSettingConfirm)
        confirm.enableAccessibilityClick()
        confirm.setOnClickListener { v ->
            if (ImageUtil.isDoubleClick(v)) return@setOnClickListener
            // 点击处理在主线程协程中执行，协程与 view 绑定
            val job = GlobalScope.launch(Dispatchers.Main) {
                AppLog.debug("videoDate setting confirm".blue())
                // One loading dialog per tap; both the success and the failure callback dismiss it
                // through DialogHelper.
                val dialog = LoadingDialog.Builder(requireContext()).build()
                // On the success callback the setting info is requested again, so the observer
                // rebinds the tiles with the statuses the server now reports.
                viewModel.uploadSetting({ _, success ->
                    AppLog.debug("videoDate setting upload success".blue())
                    DialogHelper.dismiss(dialog)
                    viewModel.reqSettingInfo()
                    if (!success) {
                        IkAlertDialog.Builder(requireContext())
                                .setMessage("您的约会视频将会在2-3个工作日内完成审核\n请耐心等待结果", 1)
                                .setNegativeButton("知道了") { dialog, _ ->
                                    dialog.dismiss()
                                }
                                .create()
                    }
                }, { error ->
                    AppLog.debug("videoDate setting upload fail".blue())
                    DialogHelper.dismiss(dialog)
                    // The error object is shown to the user through showDelayed.
                    error.showDelayed()
                })
            }
            createOwnerLifecycleJob(job, v)
        }

        // 返回
        val back: ImageView = requireView().findViewById(R.id.back)
        back.enableAccessibilityClick()
        back.setOnClickListener { v ->
            if (ImageUtil.isDoubleClick(v)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                // Finishes the whole activity instead of popping the navigation stack.
                requireActivity().finish()
            }
            createOwnerLifecycleJob(job, v)
        }
    }

    /**
     * Binds the server data to the price row and the two tiles, then refreshes the confirm button.
     */
    private fun bindSettingInfo(settingInfo: ApiVideoAppointmentInfoBean) {
        // 更新Price
        val videoDateSettingPriceLayout: LinearLayout = requireView().findViewById(R.id.videoDateSettingPriceLayout)
        videoDateSettingPriceLayout.enableAccessibilityClick()
        videoDateSettingPriceLayout.setOnClickListener { v ->
            if (ImageUtil.isDoubleClick(v)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                AppLog.debug("videoDate change price".blue())
                // Casts the host to BaseActivity; a host of any other type makes this throw
                // ClassCastException.
                val activity: BaseActivity = requireActivity() as BaseActivity
                val priceList = settingInfo.priceList
                val priceTextList = priceList.map { it.text }
                // indexOfFirst returns -1 when no entry matches, and max turns that into 0.
                // Example: prices 10, 20 and 30 with a current price of 25 open the wheel on the
                // first entry.
                val priceSelectedIndex = max(priceList.indexOfFirst { it.price == settingInfo.price }, 0)
                WheelPickerDialog(activity, priceTextList, priceSelectedIndex) { priceStr ->
                    AppLog.debug("videoDate set price: $priceStr".blue())
                    val videoDateSettingPrice: TextView = requireView().findViewById(R.id.videoDateSettingPrice)
                    videoDateSettingPrice.text = priceStr
                    // The picked text is mapped back to a price by its first matching text; if two
                    // entries share a text the first one wins, and no match gives 0.
                    val price = settingInfo.priceList.firstOrNull { it.text == priceStr }?.price ?: 0
                    settingInfo.changePrice(price)
                    updateConfirmEnabled()
                }.show()
            }
            createOwnerLifecycleJob(job, v)
        }
        val videoDateSettingPrice: TextView = requireView().findViewById(R.id.videoDateSettingPrice)
        // The label is left empty when the current price matches no entry in priceList.
        val priceBean = settingInfo.priceList.firstOrNull { it.price == settingInfo.price }
        videoDateSettingPrice.text = priceBean?.text ?: ""
        // 更新视频和视频封面
        val cover = settingInfo.cover
        val video = settingInfo.video
        // The video tile shows videoCover as its image, not the video address; a tile whose
        // address is blank gets the placeholder but still keeps the server status.
        if (!cover.isNullOrBlank() && !video.isNullOrBlank()) {
            // 视频和封面都存在
            videoHolder.bind(false, settingInfo.videoCover, settingInfo.videoItemStatus)
            coverHolder.bind(false, settingInfo.cover, settingInfo.coverItemStatus)
        } else {
            if (video.isNullOrBlank()) {
                videoHolder.bind(true, null, settingInfo.videoItemStatus)
            } else {
                videoHolder.bind(false, settingInfo.videoCover, settingInfo.videoItemStatus)
            }
            if (cover.isNullOrBlank()) {
                coverHolder.bind(true, null, settingInfo.coverItemStatus)
            } else {
                coverHolder.bind(false, settingInfo.cover, settingInfo.coverItemStatus)
            }
        }
        updateConfirmEnabled()
        val videoDateSettingPriceLayout1: LinearLayout = requireView().findViewById(R.id.videoDateSettingPriceLayout)
        // The price row is hidden whenever the test config is on.
        videoDateSettingPriceLayout1.visibility = if (VideoDateTestConfig.instance.enabled) View.GONE else View.VISIBLE
    }

    private fun changeVideo(status: VideoDateSettingItemStatus) {
        AppLog.debug("videoDate changeVideo".blue())
        // Does nothing until server data has produced localSettingInfo.
        if (viewModel.localSettingInfo == null) return
        // Only CHECKING blocks a change; PASS and UN_PASS both open the picker.
        if (status == VideoDateSettingItemStatus.CHECKING) {
            "请耐心等待审核结果".showDelayed()
            return
        }
        val context = requireActivity()
        // Asks the picker for videos only and passes IntRange(5, 15) as its videoRange.
        pickDialog = MediaPickDialog(context,
                supportMediaType = SupportMediaType.VIDEO,
                videoRange = IntRange(5, 15)) { mediaData, _ ->
            AppLog.debug("videoDate changeVideo has selected".blue())
            pickDialog?.dismiss()
            // Only the first selected item is used; it must be a VideoMediaBean or the cast
            // throws.
            val videoFile = mediaData[0] as VideoMediaBean
            // A fresh local pick is bound as PASS, so the status label is hidden until the server
            // reports again.
            videoHolder.bind(false, videoFile.cover(), VideoDateSettingItemStatus.PASS)
            viewModel.localSettingInfo?.videoBean = videoFile
            updateConfirmEnabled()
        }.also {
            it.show()
        }
    }

    private fun changeCover(status: VideoDateSettingItemStatus) {
        AppLog.debug("videoDate changeCover".blue())
        if (viewModel.localSettingInfo == null) return
        if (status == VideoDateSettingItemStatus.CHECKING) {
            "请耐心等待审核结果".showDelayed()
            return
        }
        val context = requireActivity()
        // Same flow as changeVideo, except the picker is opened for images with 1 as its second
        // argument.
        pickDialog = MediaPickDialog(context, 1, SupportMediaType.IMAGE) { mediaData, _ ->
            AppLog.debug("videoDate changeCover has selected".blue())
            pickDialog?.dismiss()
            val imageFile = mediaData[0] as ImageMediaBean
            coverHolder.bind(false, imageFile.cover(), VideoDateSettingItemStatus.PASS)
            viewModel.localSettingInfo?.coverBean = imageFile
            updateConfirmEnabled()
        }.also {
            it.show()
        }
    }

    /**
     * The button is enabled only when both items are usable and at least one change exists. An
     * item counts as usable if it has a non-blank server address whose status is not UN_PASS, or
     * if a new local file was picked. Example: video PASS on the server, cover UN_PASS and no new
     * cover gives false; picking a cover sets coverBean, which makes the cover usable and also
     * counts as a change, so the button turns on.
     */
    private fun updateConfirmEnabled() {
        // Leaves the button's state untouched when no setting info has loaded yet.
        val settingInfo = viewModel.localSettingInfo ?: return
        val videoPass = (!settingInfo.video.isNullOrBlank() && settingInfo.videoItemStatus != VideoDateSettingItemStatus.UN_PASS) || (settingInfo.videoBean != null)
        val coverPass = (!settingInfo.cover.isNullOrBlank() && settingInfo.coverItemStatus != VideoDateSettingItemStatus.UN_PASS) || (settingInfo.coverBean != null)
        val confirmEnabled = videoPass && coverPass && (settingInfo.videoBean != null || settingInfo.coverBean != null || settingInfo.priceChange)
        val confirm: TextView = requireView().findViewById(R.id.videoDateSettingConfirm)
        confirm.isEnabled = confirmEnabled
        AppLog.debug("videoDate confirm enable: $confirmEnabled".blue())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
