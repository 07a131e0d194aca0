/*
 * Shows a user's photos full screen, one per page, with an "n/total" position label, and lets
 * users delete their own photos. The Launcher packs the photo list, start index and a watch-other
 * flag into an Intent. onCreate reads the list back and finishes if it is missing or empty;
 * otherwise it posts the build of a UserPhotoContentImageView. That view's ViewPager uses a
 * FragmentStatePagerAdapter that creates one PhotoViewFragment per photo. Deleting sends a
 * request, then removes the photo from the repository and the adapter, and closes the screen once
 * no photos remain.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.zoom.zoomable.DoubleTapGestureListener
import com.facebook.zoom.zoomable.ZoomableDraweeView
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.http.ApiUserDeletePhotoBean
import com.galleza.soulmatch.repository.entity.UserPhotoEntity
import com.quavatro.ingkee.base.ui.viewpager.InkeViewPager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserPhotoContentActivity : BaseActivity(), PhotoContentPresenter.ContentActionHost {
    /**
     * Starts the activity; which is the zero-based page to open first, and isWatchOther left at
     * true hides the delete button.
     */
    class Launcher(
        private val ctx: Context,
        private val content: ArrayList<UserPhotoEntity>,
        private val which: Int = 0,
        private val isWatchOther: Boolean = true
    ) {
        fun start() {
            val intent = Intent(ctx, UserPhotoContentActivity::class.java).apply {
                putParcelableArrayListExtra("extra_content", content)
                putExtra("extra_indicator", which)
                putExtra("extra_isWatchOther", isWatchOther)
                // An activity started from a non-activity context such as the Application needs
                // FLAG_ACTIVITY_NEW_TASK.
                if (ctx is Application) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            ctx.startActivity(intent)
        }

        companion object
    }

    /**
     * Set in onCreate before any view is built; it is the same list object the pager adapter later
     * shares and removes from.
     */
    lateinit var content: ArrayList<UserPhotoEntity>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the extra the activity finishes at once and returns before any view is built.
        content = intent.getParcelableArrayListExtra("extra_content") ?: run {
            finish()
            return
        }
        if (content.size <= 0) {
            ToastHelper.showDelayed("数据异常，请连续客服人员")
            finish()
            return
        }
        // The build is posted, so the activity can finish before the runnable runs;
        // buildContentView checks isFinishing and isDestroyed first for that reason.
        window.decorView.post {
            buildContentView()
        }
    }

    private fun buildContentView() {
        if (!isFinishing && !isDestroyed) {
            val indicator = intent.getIntExtra("extra_indicator", 0)
            val contentView = UserPhotoContentImageView(this).apply {
                setIsWatchOther(intent.getBooleanExtra("extra_isWatchOther", true))
                setData(content, indicator)
            }
            setContentView(contentView)
        }
    }

    override fun isDarkFont(): Boolean = false

    override fun isStatusBarColorTransparent(): Boolean = true

    class PhotoViewFragment : Fragment() {
        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            return inflater.inflate(R.layout.item_user_album_content, container, false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // The entity is the apply receiver, so url and status below are its fields; without a
            // photoEntity argument the inflated layout stays empty.
            arguments?.getParcelable<UserPhotoEntity>("photoEntity")?.apply {
                val mZoomView = view.findViewById<ZoomableDraweeView>(R.id.zoomPhotoView)
                mZoomView.setIsLongpressEnabled(true)
                // A confirmed single tap finishes the host activity, and the base listener still
                // handles double-tap zoom.
                mZoomView.setTapListener(object : DoubleTapGestureListener(mZoomView) {
                    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                        (context as? Activity)?.finish()
                        return true
                    }
                })
                val controller = Fresco.newDraweeControllerBuilder().setUri(url).build()
                mZoomView.controller = controller
                mZoomView.hierarchy.setPlaceholderImage(R.mipmap.ic_post_cover, ScalingUtils.ScaleType.FIT_CENTER)
                // A fade of zero makes the image replace the placeholder at once.
                mZoomView.hierarchy.setFadeDuration(0)
                // Status 0 shows the in-review label; any other status hides it.
                view.findViewById<TextView>(R.id.photoInReview).visibility = if (status == 0) View.VISIBLE else View.GONE
            }
        }
    }

    class UserPhotoContentImageView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ) : FrameLayout(context, attrs, defStyleAttr), View.OnAttachStateChangeListener {

        /**
         * Kotlin runs init blocks and property initializers top to bottom, so this block must
         * inflate the layout before the later init block looks up the pager.
         */
        init {
            View.inflate(context, R.layout.view_userinfo_content_photo, this)
            val titleBar = findViewById<LinearLayout>(R.id.title_bar)
            // Pads the title bar by the status bar height, since this activity asks for a
            // transparent status bar.
            titleBar.setPadding(0, getStatusBarHeight(), 0, 0)
            findViewById<ImageView>(R.id.image_back).apply {
                enableAccessibilityClick()
                setOnClickListener {
                    if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
                    val launch = GlobalScope.launch(Dispatchers.Main) { closeView() }
                    launch.createOwnerLifecycleJob(it)
                }
            }
        }

        override fun onViewAttachedToWindow(v: View) {
            AppLog.debug("onViewAttachedToWindow()".formatLogMessage())
        }

        fun setIsWatchOther(isWatchOther: Boolean) {
            // Viewing someone else's photos leaves the delete icon INVISIBLE, so it keeps its
            // layout space and gets no click listener.
            if (isWatchOther) {
                findViewById<ImageView>(R.id.image_delete).visibility = View.INVISIBLE
            } else {
                findViewById<ImageView>(R.id.image_delete).apply {
                    enableAccessibilityClick()
                    setOnClickListener {
                        if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
                        val launch = GlobalScope.launch(Dispatchers.Main) { showDeleteDialog() }
                        launch.createOwnerLifecycleJob(it)
                    }
                }
            }
        }

        /**
         * Unregisters itself and closes the presenter if one was set.
         */
        override fun onViewDetachedFromWindow(v: View) {
            AppLog.debug("onViewDetachedFromWindow()".formatLogMessage())
            removeOnAttachStateChangeListener(this)
            present?.close()
        }

        private val viewPager: ViewPager

        fun setData(imgList: ArrayList<UserPhotoEntity>, showWhich: Int) {
            // Assigns the list by reference, so later removePhoto calls also shrink the activity's
            // content list.
            with (pagerAdapter) {
                photos = imgList
                pagerAdapter.notifyDataSetChanged()
            }

            // showWhich 2 with five photos gives the label "3/5".
            viewPager.currentItem = showWhich
            val currentPosition = showWhich + 1
            findViewById<TextView>(R.id.tv_photo_index).text = "$currentPosition/${pagerAdapter.count}"
        }

        /**
         * Stays null unless setPresent is called, and closeView then falls back to finishing the
         * activity.
         */
        private var present: PhotoContentPresenter? = null
        fun setPresent(present: PhotoContentPresenter) {
            this.present = present
        }

        private val pagerAdapter: PhotoPagerAdapter

        init {
            viewPager = findViewById(R.id.image_viewpager)
            // The context must be a BaseActivity; any other context makes this cast throw.
            pagerAdapter = PhotoPagerAdapter((context as BaseActivity).supportFragmentManager, 0)
            (viewPager as InkeViewPager).adapter = pagerAdapter
            addOnAttachStateChangeListener(this)

            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                @SuppressLint("SetTextI18n")
                override fun onPageSelected(position: Int) {
                    // Positions are zero-based, so position 0 of 4 shows "1/4".
                    val currentPosition = position + 1
                    val s = "$currentPosition/${pagerAdapter.count}"
                    findViewById<TextView>(R.id.tv_photo_index).text = s
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }
            })
        }

        private fun closeView() {
            if (present != null) {
                present?.close()
            } else {
                (context as Activity).finish()
            }
        }

        inner class PhotoPagerAdapter(
            fragmentManager: FragmentManager,
            i: Int
        ) : FragmentStatePagerAdapter(fragmentManager, i) {
            /**
             * Replaced by setData and shortened by removePhoto; getCount reads its size.
             */
            var photos: ArrayList<UserPhotoEntity> = arrayListOf()
            override fun instantiateItem(container: ViewGroup, i: Int): Any {
                return super.instantiateItem(container, i)
            }

            /**
             * Creates a new fragment with the photo parcelled into its arguments; the fragment
             * reads it in onViewCreated.
             */
            override fun getItem(i: Int): Fragment {
                val fragment = PhotoViewFragment()
                val bundle = Bundle().apply {
                    putParcelable("photoEntity", photos[i])
                }
                fragment.arguments = bundle
                return fragment
            }

            override fun getCount(): Int {
                return photos.size
            }

            fun removePhoto(i: Int) {
                // An index past the end is ignored; the caller must call notifyDataSetChanged
                // afterward.
                if (i < photos.size) {
                    photos.removeAt(i)
                }
            }

            // Forces pages to be rebuilt on notifyDataSetChanged so removed photos disappear
            override fun getItemPosition(obj: Any): Int {
                return POSITION_NONE
            }
        }

        @SuppressLint("SetTextI18n")
        private fun showDeleteDialog() {
            IkAlertDialog.Builder(context).run {
                setCancelable(false)
                setMessage(resources.getString(R.string.user_photo_delete_tips))
                setPositiveButton(resources.getString(R.string.cancel), null)
                setNegativeButton(resources.getString(R.string.confirm), { dialog, _ ->
                    (context as BaseActivity).launchRequestForActivity(
                        UserPhotoApi::class.java, {
                            // The request carries the current page index.
                            deletePhoto(ApiUserDeletePhotoBean(viewPager.currentItem))
                        }, {
                            dialog.dismiss()
                            // The entity is read before removePhoto so the repository delete gets
                            // that photo's uid and key.
                            if (viewPager.currentItem < pagerAdapter.count) {
                                val entity = pagerAdapter.photos[viewPager.currentItem]
                                AppLog.error("jdoe test: 移除一张照片数据 url${entity.url} , key:${entity.key}")
                                UserRepository.getInstance().deletePhoto(entity.uid, entity.key)
                                pagerAdapter.removePhoto(viewPager.currentItem)
                            }
                            // Deleting the last photo closes the view instead of refreshing it.
                            if (pagerAdapter.photos.size == 0) {
                                closeView()
                            } else {
                                // currentItem still holds the old position here. If 3 photos are
                                // shown and index 2 is deleted, count becomes 2, 2 is not below 2,
                                // so index 1 and "2/2" are used. Deleting index 1 instead keeps
                                // index 1 and also shows "2/2".
                                val currentItem = if (viewPager.currentItem < pagerAdapter.count) viewPager.currentItem else viewPager.currentItem - 1
                                val currentPosition = currentItem + 1
                                findViewById<TextView>(R.id.tv_photo_index).text =
                                    "$currentPosition/${pagerAdapter.count}"
                                // getItemPosition returns POSITION_NONE, so every page is rebuilt
                                // and the deleted photo no longer appears.
                                pagerAdapter.notifyDataSetChanged()
                            }
                            ToastHelper.showDelayed("删除成功")
                        },{
                            // This callback and onError both show the same failure toast and leave
                            // the list unchanged.
                            ToastHelper.showDelayed("删除照片失败！")
                        }, onError = {
                            ToastHelper.showDelayed("删除照片失败！")
                        }
                    )
                })
                // Builds the dialog from the configured builder.
                create()
            }
        }
    }
}
