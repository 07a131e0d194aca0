/*
 * Shows a user's photo album in a three-column grid. When the album is the user's own, it also
 * lets them drag photos into a new order and upload new ones, up to nine in total. userPhotoList
 * is a single list shared by reference with the adapter and the drag dispatcher. It is filled from
 * viewModel.userAlbum and changed in place. The upload path runs from the picker, through a file
 * check and image optimisation on IO, to a multi-file upload and then an addPhotos request. After
 * that the album is reloaded through viewModel.glue, and needsRefresh asks for one more reload
 * when navigation reaches userInfoFragment.
 */
package com.galleza.soulmatch

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import com.gyf.immersionbar.ImmersionBar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.http.ApiUserAddPhotoList
import com.galleza.soulmatch.http.ApiUserUpdatePhotoPosList
import com.galleza.soulmatch.networkretrofit.UploadType
import com.galleza.soulmatch.repository.entity.UserPhotoEntity
import com.galleza.soulmatch.util.AbsMediaBean
import com.galleza.soulmatch.view.SoulMatchListEmptyView
import com.galleza.soulmatch.view.drag_photo.ParentView
import com.galleza.soulmatch.viewmodel.UserInfoEditViewModel
import com.galleza.soulmatch.voice.widget.UploadProgressDialog
import com.quavatro.ingkee.base.ui.recycleview.SafeGridLayoutManager
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserAlbumFragment : BaseFragment() {
    /** 用户相册列表 */
    private lateinit var userPhotoList: ArrayList<UserPhotoEntity>
    /**
     * Held so onDestroyView can dismiss the picker if it is still open.
     */
    private var mediaPickDialog: MediaPickDialog? = null
    /**
     * Set to true only after addPhotos succeeds. The destination listener clears it and reloads
     * once userInfoFragment becomes the current destination.
     */
    private var needsRefresh: Boolean = false
    /**
     * Keeps the exact listener instance, so onDestroyView can remove the same object it
     * registered.
     */
    private var destinationListener: NavController.OnDestinationChangedListener? = null
    private lateinit var photoAdapter: PhotoAdapter

    /**
     * Copy of userPhotoList taken just before each drag starts. onDragEnd compares it with the
     * current list by ArrayList element equality, so a drag that ends in the original order sends
     * no request.
     */
    private val startDragPhotoList: ArrayList<UserPhotoEntity> by lazy { ArrayList<UserPhotoEntity>() }

    // The view model has to be created by the activity beforehand
    val viewModel: UserInfoEditViewModel by activityViewModels { UninitializedViewModelFactory() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater
            .inflate(R.layout.fragment_user_album, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            ImmersionBar.with(it).statusBarDarkFont(true).init()
        }
        view.findViewById<Guideline>(R.id.titleGuideline).apply {
            // Pushes the title area down by the status bar height, because the bar is drawn over
            // the content with dark icons.
            setGuidelineBegin(ScreenWindowUtils.getStatusBarHeight(this@UserAlbumFragment.context))
        }
        // A fresh list for each view. It must exist before attach and before the adapter is built,
        // since both keep this same reference.
        userPhotoList = ArrayList()

        // Created lazily, so it is built at attach for the user's own album or when the adapter is
        // constructed when viewing someone else's.
        val dispatcher by lazy {
            object : DragPhotoDispatcher<UserPhotoEntity>() {
                override fun onDragEnd() {
                    super.onDragEnd()
                    if (userPhotoList != startDragPhotoList) {
                        updatePhotoPos()
                    }
                }
            }
        }
        // Dragging is wired only for the user's own album. When viewing another user, the
        // dispatcher is never attached and no long-press listener is set in onBindViewHolder.
        if (viewModel.isWatchOther.not()) {
            dispatcher.attach(
                requireView().findViewById<ParentView>(R.id.photoFloatParentView),
                requireContext(),
                requireView().findViewById<RecyclerView>(R.id.userPhotoRecyclerView),
                userPhotoList,
                DragRange(userPhotoList)
            )
        }

        photoAdapter = context?.let {
            PhotoAdapter(
                it,
                dispatcher,
                userPhotoList
            )
        }!!

        // Three columns. The upload limit of nine fills three rows.
        val layoutManager = SafeGridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.userPhotoRecyclerView).apply {
            this.layoutManager = layoutManager
            addItemDecoration(
                GridSpacingItemDecoration(
                    3,
                    8,
                    15
                )
            )
            adapter = photoAdapter
        }
        // Every emission updates the empty view. The list is copied only when the new album is
        // empty or differs from the current one, so a posted list equal to userPhotoList causes no
        // rebind. userPhotoList starts empty, so the first non-empty emission always differs and
        // is copied. The upload button shows while there are fewer than nine photos: with 8 it is
        // visible, with 9 it is hidden.
        viewModel.userAlbum.observe(viewLifecycleOwner, Observer {
            it?.let {
                requireView().findViewById<SoulMatchListEmptyView>(R.id.userInfoEmptyView).apply {
                    visibility = if (it.isEmpty()) View.VISIBLE else View.INVISIBLE
                }
                if (it.isEmpty() || it != userPhotoList) {
                    userPhotoList.clear()
                    userPhotoList.addAll(it)
                    photoAdapter.notifyDataSetChanged()
                    if (viewModel.isWatchOther.not()) {
                        requireView().findViewById<Button>(R.id.btnUploadPhoto).apply {
                            visibility =
                                if (userPhotoList.size < 9) View.VISIBLE else View.INVISIBLE
                        }
                   }
                }
            }
        })

        requireView().findViewById<ImageView>(R.id.barBack).apply {
            enableAccessibilityClick(this)
            setOnClickListener {
                if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    findNavController().navigateUp()
                }.createOwnerLifecycleJob(it)
            }
        }
        // Fires on every destination change but acts only when returning to userInfoFragment with
        // a pending refresh. It clears the flag first so the reload runs once.
        val listener = NavController.OnDestinationChangedListener { controller, destination, arguments ->
            if (destination.id == R.id.userInfoFragment && needsRefresh) {
                needsRefresh = false
                reloadUserAlbum()
            }
        }
        destinationListener = listener
        findNavController().addOnDestinationChangedListener(listener)
        requireView().findViewById<Button>(R.id.btnUploadPhoto).apply {
            // The button starts hidden and is revealed only by the album observer or by the picker
            // callback.
            visibility = View.INVISIBLE
            enableAccessibilityClick(this)
            setOnClickListener {
                if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    activity?.let {
                        // The picker opens only in the granted branch. Otherwise the storage
                        // permission is requested with request code 0.
                        if (ContextCompat.checkSelfPermission(
                                it,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            ActivityCompat.requestPermissions(
                                it,
                                arrayOf(
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                                ),
                                0
                            )
                        } else {
                            showImagePicker()
                        }
                    }
                }.createOwnerLifecycleJob(it)
            }
        }
        if (viewModel.isWatchOther) {
            viewModel.userInfo.observe(viewLifecycleOwner, Observer {
                requireView().findViewById<TextView>(R.id.barTitle).apply {
                    // The nickname, or an empty string when there is no user info, has special
                    // characters stripped and is passed through ellipsizeWith(12) before the
                    // suffix is added.
                    text = it?.nick.orEmpty().removeSpecialChars().ellipsizeWith(12) + "的相册"
                }
            })
        } else {
            requireView().findViewById<TextView>(R.id.barTitle).apply {
                text = "我的相册"
            }
            requireView().findViewById<TextView>(R.id.tvUserPhotoTips).apply {
                visibility = View.VISIBLE
            }
        }
    }

    override fun onDestroyView() {
        // The listener is removed before super.onDestroyView, while the view still exists for
        // findNavController.
        destinationListener?.let { findNavController().removeOnDestinationChangedListener(it) }
        destinationListener = null
        super.onDestroyView()
        // Any exception thrown while dismissing the picker is ignored.
        try {
            mediaPickDialog?.dismissAllowingStateLoss()
        } catch (e: Exception) {
        }
    }

    private fun reloadUserAlbum() {
        // Reloading is delegated entirely to viewModel.glue.
        viewModel.glue.load()
    }

    private fun showImagePicker() {
        // The picker's limit is the space left, for example 9 − 6 = 3 when six photos are already
        // shown.
        mediaPickDialog = MediaPickDialog(
            activity as BaseActivity,
            9 - userPhotoList.size,
            SupportMediaType.IMAGE
        ) { mediaList, _ ->
            mediaPickDialog?.dismiss()
            // Media whose cover file has no content are dropped. If 3 are picked and 1 is dropped,
            // the not-found dialog appears and the other 2 are added.
            val filterMedias = mediaList.filter {
                ImageFileChecker.hasContent(it.cover())
            }
            val newUserAlbum = filterMedias.map {
                // Added right away with local file URLs so they show before the upload. status 1
                // keeps the review label hidden.
                UserPhotoEntity().apply {
                    url = "file://${it.path}"
                    status = 1
                }
            }
            if (newUserAlbum.size < mediaList.size) {
                ImageFileChecker.showImageNotFoundDialog(activity as FragmentActivity)
            }
            if (newUserAlbum.isEmpty()) {
                return@MediaPickDialog
            }
            userPhotoList.addAll(newUserAlbum)
            requireView().findViewById<SoulMatchListEmptyView>(R.id.userInfoEmptyView).apply {
                visibility = if (userPhotoList.isEmpty()) View.VISIBLE else View.INVISIBLE
            }
            requireView().findViewById<Button>(R.id.btnUploadPhoto).apply {
                visibility = if (userPhotoList.size < 9) View.VISIBLE else View.INVISIBLE
            }
            photoAdapter.notifyDataSetChanged()
            uploadImage(filterMedias)
        }.apply { show() }
    }

    private fun uploadImage(newAlbum: List<AbsMediaBean>) {
        val context = activity ?: return
        if (context.isFinishing || context.isDestroyed) {
            return
        }
        val loading = UploadProgressDialog(context)
        loading.show()
        // Progress is shown as a whole percent, capped at 100.
        val progressLis = { _: Long, _: Long, percent: Float, _: Long ->
            loading.setPercentage(percent.toInt().coerceAtMost(100))
        }
        val uploadImageList = newAlbum.map { it.cover() }
        GlobalScope.launch(Dispatchers.IO) {
            // Each cover is optimised on IO. Any exception makes the whole batch null, which leads
            // to the error toast and closes the dialog.
            val images = try {
                uploadImageList.map {
                    optimizedImagePath(GlobalContext.getAppContext(), it)
                }.toTypedArray()
            } catch (exp: Exception) {
                null
            }
            // The result is handled on the main thread, where the dialog and the upload call are
            // used.
            GlobalScope.launch(Dispatchers.Main) {
                if (images == null || images.isEmpty()) {
                    ToastHelper.showDelayed("网络错误")
                    dismissDialog(loading)
                } else {
                    UploadType.IMAGE.uploadMultiFile(
                        {
                            // Only the last upload result decides success. Only the URLs of
                            // successful uploads are then sent.
                            if (it.lastOrNull()?.isSuccess == true) {
                                addPhoto(loading,
                                    ApiUserAddPhotoList(it.filter { it.isSuccess }.map {
                                        it.urlOrEmpty
                                    }))

                            } else {
                                ToastHelper.showDelayed("网络错误")
                                dismissDialog(loading)
                            }
                        },
                        progressLis,
                        images
                    ).createOwnerLifecycleJob(this@UserAlbumFragment)
                }
            }
        }.createOwnerLifecycleJob(this@UserAlbumFragment)
    }

    private fun addPhoto(loading: UploadProgressDialog, photoList: ApiUserAddPhotoList) {
        launchRequestForFragment(UserPhotoApi::class.java, {
            addPhotos(photoList)
        }, {
            ToastHelper.showDelayed("上传照片成功")
            // Marks that a further reload is needed when navigation reaches userInfoFragment. The
            // last block dismisses the dialog and reloads straight away.
            needsRefresh = true
        }, { result ->
            ToastHelper.showDelayed(result.errorMsg ?: "上传相片失败")
        }, {
            dismissDialog(loading)
            reloadUserAlbum()
        })
    }

    private fun updatePhotoPos() {
        // Sends the photo keys in the current list order, so the server sees the order left by the
        // drag.
        launchRequestForFragment(UserPhotoApi::class.java, {
            updatePhotoPos(ApiUserUpdatePhotoPosList(userPhotoList.map { it.key }))
        }, {
            ToastHelper.showDelayed("照片排序更新成功")
            // Saves and posts the same list instance. The observer then finds it equal to
            // userPhotoList and skips the copy. On failure, reloading takes the album from
            // glue.load again.
            viewModel.glue.saveAlbum(userPhotoList)
            viewModel.userAlbum.postValue(userPhotoList)
        }, { result ->
            ToastHelper.showDelayed(result.errorMsg ?: "照片排序更新失败")
            reloadUserAlbum()
        })
    }

    private inner class PhotoAdapter(
        val context: Context,
        val dispatcher: DragPhotoDispatcher<UserPhotoEntity>,
        var photos: List<UserPhotoEntity>?
    ) :
        RecyclerView.Adapter<BaseViewHolder>() {

        inner class PhotoViewHolder(itemView: View)
            : BaseViewHolder(itemView) {
            val imageView: SafetySimpleDraweeView
            val reviewLabel: TextView

            init {
                imageView = itemView.findViewById(R.id.userPhotoImageItem)
                reviewLabel = itemView.findViewById(R.id.userPhotoInReview)
            }
        }

        /**
         * Only PhotoViewHolder is bound, and a null list binds nothing. status 0 shows the
         * in-review label, and any other status hides it.
         */
        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            if (holder !is PhotoViewHolder) return
            val list = photos ?: return
            holder.imageView.setImageURI(list[position].url)
            holder.reviewLabel.visibility = if (list[position].status == 0) View.VISIBLE else View.GONE
            if (!viewModel.isWatchOther) {
                //长按相册照片可进行拖拽移动
                holder.imageView.setOnLongClickListener { v ->
                    GlobalScope.launch(Dispatchers.Main) {
                        // The position is read when the coroutine runs, not when binding happens.
                        // A position equal to the list size starts a drag only when there are at
                        // least nine photos, while any other position always starts one. Both
                        // paths take a snapshot first, for the comparison in onDragEnd.
                        val adapterPosition = holder.adapterPosition
                        if (adapterPosition == photos!!.size) {
                            if (photos!!.size >= 9) {
                                startDragPhotoList.clear()
                                startDragPhotoList.addAll(userPhotoList)
                                dispatcher.startDrag(holder)
                            }
                        } else {
                            startDragPhotoList.clear()
                            startDragPhotoList.addAll(userPhotoList)
                            dispatcher.startDrag(holder)
                        }
                    }.createOwnerLifecycleJob(v)
                    true
                }
            }
            holder.imageView.apply {
                enableAccessibilityClick(this)
                // Opens the photo viewer with the whole list and the position this holder was
                // bound with. The cast relies on photos being an ArrayList, which userPhotoList
                // is.
                setOnClickListener { v ->
                    if (ImageUtil.isDoubleClick(v)) return@setOnClickListener
                    GlobalScope.launch(Dispatchers.Main) {
                        UserPhotoContentActivity.Launcher(this@PhotoAdapter.context, photos as ArrayList<UserPhotoEntity>, position, viewModel.isWatchOther).start()
                    }.createOwnerLifecycleJob(v)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            val inflater = LayoutInflater.from(context)
            val view = inflater
                .inflate(R.layout.item_user_album_photo, parent, false)
            return PhotoViewHolder(view)
        }

        override fun getItemCount(): Int {
            // A null list counts as zero items.
            return photos?.size ?: 0
        }

    }

    /**
     * Never creates a view model. It only makes the lookup fail when no instance already exists.
     */
    private class UninitializedViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            error("parentViewModel does not init")
        }
    }

    companion object
}
