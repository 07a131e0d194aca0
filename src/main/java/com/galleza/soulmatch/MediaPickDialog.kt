/*
 * Shows a full-screen picker in which the user selects up to `limit` images or one video, then
 * hands the choice to `onSelected`. Selection state lives in one `PMediaPick`. Its image and video
 * albums back two grid pages in a `NonSwipeableViewPager` and a horizontal, snapping preview list.
 * Views are wired and media loading starts from `markDismissed` when the dialog is not canceled.
 * Tab switches are refused while the other album has selections, so at most one media type is ever
 * chosen. Selected-count LiveData enables the Next button. A single `PreviewPlayHolder` plays
 * whichever video preview is snapped into view, and `dismiss` releases it together with the picker
 * state.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.app.Dialog
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.soulmatch.custom.TextureRenderView
import com.galleza.soulmatch.util.AbsMediaBean
import com.galleza.soulmatch.util.ImageMediaBean
import com.galleza.soulmatch.util.MediaType
import com.galleza.soulmatch.util.VideoMediaBean
import com.galleza.soulmatch.view.BottomBaseDialog
import com.galleza.soulmatch.view.SoulMatchListEmptyView
import com.quavatro.ingkee.base.ui.viewpager.NonSwipeableViewPager
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * `limit` caps how many images can be selected. `videoRange` is the inclusive duration range a
 * video must fall in to be selectable. `onClosePicker` runs on every back or cancel request, not
 * only when the dialog really closes.
 */
class MediaPickDialog(
    fragmentActivity: FragmentActivity,
    private var limit: Int = 9,
    private var supportMediaType: SupportMediaType = SupportMediaType.BOTH,
    private val videoRange: IntRange = 5..30,
    private var onClosePicker: () -> Unit = {},
    private var onSelected: ((List<AbsMediaBean>, MediaType) -> Unit)? = null,
) : BottomBaseDialog(fragmentActivity) {

    // Owns both selection albums. Every adapter and holder below reads and changes selections
    // through this one instance.
    private val mediaPick: PMediaPick = PMediaPick(limit, videoRange)

    private val imageAdapter: ImageAdapter = ImageAdapter()
    private val videoAdapter: VideoAdapter = VideoAdapter()
    private val previewAdapter: PreviewAdapter = PreviewAdapter()

    // Resolved lazily from the base dialog's `parent`, so it must not be touched before
    // `onContentCreated` has inflated the layout.
    private val viewPager: NonSwipeableViewPager by lazy { parent.findViewById<NonSwipeableViewPager>(R.id.mediaPickViewPager) }
    private val previewRecyclerView: RecyclerView by lazy { parent.findViewById<RecyclerView>(R.id.mediaPickPreviewRecyclerView) }
    private val previewLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    // One player shared by all video preview holders. `scrollPreviewToPlay` rebinds it to the
    // visible holder instead of creating a player per item.
    private val previewPlayHolder: PreviewPlayHolder = PreviewPlayHolder()
    private val pagerSnapHelper by lazy { PagerSnapHelper() }

    // Inflates the layout straight into `parent`. It then pushes content below the status bar by
    // giving the spacer and the preview guideline the status bar height, so both the grids and the
    // preview start at the same offset.
    override fun onContentCreated(parent: FrameLayout) {
        val layout = View.inflate(context, R.layout.dialog_media_pick, parent)
        val height = requireHostActivity().getStatusBarHeight()
        (layout.findViewById<Space>(R.id.statusBarSpace)).layoutParams = LinearLayout.LayoutParams(0, height)
        (layout.findViewById<Guideline>(R.id.mediaPickPreviewGuideline)).setGuidelineBegin(height)
    }

    @SuppressLint("SetTextI18n")
    private fun setupViews() {
        // Does nothing if the dialog has no view yet.
        view?.run {
            observeAlbums()

            val layout = this@MediaPickDialog.parent

            viewPager.adapter = PagerAdapterImpl()
            // IMAGE hides the video tab. VIDEO hides every photo control and jumps to page 1. BOTH
            // leaves both tabs visible, with photos selected by default.
            when(supportMediaType) {
                SupportMediaType.IMAGE -> {
                    layout.findViewById<TextView>(R.id.mediaPickVideo).visibility = View.GONE
                }
                SupportMediaType.VIDEO -> {
                    layout.findViewById<ImageView>(R.id.mediaPickArrow).visibility = View.GONE
                    layout.findViewById<TextView>(R.id.mediaPickPhoto).visibility = View.GONE
                    layout.findViewById<ImageView>(R.id.mediaPickPhotoIndicator).visibility = View.GONE
                    showVideoTab()
                }
                else -> Unit
            }

            previewRecyclerView.layoutManager = this@MediaPickDialog.previewLayoutManager
            previewRecyclerView.adapter = this@MediaPickDialog.previewAdapter

            // When the snapped preview settles, the first visible video starts playing. A user
            // drag pauses playback so the old video does not keep playing while it slides away.
            previewRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        scrollPreviewToPlay()
                    } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        previewPlayHolder.pause()
                    }
                }
            })

            // The snap helper makes one preview item fill the viewport at a time. That is why
            // `findFirstVisibleItemPosition` in `scrollPreviewToPlay` identifies the current item.
            pagerSnapHelper.attachToRecyclerView(previewRecyclerView)

            val mediaPickBack: ImageView = layout.findViewById(R.id.mediaPickBack)
            mediaPickBack.addClickEffect()
            mediaPickBack.setOnClickListener { dismiss() }

            val mediaPickPhoto = layout.findViewById<TextView>(R.id.mediaPickPhoto)
            mediaPickPhoto.addClickEffect()
            // Both the photo label and its arrow open the album list when the photo tab is active.
            // When the video tab is active, they switch back to the photo tab.
            mediaPickPhoto.setOnClickListener { toggleAlbumList() }

            val mediaPickArrow = layout.findViewById<ImageView>(R.id.mediaPickArrow)
            mediaPickArrow.addClickEffect()
            mediaPickArrow.setOnClickListener { toggleAlbumList() }

            mediaPickPhoto.isSelected = true
            mediaPickArrow.isSelected = true

            val mediaPickVideo = layout.findViewById<TextView>(R.id.mediaPickVideo)
            mediaPickVideo.addClickEffect()
            mediaPickVideo.setOnClickListener { showVideoTab() }

            val mediaPickAlbumSelectLayout = layout.findViewById<LinearLayout>(R.id.mediaPickAlbumSelectLayout)
            mediaPickAlbumSelectLayout.addClickEffect()
            // Tapping the overlay itself closes the album list without changing the album.
            mediaPickAlbumSelectLayout.setOnClickListener {
                layout.findViewById<LinearLayout>(R.id.mediaPickAlbumSelectLayout).visibility = View.GONE
            }

            val mediaPickNext = layout.findViewById<TextView>(R.id.mediaPickNext)
            mediaPickNext.addClickEffect()
            mediaPickNext.setOnClickListener { notifySelection() }

            observeSelection(layout)
        }
    }

    // Adds one 75dp row to the album list. The cover and item count stay live through the album's
    // LiveData for as long as the view lifecycle lasts. Tapping a row closes the list and swaps
    // the image grid to that album.
    private fun addAlbum(state: AlbumState) {
        val albumItem = View.inflate(requireContext(), R.layout.item_media_pick_album, null)
        val albumName = albumItem.findViewById<TextView>(R.id.mediaPickAlbumName)
        albumName.text = state.albumName
        state.coverLiveData.observe(viewLifecycleOwner) { cover -> albumItem.findViewById<SimpleDraweeView>(R.id.mediaPickAlbumCover).setImageURI("file://$cover") }
        state.mediaListLiveData.observe(viewLifecycleOwner) { list -> albumItem.findViewById<TextView>(R.id.mediaPickAlbumSize).text = list.size.toString() }

        val layout = parent
        albumItem.addClickEffect()
        albumItem.setOnClickListener {
            layout.findViewById<LinearLayout>(R.id.mediaPickAlbumSelectLayout).visibility = View.GONE
            imageAdapter.setAlbum(state)
        }
        layout.findViewById<LinearLayout>(R.id.mediaPickAlbumSelect)
            .addView(albumItem, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 75.dpToPxInt()))
    }

    // Lists the albums already in the shared `PMediaPick.albums` map, then watches for albums that
    // appear later. This observer is bound to the dialog's own lifecycle, not to
    // `viewLifecycleOwner`.
    private fun observeAlbums() {
        val albums = PMediaPick.albums
        var isFirst = true
        // The first emission is skipped; later changes add an entry for an album not yet listed as is
        val observer = Observer<AlbumState> { state ->
            if (isFirst) {
                isFirst = false
            } else if (albums[state.id] != state) {
                addAlbum(state)
            }
        }
        albums.albumChangeLiveData.observe(this, observer)

        val list = albums.values.toList()
        if (list.isNotEmpty()) {
            for (state in list) {
                addAlbum(state)
            }
        }
    }

    // Both albums feed the same observer, so whichever count was emitted last decides. For
    // example, image count 2 followed by video count 0 leaves Next disabled. Because only one type
    // can hold selections, the non-zero album is normally the one that changes.
    private fun observeSelection(layout: View) {
        val observer = Observer<Int> { count ->
            layout.findViewById<TextView>(R.id.mediaPickNext).isEnabled = count > 0
        }
        mediaPick.imageAlbum().selectNum.observe(viewLifecycleOwner, observer)
        mediaPick.videoAlbum().selectNum.observe(viewLifecycleOwner, observer)
    }

    // Images take precedence. The video list is sent only when no image is selected, and it may be
    // empty if this is reached with nothing chosen.
    private fun notifySelection() {
        if (mediaPick.imageAlbum().isNotEmpty()) {
            onSelected?.invoke(mediaPick.imageAlbum().toList(), MediaType.IMAGE)
        } else {
            onSelected?.invoke(mediaPick.videoAlbum().toList(), MediaType.VIDEO)
        }
    }

    // Ignored when the host activity is gone or the preview is covering the grids. On the image
    // page, it opens the album list and swaps the arrow drawable. On the video page, it switches
    // back to photos, unless a video is already selected, in which case it shows the "cannot pick
    // images and videos together" message.
    private fun toggleAlbumList() {
        val activity = activity ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        if (isPreviewShown()) return
        if (isImageTabSelected()) {
            val layout = parent
            val albumSelectLayout = layout.findViewById<LinearLayout>(R.id.mediaPickAlbumSelectLayout)
            albumSelectLayout.visibility = View.VISIBLE
            layout.findViewById<ImageView>(R.id.mediaPickArrow).setImageResource(R.drawable.media_pick_arrow_enabled)
        } else {
            if (mediaPick.videoAlbum().isNotEmpty()) {
                "不能同时选择图片和视频".showDelayed()
                return
            }
            val layout = parent
            layout.findViewById<TextView>(R.id.mediaPickPhoto).isSelected = true
            layout.findViewById<ImageView>(R.id.mediaPickArrow).isSelected = true
            layout.findViewById<ImageView>(R.id.mediaPickPhotoIndicator).visibility = View.VISIBLE
            layout.findViewById<TextView>(R.id.mediaPickVideo).isSelected = false
            layout.findViewById<ImageView>(R.id.mediaPickVideoIndicator).visibility = View.INVISIBLE
            viewPager.setCurrentItem(0, true)
        }
    }

    // Mirror of the photo branch in `toggleAlbumList`. It refuses while any image is selected,
    // then flips tab selection and indicators and moves the pager to page 1.
    private fun showVideoTab() {
        val activity = activity ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        if (isPreviewShown()) return
        if (mediaPick.imageAlbum().isNotEmpty()) {
            "不能同时选择图片和视频".showDelayed()
            return
        }
        val layout = parent
        layout.findViewById<TextView>(R.id.mediaPickPhoto).isSelected = false
        layout.findViewById<ImageView>(R.id.mediaPickArrow).isSelected = false
        layout.findViewById<ImageView>(R.id.mediaPickPhotoIndicator).visibility = View.INVISIBLE
        layout.findViewById<TextView>(R.id.mediaPickVideo).isSelected = true
        layout.findViewById<ImageView>(R.id.mediaPickVideoIndicator).visibility = View.VISIBLE
        viewPager.setCurrentItem(1, true)
    }

    // Page 0 holds images and page 1 holds videos, matching `PagerAdapterImpl.instantiateItem`.
    private fun isImageTabSelected(): Boolean = viewPager.currentItem == 0

    // `isShown` is true only if the preview list and all its ancestors are visible. Hiding it with
    // INVISIBLE in `dismissIfCancelable` is enough to make this false.
    private fun isPreviewShown(): Boolean = previewRecyclerView.isShown

    private fun isVideoInRange(video: VideoMediaBean) = videoRange.contains(video.duration)

    // Opens the full-screen preview on the album currently shown by the tapped grid, so positions
    // match one-to-one. Example: tapping grid item 4 previews item 4 of the same album.
    private fun toPreview(type: MediaType, position: Int) {
        previewRecyclerView.visibility = View.VISIBLE
        val album = when(type) {
            MediaType.IMAGE -> imageAdapter.getAlbum()
            MediaType.VIDEO -> videoAdapter.getAlbum()
        }
        previewAdapter.setAlbum(album)
        // The scroll is posted on the main dispatcher. The 300 ms wait gives the list time to lay
        // out the target item, so `scrollPreviewToPlay` can find its holder; without it, the
        // lookup can return null and nothing plays.
        MainScope().launch {
            previewRecyclerView.scrollToPosition(position)
            delay(300)
            scrollPreviewToPlay()
        }
    }

    // Only a `VideoPreviewHolder` at the first visible position is bound to the shared player.
    // Image items and positions with no holder yet are skipped silently.
    private fun scrollPreviewToPlay() {
        (previewRecyclerView.findViewHolderForAdapterPosition(previewLayoutManager.findFirstVisibleItemPosition()) as? VideoPreviewHolder)
            ?.apply {
                bindPlayer(previewPlayHolder)
                previewPlayHolder.play()
            }
    }

    // When the dialog is not canceled and still has a context, this wires all views and starts
    // loading media into `mediaPick` before the base implementation runs. `setupViews` depends on
    // the layout from `onContentCreated` already existing.
    override fun markDismissed() {
        if (!isCanceled()) {
            context?.run {
                setupViews()
                mediaPick.loadMedia(this)
            }
        }
        super.markDismissed()
    }

    // A back or cancel request first closes an open preview and pauses playback, keeping the
    // dialog open. Only when no preview is showing does it fall through to the normal cancelable
    // dismissal. `onClosePicker` fires in both cases.
    override fun dismissIfCancelable() {
        if (isPreviewShown()) {
            previewRecyclerView.visibility = View.INVISIBLE
            previewPlayHolder.pause()
        } else {
            super.dismissIfCancelable()
        }
        onClosePicker()
    }

    // The picker state and the shared player are released after the base dismissal, so neither may
    // be used once the dialog is dismissed.
    override fun dismiss() {
        super.dismiss()
        mediaPick.release()
        previewPlayHolder.release()
    }

    override fun configureWindow(dialog: Dialog) {
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun createEnterAnimation(): Animation = AnimationUtils.loadAnimation(context, R.anim.slide_right_in)

    override fun createExitAnimation(): Animation = AnimationUtils.loadAnimation(context, R.anim.slide_right_out)

    override fun shouldUseTransparentBackground(): Boolean = true

    override fun isCanceledOnTouchOutside(): Boolean = false

    // Starts on the all-media album from the shared `PMediaPick.albums`. `addAlbum` rows replace
    // it through `setAlbum`.
    inner class ImageAdapter : PMediaPick.MediaAdapter(mediaPick) {

        init {
            setAlbum(PMediaPick.albums[PMediaPick.ALL_ALBUM_KEY])
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ImageViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_media_pick_image, parent, false)
            return ImageViewHolder(itemView)
        }
    }

    inner class ImageViewHolder(itemView: View) : PMediaPick.MediaHolder(itemView, mediaPick) {

        private val cover: SimpleDraweeView = itemView.findViewById(R.id.mediaPickCover)
        private val select: TextView = itemView.findViewById(R.id.mediaPickSelect)
        private val selectClick: View = itemView.findViewById(R.id.mediaPickSelectClick)
        private val mask: View = itemView.findViewById(R.id.mediaPickMask)

        init {
            selectClick.addClickEffect()
            selectClick.setOnClickListener { onSelectClick() }
            itemView.addClickEffect()
            // `adapterPosition` indexes the same album that `toPreview` passes to the preview
            // adapter.
            itemView.setOnClickListener { toPreview(MediaType.IMAGE, adapterPosition) }
        }

        @SuppressLint("SetTextI18n")
        override fun setSelectIndex(index: Int) {
            if (index >= 0) {
                select.text = (index + 1).toString()
                select.isSelected = true
                mask.visibility = View.GONE
            } else {
                select.text = ""
                select.isSelected = false
                if (mediaPick.imageAlbum().size >= limit) {
                    mask.visibility = View.VISIBLE
                } else {
                    mask.visibility = View.GONE
                }
            }
        }

        /**
         * Sets the mask from the current selection, so recycled cells do not keep a stale mask
         * from a previous item.
         */
        override fun bind(mediaBean: AbsMediaBean) {
            super.bind(mediaBean)
            cover.setImageURI("file://${mediaBean.cover()}")
            mask.visibility = if (isMaskNeeded(mediaBean as ImageMediaBean)) View.VISIBLE else View.INVISIBLE
        }

        /**
         * True only for an unpicked image while the selection is at or above `limit`.
         */
        private fun isMaskNeeded(imageMediaBean: ImageMediaBean): Boolean =
            !mediaPick.imageAlbum().contains(imageMediaBean) &&
                    mediaPick.imageAlbum().size >= limit
    }

    // Starts on the all-media entry of the separate `PMediaPick.videoAlbums` map, which is
    // distinct from the image albums.
    inner class VideoAdapter : PMediaPick.MediaAdapter(mediaPick) {

        init {
            setAlbum(PMediaPick.videoAlbums[PMediaPick.ALL_ALBUM_KEY])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoItemHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_media_pick_video, parent, false)
            return VideoItemHolder(itemView)
        }
    }

    inner class VideoItemHolder(itemView: View) : PMediaPick.MediaHolder(itemView, mediaPick) {

        private val cover: SimpleDraweeView = itemView.findViewById(R.id.mediaPickCover)
        private val select: TextView = itemView.findViewById(R.id.mediaPickSelect)

        private val selectClick: View = itemView.findViewById(R.id.mediaPickSelectClick)
        private val mask: View = itemView.findViewById(R.id.mediaPickMask)
        private val duration: TextView = itemView.findViewById(R.id.mediaPickDuration)

        init {
            selectClick.addClickEffect()
            selectClick.setOnClickListener { onSelectClick() }
            itemView.addClickEffect()
            itemView.setOnClickListener { toPreview(MediaType.VIDEO, adapterPosition) }
        }

        /**
         * Ignores the index. Videos show only picked or not picked, never an order number.
         */
        override fun setSelectIndex(index: Int) {
            select.isSelected = mediaPick.videoAlbum().contains(getItem())
            mask.visibility = if (isMaskNeeded(getItem() as VideoMediaBean)) View.VISIBLE else View.INVISIBLE
        }

        override fun bind(mediaBean: AbsMediaBean) {
            super.bind(mediaBean)
            mediaBean as VideoMediaBean
            cover.setImageURI("file://${mediaBean.cover()}")
            // `formatDuration` renders the same `duration` value that `isVideoInRange` checks
            // against `videoRange`.
            duration.text = formatDuration(mediaBean.duration)
            select.isSelected = mediaPick.videoAlbum().contains(mediaBean)
            mask.visibility = if (isMaskNeeded(mediaBean)) View.VISIBLE else View.INVISIBLE
        }

        /**
         * Masks a video when another video is already picked, or when its duration lies outside
         * `videoRange`. With the default 5..30, a duration of 31 or 4 is always masked, while 5
         * and 30 pass.
         */
        private fun isMaskNeeded(videoMediaBean: VideoMediaBean): Boolean =
            (!mediaPick.videoAlbum().contains(videoMediaBean) && mediaPick.videoAlbum().isNotEmpty()) || !isVideoInRange(videoMediaBean)
    }

    inner class PreviewAdapter : PMediaPick.MediaAdapter(mediaPick) {
        /**
         * View type 2 builds the video preview holder. Every other type, including any unexpected
         * value, falls back to the image preview holder.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PMediaPick.MediaHolder =
            when(viewType) {
                2 -> VideoPreviewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_media_pick_preview_video, parent, false))
                else -> PreviewImageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_media_pick_preview_image, parent, false))
            }
    }

    inner class PreviewImageViewHolder(itemView: View) : PMediaPick.MediaHolder(itemView, mediaPick) {

        private val cover: SafetySimpleDraweeView = itemView.findViewById(R.id.mediaPickPreviewImg)
        private val select: TextView = itemView.findViewById(R.id.mediaPickPreviewSelect)
        private val selectClick: View = itemView.findViewById(R.id.mediaPickPreviewSelectClick)

        init {
            selectClick.addClickEffect()
            selectClick.setOnClickListener { onSelectClick() }
        }

        @SuppressLint("SetTextI18n")
        override fun setSelectIndex(index: Int) {
            if (index >= 0) {
                select.text = (index + 1).toString()
                select.isSelected = true
            } else {
                select.text = ""
                select.isSelected = false
            }
        }

        override fun bind(mediaBean: AbsMediaBean) {
            super.bind(mediaBean)
            cover.setImageURI("file://${mediaBean.cover()}")
        }
    }

    inner class VideoPreviewHolder(itemView: View) : PMediaPick.MediaHolder(itemView, mediaPick) {

        private val textureView: TextureRenderView = itemView.findViewById(R.id.mediaPickPreviewVideoView)
        private val select: TextView = itemView.findViewById(R.id.mediaPickPreviewSelect)
        private val selectClick: View = itemView.findViewById(R.id.mediaPickPreviewSelectClick)
        private val cover: SafetySimpleDraweeView = itemView.findViewById(R.id.mediaPickPreviewImg)
        private val status: ImageView = itemView.findViewById(R.id.mediaPickPreviewVideoStatus)

        init {
            selectClick.addClickEffect()
            selectClick.setOnClickListener { onSelectClick() }
        }

        /**
         * Points the shared player at this item's cover, texture and file path. From then on,
         * tapping the item pauses playback. The click listener is set only here, so a holder that
         * was never played does not react to taps.
         */
        fun bindPlayer(holder: PreviewPlayHolder) {
            val item = getItem() as VideoMediaBean
            holder.setup(cover, textureView, item.path)
            holder.setImageVisible(status)
            itemView.addClickEffect()
            itemView.setOnClickListener { holder.pause() }
        }

        override fun bind(mediaBean: AbsMediaBean) {
            super.bind(mediaBean)
            cover.setImageURI("file://${mediaBean.cover()}")
        }

        /**
         * Like the video grid cell, this reflects only whether the video is picked.
         */
        override fun setSelectIndex(index: Int) {
            select.isSelected = mediaPick.videoAlbum().contains(getItem())
        }
    }

    // Pages are built once per position and cached in `views`. `destroyItem` only detaches a page
    // from the container; the cached view, its RecyclerView and its empty view are kept.
    inner class PagerAdapterImpl : PagerAdapter() {
        private val views = SparseArray<View>()

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            var view = views[position]
            if (view == null) {
                val layout = FrameLayout(container.context)
                view = layout
                val empty = SoulMatchListEmptyView(container.context)
                val recyclerView = RecyclerView(container.context)
                // Three columns, with 1px spacing passed to the decoration.
                recyclerView.layoutManager = GridLayoutManager(container.context, 3)
                recyclerView.addItemDecoration(GridSpacingItemDecoration(3, 1, 1))
                when(position) {
                    0 -> {
                        imageAdapter.setEmptyView(empty)
                        recyclerView.adapter = imageAdapter
                        empty.setTitle("暂无照片")
                        empty.setSubTitle("你还未曾拍摄照片")
                        // The empty view's initial visibility comes from the adapter's count at
                        // build time. Later changes are left to the adapter, which is handed the
                        // empty view through `setEmptyView`.
                        empty.visibility = if (imageAdapter.itemCount > 0) View.INVISIBLE else View.VISIBLE
                    }
                    1 -> {
                        videoAdapter.setEmptyView(empty)
                        recyclerView.adapter = videoAdapter
                        empty.setTitle("暂无视频")
                        empty.setSubTitle("你还未曾拍摄视频")
                        empty.visibility = if (videoAdapter.itemCount > 0) View.INVISIBLE else View.VISIBLE
                    }
                }
                layout.addView(recyclerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                // Added after the RecyclerView, so it is drawn on top whenever it is visible.
                layout.addView(empty, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                views.put(position, view)
            }

            return view
        }

        /**
         * `instantiateItem` returns the page view itself as the key, so identity comparison is
         * enough.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            val view = views[position] ?: return
            container.removeView(view)
        }

        /**
         * Fixed at two pages, image and video. `setCurrentItem(0/1)` and `isImageTabSelected` rely
         * on this order.
         */
        override fun getCount(): Int = 2
    }

    companion object

}
