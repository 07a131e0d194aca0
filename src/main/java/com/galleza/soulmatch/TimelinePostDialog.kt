/*
 * Lets the user compose a timeline post in a full-height dialog that slides in from the right. A
 * post has up to 140 characters of text, a three-column media grid holding up to nine images or
 * one video, and a location toggle. onContentCreated inflates the layout and wires the title bar,
 * grid and text watcher; the views are looked up lazily in parent, so they must not be read before
 * that. MediaAdapter's items list is the shared media state: addMedia and removeItem change it
 * under a lock on the adapter, and isImageMode, updateCounter and hasDraft read it. postTimeline
 * shows an UploadProgressDialog and starts background work; sendPost takes that dialog and a built
 * request bean, attaches the location and sends the create request.
 */
package com.galleza.soulmatch

import androidx.core.view.ViewCompat
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.soulmatch.base.LocationParam
import com.galleza.soulmatch.base.SMLocation
import com.galleza.soulmatch.bean.TimelinePostBean
import com.galleza.soulmatch.http.ApiPostCreateBean
import com.galleza.soulmatch.timeline.TimelineRefreshEvent
import com.galleza.soulmatch.track.PostStageResultTrack
import com.galleza.soulmatch.util.AbsMediaBean
import com.galleza.soulmatch.util.ImageMediaBean
import com.galleza.soulmatch.util.MediaType
import com.galleza.soulmatch.view.BottomBaseDialog
import com.galleza.soulmatch.view.TimelineTitleBar
import com.galleza.soulmatch.voice.widget.UploadProgressDialog
import de.greenrobot.event.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import rx.Subscription
import rx.functions.Action1

class TimelinePostDialog constructor(activity: FragmentActivity, callback: DialogCallback): BottomBaseDialog(activity, callback), PermissionHelper.PermissionCallbacks {

	companion object {
		/**
		 * View type for a cell that shows a picked image or video.
		 */
		private const val TYPE_IMAGE = 1
		/**
		 * View type for the trailing "add" cell that opens the picker.
		 */
		private const val TYPE_ADD = 10
	}

	/**
	 * Found in parent on first access, so this only works after onContentCreated has inflated the
	 * layout; the same holds for the three lazy views below.
	 */
	private val titleBar: TimelineTitleBar by lazy {
		parent.findViewById<TimelineTitleBar>(R.id.timelinePostTitleBar)
	}
	private val recyclerView: RecyclerView by lazy {
		parent.findViewById<RecyclerView>(R.id.timelinePostRecyclerView)
	}
	private val postContent: EditText by lazy {
		parent.findViewById<EditText>(R.id.timelinePostContent)
	}
	private val postContentLength: TextView by lazy {
		parent.findViewById<TextView>(R.id.timelinePostContentLength)
	}
	internal val adapter = MediaAdapter()
	/**
	 * The "useLocation" key here remembers the last state of the location toggle between posts.
	 */
	private var prefs = PreferenceHelper("timelinePost")
	private var permissionGranted = false
	/**
	 * True when bindLocation last saw a non-blank city while location was allowed; only this class
	 * can change it.
	 */
	internal var hasLocationCity = false
		private set

	override fun configureWindow(dialog: Dialog) {
		dialog.window?.let { window ->
			window.decorView.setPadding(0, 0, 0, 0)
			// With dim amount 0 and FLAG_DIM_BEHIND cleared, the screen behind the dialog is not
			// darkened.
			window.setDimAmount(0F)
			window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
			val params = window.attributes
			params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
			params.height = WindowManager.LayoutParams.MATCH_PARENT
			val screenWidth = ScreenUtils.getScreenWidth(window.context)
			val screenHeight = DisplayUtil.getScreenHeight(window.context)
			// Portrait size: the shorter side is the width, the longer one the height
			params.width = if (screenWidth < screenHeight) screenWidth else screenHeight
			params.height = if (screenWidth < screenHeight) screenHeight else screenWidth
			window.attributes = params
		}
	}

	override fun createEnterAnimation(): Animation =
		AnimationUtils.loadAnimation(requireHostActivity(), R.anim.slide_right_in)

	override fun createExitAnimation(): Animation =
		AnimationUtils.loadAnimation(requireHostActivity(), R.anim.slide_right_out)

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
		// Hands the result to PermissionHelper with this dialog as the callbacks target, so
		// onPermissionsGranted or onPermissionsDenied handle it.
		PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
	}

	internal fun postTimeline() {
		hideSoftInput()
		// A null Editable becomes an empty string, so a post with no text sends "".
		val content = (postContent.text ?: "").toString()
		val activity = requireActivity()
		val progressDialog = UploadProgressDialog(activity).apply {
			show()
		}
		val progressListener = PostProgressListener(progressDialog)
		// Image mode depends only on the first item; a video or an empty list takes the else
		// branch.
		if (isImageMode()) {
			PostStageResultTrack().apply {
				stage = 1
				type = MediaType.IMAGE.ordinal
				code = 0
			}.send()
			// Each item's cover is kept only if ImageFileChecker says it has content. For example,
			// three picked images with one file gone leave two urls, which is fewer than three, so
			// posting stops below.
			val urls = adapter.getItems().map {
				it.cover()
			}.filter { cover ->
				ImageFileChecker.hasContent(cover)
			}
			if (urls.size < adapter.getItems().size) {
				// to show error
				progressDialog.dismiss()
				getActivity()?.let {
					ImageFileChecker.showImageNotFoundDialog(it)
				}
				return
			}
			// The image upload runs on the IO dispatcher in GlobalScope, and the job is passed to
			// createOwnerLifecycleJob together with this dialog.
			createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.IO) { PostTimelineWorkAsync(this, urls, this@TimelinePostDialog, progressDialog, content, progressListener).invoke() }, this)
		} else {
			// Non-image posts run postTimelineFlow in the dialog's lifecycleScope on the IO
			// dispatcher.
			lifecycleScope
				.launch(Dispatchers.IO) {
					postTimelineFlow(progressDialog, content)
				}
		}
	}

	private fun initViews() {
		postContent.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
			}

			override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
			}

			// Text over 140 characters is cut back to 140; for example, pasting to reach 150
			// deletes 140 to 150. The watcher is removed during the delete so that the edit does
			// not call afterTextChanged again, then added back.
			override fun afterTextChanged(text: Editable?) {
				text?.let { editable ->
					val length = editable.length
					if (length > 140) {
						postContent.removeTextChangedListener(this)
						ToastHelper.showDelayed("最多输入140个字符")
						editable.delete(140, length)
						postContent.addTextChangedListener(this)
					}
				}
				// Runs on every change, so the "n/140" counter always follows the text.
				updateCounter()
			}
		})
		// Shows the last known location at once, then follows later updates through the
		// subscription.
		bindLocation(LocationComponent.lastLocation)
		val subscription: Subscription = LocationComponent
			.subscribeLocation(Action1<SMLocation> {
				bindLocation(it)
			})
		// Location updates stop once the root view is detached
		parent.let { view ->
			if (ViewCompat.isAttachedToWindow(view)) {
				if (!ViewCompat.isAttachedToWindow(view)) {
					subscription.unsubscribe()
				} else {
					view.addOnAttachStateChangeListener(DetachUnsubscribeListener(view, AttachUnsubscribeListener(view, view, subscription)))
				}
			} else {
				view.addOnAttachStateChangeListener(AttachUnsubscribeListener(view, view, subscription))
			}
		}
		parent.findViewById<LinearLayout>(R.id.timelinePostLocationLayout).let { layout ->
			layout.enableAccessibilityClick()
			layout.setOnClickListener(ToggleClickListener(this))
		}
		// Sets the counter and the post button state before the user types anything.
		updateCounter()
	}

	override fun onContentCreated(parent: FrameLayout) {
		// Puts the layout into parent and sizes the status-bar Space to the status bar height, so
		// the content starts below it.
		View.inflate(context, R.layout.dialog_post_timeline, parent)
			.findViewById<Space>(R.id.timelinePostSpaceStatusBar)
			?.layoutParams = LinearLayout.LayoutParams(0, ScreenWindowUtils.getStatusBarHeight(parent.context))
		// initViews ends in updateCounter, which uses the title bar and the adapter, so those two
		// are set up first.
		initTitleBar()
		initRecyclerView()
		initViews()
	}

	/**
	 * Cancelling goes through the same draft check as the back button in the title bar.
	 */
	override fun dismissIfCancelable() {
		animateExit()
	}

	private fun initTitleBar() {
		titleBar.run {
			setLeftClick {
				animateExit()
			}
			setRightView(TitleBarStyler(this@TimelinePostDialog))
		}
	}

	private fun animateExit() {
		// A draft is any picked media or any typed text. In the confirm dialog the positive
		// "cancel" button has no listener and only closes the alert, while "give up" closes the
		// alert and this dialog.
		if (hasDraft()) {
			val context = getContext()
				?: return
			// show exit confirm
			IkAlertDialog.Builder(context)
				.setCancelable(false)
				.setMessage(getResources().getString(R.string.timeline_post_tips))
				.setPositiveButton(getResources().getString(R.string.cancel), null)
				.setNegativeButton(getResources().getString(R.string.give_up), DialogInterface.OnClickListener { dialog, _ ->
					dialog.dismiss()
					dismiss()
				}).create()
		} else {
			dismiss()
		}
	}

	private fun initRecyclerView() {
		recyclerView.run {
			// Three columns with 2-unit spacing, the same count passed to both the layout manager
			// and the decoration.
			layoutManager = GridLayoutManager(context, 3)
			addItemDecoration(GridSpacingItemDecoration(3, 2, 2))
			this.adapter = this@TimelinePostDialog.adapter
		}
	}

	private fun bindLocation(locationBean: SMLocation?) {
		// A null location leaves the current location views unchanged.
		locationBean ?: return
		lifecycleScope
			.launch(Dispatchers.Main) {
				// When location is not allowed the city is treated as blank, which shows the hint
				// text and leaves the toggle unselected unless permission was just granted.
				val city = if (LocationHelper.getInstance().isLocationAllowed()) locationBean.city else ""
				hasLocationCity = city.isNotBlank()
				val view = parent
				// The toggle is selected when a city is known and the saved preference, true by
				// default, allows it, or when location permission was granted in this dialog.
				view.findViewById<LinearLayout>(R.id.timelinePostLocationLayout).isSelected = ((hasLocationCity && prefs.getValue("useLocation", true)) || permissionGranted)
				view.findViewById<TextView>(R.id.timelinePostLocationText).text = if (!hasLocationCity) GlobalContext.getString3(R.string.location_timeline_hint) else city
			}
	}

	fun addMedia(mediaList: List<AbsMediaBean>, type: MediaType) {
		if (mediaList.isEmpty()) {
			return
		}
		// Locks on the adapter, the same lock removeItem takes, so the list and its notifications
		// change together.
		synchronized(adapter) {
			when (type) {
				MediaType.IMAGE -> {
					val total = adapter.getItems().size
					adapter.getItems().addAll(mediaList)
					// Counting from itemCount includes any add cell. For example, 3 images plus 2
					// gives 6 cells, so the old add cell at position 3 changes and positions 4 to 5
					// are inserted.
					val added = adapter.itemCount - total - 1
					adapter.notifyItemChanged(total)
					adapter.notifyItemRangeInserted(total + 1, added)
				}
				MediaType.VIDEO -> {
					// A video replaces everything already picked, and the whole grid is redrawn.
					adapter.getItems().clear()
					adapter.getItems().addAll(mediaList)
					adapter.notifyDataSetChanged()
				}
				else -> {
				}
			}
		}
	}

	internal fun removeItem(i: Int) {
		if (i >= 0 && i < adapter.itemCount) {
			synchronized(adapter) {
				// Image mode allows nine items; otherwise a single video.
				val maxSize = if (isImageMode()) 9 else 1
				// When the list was full the "add" cell was hidden and has to come back
				val enoughItemCein = adapter.getItems().size >= maxSize
				adapter.getItems().removeAt(i)
				adapter.notifyItemRemoved(i)
				if (enoughItemCein) {
					// The add cell comes back at index maxSize - 1. For example, removing one of
					// nine images leaves eight, so the add cell is inserted at position 8.
					adapter.notifyItemInserted(maxSize - 1)
				}
				updateCounter()
			}
		}
	}

	@SuppressLint("SetTextI18n")
	internal fun updateCounter() {
		val length = postContent.length()
		postContentLength.text = "$length/140"
		// The post button depends only on picked media; text alone does not enable it.
		setPostEnabled(adapter.getItems().isNotEmpty())
	}

	private fun hasDraft(): Boolean {
		return adapter.getItems().isNotEmpty() || postContent.length() > 0
	}

	private fun setPostEnabled(enabled: Boolean) {
		titleBar.setRightView(
			PostButtonEnabler(enabled)
		)
	}

	internal fun hideSoftInput() {
		KeyboardHelper.hideKeyboard(postContent)
	}

	internal fun sendPost(dialog: UploadProgressDialog, bean: ApiPostCreateBean) {
		// Returns early once the fragment is detached or its view is gone, so no views are touched
		// after teardown.
		if (isDetached) {
			return
		}
		getView()
			?: return
		dialog.setStateText(getResources().getString(R.string.timeline_posting))
		parent.findViewById<LinearLayout>(R.id.timelinePostLocationLayout).also { layout ->
			val useLocation = layout.isSelected
			prefs.putValue("useLocation", false, useLocation)
			val locationParam: LocationParam? = if (useLocation) {
				// A null location stays null here, so the post is sent without a location.
				LocationComponent.lastLocation?.locationParam
			} else {
				null
			}
			bean.location = locationParam
		}
		launchRequestForFragment(
			PostApi::class.java,
			{ createPost(bean) },
			{ _: ApiResult<TimelinePostBean?> ->
				ToastHelper.showDelayed(getResources().getString(R.string.timeline_post_success))
				// On success the dialog closes, a TimelineRefreshEvent is posted on the default
				// EventBus, and stage 3 of the post is tracked with the bean's type.
				dismiss()
				EventBus.getDefault().post(TimelineRefreshEvent())
				PostStageResultTrack().apply {
					stage = 3
					type = bean.type
					code = 0
				}.send()
			},
			PostCreateSuccessHandler(bean),
			onComplete = PostCreateFinishHandler(dialog)
		)
	}

	private fun isImageMode(): Boolean {
		// An empty list counts as not image mode; getItemCount handles the empty case on its own.
		return if (adapter.getItems().isNotEmpty()) {
			adapter.getItems()[0] is ImageMediaBean
		} else {
			false
		}
	}

	/**
	 * Maps view ids to views of the current fragment view; it is created on first lookup and
	 * cleared in onDestroyView.
	 */
	private var viewCache: HashMap<Int, View?>? = null

	inner class MediaAdapter : RecyclerView.Adapter<MediaAdapter.MediaViewHolder>() {

		val dialog: TimelinePostDialog get() = this@TimelinePostDialog

		private val items = ArrayList<AbsMediaBean>()

		override fun getItemViewType(position: Int): Int {
			return if (position < items.size) {
				TYPE_IMAGE
			} else {
				TYPE_ADD
			}
		}

		override fun getItemCount(): Int {
			val size = items.size
			// An empty list shows only the add cell, and up to eight images show the add cell
			// after them. Nine images, or one video, show no add cell.
			return if (size == 0 || (size <= 8 && isImageMode())) {
				size + 1
			} else {
				size
			}
		}

		override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
			bindHolder(holder, position)
		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder = createHolder(parent, viewType)

		fun bindHolder(holder: MediaViewHolder, position: Int) {
			// The add cell has no bean to bind, so it is skipped before indexing items.
			if (holder is AddViewHolder) {
				return
			}
			items[position].also {
				holder.bind(it)
			}
		}

		fun createHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
			// Any type other than TYPE_IMAGE gets the add layout, and video items use the image
			// layout.
			return if (viewType != TYPE_IMAGE) {
				AddViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_post_add, parent, false))
			} else {
				ImageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_post_image, parent, false))
			}
		}

		fun getItems(): ArrayList<AbsMediaBean> {
			return items
		}

		abstract inner class MediaViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

			val adapter: MediaAdapter get() = this@MediaAdapter

			val cover: SimpleDraweeView? = itemView.findViewById(R.id.postCover)
			val deleteButton: View? = itemView.findViewById<View>(R.id.postDel)

			abstract fun bind(bean: AbsMediaBean)
		}

		inner class ImageViewHolder(itemView: View): MediaViewHolder(itemView) {

			override fun bind(bean: AbsMediaBean) {
				cover?.setImageURI("file://${bean.path}")
				deleteButton?.run {
					enableAccessibilityClick()
					setOnClickListener(ItemClickListener(this@ImageViewHolder))
				}
			}
		}

		inner class AddViewHolder(itemView: View): MediaViewHolder(itemView) {

			init {
				itemView.enableAccessibilityClick()
				itemView.setOnClickListener(PickMediaClickListener(this@AddViewHolder))
			}

			/**
			 * Keeps a picker for this cell so it can be set and read again through the accessors
			 * below.
			 */
			private var picker: MediaPickDialog? = null

			fun setPicker(picker: MediaPickDialog?) {
				this.picker = picker
			}

			fun getPicker(): MediaPickDialog? {
				return picker
			}

			override fun bind(bean: AbsMediaBean) {
			}
		}
	}

	override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
		// Setting permissionGranted makes the next bindLocation select the toggle even when no
		// city is known yet.
		permissionGranted = true
		LocationComponent.requestLocationUpdates()
	}

	override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Clears the cached lookups so views from the destroyed hierarchy are not returned later.
		clearViewCache()
	}

	override fun isCanceledOnTouchOutside(): Boolean = false

	override fun clearViewCache() {
		viewCache?.clear()
	}

	override fun findCachedView(i: Int): View? {
		if (viewCache == null) {
			viewCache = HashMap<Int, View?>()
		}
		// A null result is stored as null, so an id that was not found is looked up again on the
		// next call.
		var viewCached: View? = viewCache!!.get(i)
		if (viewCached == null) {
			val view = getView()?: return null
			viewCached = view.findViewById(i)
			viewCache!!.put(i, viewCached)
		}
		return viewCached
	}
}
