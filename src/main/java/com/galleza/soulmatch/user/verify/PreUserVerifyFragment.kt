/*
 * Shows the entry screen of user verification, with a title bar, a subtitle that has an inline
 * badge icon, and a start button. The start button checks camera and storage permissions. When all
 * three are granted, it opens the camera to save a photo at a new cache path. A usable photo is
 * handed to the activity-scoped UserVerifyModel, and its stage is moved to 2. When any permission
 * is missing, it shows a toast and requests the permissions.
 */
package com.galleza.soulmatch.user.verify

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galleza.soulmatch.FileUtils
import com.galleza.soulmatch.PathTracker
import com.galleza.soulmatch.PermissionHelper
import com.galleza.soulmatch.PhotoInfo
import com.galleza.soulmatch.PhotoPickHelper
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ToastHelper
import com.galleza.soulmatch.ViewModelHelper
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.view.TimelineTitleBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PreUserVerifyFragment : BaseFragment() {

    /**
     * Shared with the host activity and assigned only in onViewCreated, so reading it before then,
     * or with no activity, throws.
     */
    lateinit var model: UserVerifyModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pre_user_verify, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.run {
            // Scoped to the activity rather than the fragment, so the verify path and stage
            // written here reach whatever else in that activity uses the same model.
            model = ViewModelHelper.of(this).get(UserVerifyModel::class.java) as UserVerifyModel
        }
        requireView().findViewById<TimelineTitleBar>(R.id.titleBar).setLeftClick { activity?.finish() }
        val span = SpannableStringBuilder("获得官方认证标识 ").apply {
            // The image span draws the badge over the bracketed placeholder characters, and the
            // exclusive flags keep the text appended after it from picking up the span.
            append("「**」", ImageSpan(requireContext(), R.drawable.icon_authentication_selected), SPAN_EXCLUSIVE_EXCLUSIVE)
            append(" ，让交友更真实")
        }
        requireView().findViewById<TextView>(R.id.sub_title).text = span

        requireView().findViewById<TextView>(R.id.start).apply {
            enableAccessibilityClick()
        }.setOnClickListener(StartClickListener(this))
    }

    /**
     * Holds the fragment strongly, so the listener reads the fragment's activity and model at
     * click time instead of capturing them.
     */
    class StartClickListener(private val fragment: PreUserVerifyFragment): View.OnClickListener {
        override fun onClick(v: View?) {
            // Quick repeated taps on the same view return here before any coroutine or camera
            // launch.
            if (ImageUtil.isDoubleClick(v)) return
            GlobalScope.launch(Dispatchers.Main) {
                val context = v!!.context
                // All three permissions must be granted, and missing any one of them goes to the
                // request branch.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // The path is created before takePhoto so the callback can check that the very
                    // same file was written.
                    val path = PhotoPickHelper.newCachePath(fragment.requireActivity(), "verify")
                    PhotoPickHelper.takePhoto(fragment.activity, path, false, 1f, object : PhotoPickHelper.PhotoPickCallback {
                        override fun onResult(photos: List<PhotoInfo>?) {
                            // An empty result or an empty file leaves the model untouched, so the
                            // stage stays where it was.
                            if (photos.isNullOrEmpty()) return
                            if (!FileUtils.hasContent(path)) return

                            AppLog.debug("PreUserVerifyFragment.onTakePhoto():$path")
                            // the model is only assigned when the fragment had an activity in onViewCreated
                            if (fragment::model.isInitialized) {
                                fragment.model.also {
                                    // The path is posted before the stage moves to 2, so the next
                                    // stage is set only after a photo file with content exists.
                                    it.verify.postValue(path)
                                    it.stage.postValue(2)
                                }
                            }
                        }
                    })
                    PathTracker.addCameraPage()
                } else {
                    ToastHelper.showDelayed("请打开照相机权限或者存储读写权限")
                    fragment.activity?.also {
                        // Request code 100 identifies this request in the permission result; the
                        // toast shows even when there is no activity to ask.
                        PermissionHelper.requestPermissions(it, arrayOf(
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ), 100)
                    }
                }
            }.createOwnerLifecycleJob(v!!)
        }
    }

    /**
     * Adds nothing beyond the base class teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
