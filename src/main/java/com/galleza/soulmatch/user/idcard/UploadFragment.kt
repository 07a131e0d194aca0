/*
 * Collects photos of the two sides of an ID card, uploads each one and enables the commit button
 * once both have a URL. Each side's click listener calls showPhotoSourceDialog, which picks a
 * gallery image or takes a camera photo. The chosen file path goes to uploadIdCardImage, whose
 * upload callback writes the side's URL field, preview image, commit-button state, side label and
 * sourceFrom. CommitClickListener later reads userId, both URLs and sourceFrom from this fragment
 * to build the submit request, so those fields are its shared state.
 */
package com.galleza.soulmatch.user.idcard

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import androidx.core.content.ContextCompat
import com.galleza.soulmatch.FileUtils
import com.galleza.soulmatch.LinkManager
import com.galleza.soulmatch.PathTracker
import com.galleza.soulmatch.PermissionHelper
import com.galleza.soulmatch.PhotoPickHelper
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ToastHelper
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.link.VideoLinkOne2OneActivity
import com.galleza.soulmatch.networkretrofit.UploadType
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

/**
 * @描述: 上传身份证界面
 */
class UploadFragment : BaseFragment() {

    // 图片来源: 1 相册, 2 拍照
    internal var sourceFrom = 0

    /**
     * Stays -1 when the fragment has no arguments. With arguments but no "user_id" key,
     * Bundle.getInt returns 0.
     */
    internal var userId: Int = -1

    /**
     * Each URL is empty until that side uploads successfully, and a failed upload resets it to
     * empty.
     */
    internal var profilePhotoUrl = ""
    internal var nationalEmblemUrl = ""


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_user_idcard_upload, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            userId = it.getInt("user_id")
        }
        // Binding must come after the view exists, since it and the label refresh both use
        // requireView.
        bindClickListeners()
    }

    private fun bindClickListeners() {
        requireView().findViewById<View>(R.id.vUpdateProfilePhoto).run {
            enableAccessibilityClick(this)
            val protect = ProfilePhotoClickListener(this@UploadFragment)
            setOnClickListener(protect)
        }
        requireView().findViewById<View>(R.id.vUpdateNationalEmblem).run {
            enableAccessibilityClick(this)
            val protect = NationalEmblemClickListener(this@UploadFragment)
            setOnClickListener(protect)
        }
        requireView().findViewById<View>(R.id.btnCommit).run {
            enableAccessibilityClick(this)
            val protect = CommitClickListener(this@UploadFragment)
            setOnClickListener(protect)
        }
        // Both labels start with the not-yet-uploaded wording (isSuccess false).
        refreshSideLabel(IdCardSide.PROFILE_PHOTO_SIDE,false)
        refreshSideLabel(IdCardSide.NATIONAL_EMBLEM_SIDE,false)
    }

    internal fun showPhotoSourceDialog(side: IdCardSide) {
        val activity = activity
        // The bottom sheet needs a live activity, so nothing is shown once it is finishing or
        // destroyed.
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return
        }
        val textColor: Int = Color.parseColor("#333333")
        val menuListener: IkBottomSheetDialog.MenuClickListener =
            IkBottomSheetDialog.MenuClickListener { dialog, position ->
                if (activity.isFinishing || activity.isDestroyed) {
                    return@MenuClickListener
                }
                // Positions follow the menu item order given to the builder: 0 is the gallery
                // entry, 1 the camera entry.
                when (position) {
                    0 -> {
                        PhotoPickHelper.pickImage(
                            activity,
                            true,
                            0.63f,
                            4,
                            PhotoPickHelper.PhotoPickCallback {
                                // A null or empty result, a blank path or a file without content
                                // ends the chain silently, with no upload and no message. Only the
                                // first picked item is used.
                                it?.takeIf { it.isNotEmpty() }?.let {
                                    it[0].path
                                }?.takeIf { it.isNotBlank() }?.let { path ->
                                    if (FileUtils.hasContent(path)) { uploadIdCardImage(side, path, 1) }
                                }
                            })

                    }
                    1 -> {
                        // The camera branch runs only when LinkManager.linkCheck() passes and no
                        // one-to-one video link is active. Otherwise the tap only closes the
                        // sheet.
                        if (LinkManager.linkCheck()
                            && !VideoLinkOne2OneActivity.isLinking()
                        ) {
                            val result1: Int = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA)
                            val result2: Int =
                                ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                            val result3: Int = ContextCompat.checkSelfPermission(
                                requireActivity(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                            // All three permissions are needed. If any is missing, they are
                            // requested with code 100 and this tap ends without opening the
                            // camera, so the user must pick the camera entry again.
                            if (result1 == PackageManager.PERMISSION_GRANTED
                                && result2 == PackageManager.PERMISSION_GRANTED
                                && result3 == PackageManager.PERMISSION_GRANTED
                            ) {
                                // The photo is written to a fresh cache path tagged "idcard", and
                                // that path is handed to takePhoto.
                                val path = PhotoPickHelper.newCachePath(requireActivity(), "idcard")
                                PhotoPickHelper.takePhoto(activity, path, true, 1.0f, PhotoPickHelper.PhotoPickCallback {
                                    it?.takeIf { it.isNotEmpty() }?.let {
                                        it[0].path
                                    }?.takeIf { it.isNotBlank() }?.let { path ->
                                        if (FileUtils.hasContent(path)) { uploadIdCardImage(side, path, 2) }
                                    }
                                })
                                PathTracker.addCameraPage()
                            } else {
                                PermissionHelper.requestPermissions(requireActivity(),
                                    arrayOf(
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    ),
                                    100)
                            }
                        }
                    }
                }
                // Dismissal happens for both positions, including when the camera branch was
                // skipped or permissions were requested. It is skipped only by the early return
                // above.
                dialog.dismiss()
            }
        val builder: IkBottomSheetDialog.MenuBuilder = IkBottomSheetDialog.MenuBuilder(activity)
        builder.setMenuItems(
            listOf(
                IkBottomSheetDialog.MenuItem2("从手机相册选择", textColor),
                IkBottomSheetDialog.MenuItem2("拍照", textColor)
            ),
            menuListener
        )
            .setNegativeButton(resources.getString(R.string.cancel), textColor, null)
            .create()
            .show()
    }

    /**
     * s is the local image file path, and source is the value stored in sourceFrom if this upload
     * succeeds.
     */
    private fun uploadIdCardImage(side: IdCardSide, s: String, source: Int) {
        // Without a context the upload is not started at all.
        val ctx = context ?: return;
        val loading = LoadingDialog.Builder(ctx).create()
        UploadType.IMAGE.uploadAsync(s, onResult@{ result ->
            loading.dismiss()
            // The view may be gone if the screen was left while the upload ran.
            if (view == null) return@onResult
            when(side){
                IdCardSide.PROFILE_PHOTO_SIDE->{
                    // On success the returned URL is stored and shown as the preview. On failure
                    // the side's previous URL is discarded. For example, if a re-upload fails
                    // after an earlier success, that side is cleared and the commit button is
                    // disabled again.
                    if (result.isSuccess){
                        profilePhotoUrl = result.urlOrEmpty
                        requireView().findViewById<SafetySimpleDraweeView>(R.id.idCardProfilePhoto)
                            .setImageURI(profilePhotoUrl)
                        updateCommitState()
                        // sourceFrom is shared by both sides, so the last successful upload wins.
                        // Profile by camera (2), then emblem from the gallery (1), leaves
                        // sourceFrom at 1.
                        sourceFrom = source
                    } else {
                        profilePhotoUrl = ""
                        requireView().findViewById<SafetySimpleDraweeView>(R.id.idCardProfilePhoto)
                            .setImageURI("")
                        updateCommitState()
                        // The server's error message is preferred, and the generic failure string
                        // is used only when it is null.
                        val msg = result.errorMessage ?: resources.getString(R.string.upload_photo_fail)
                        ToastHelper.showDelayed(msg)
                    }
                }
                IdCardSide.NATIONAL_EMBLEM_SIDE->{
                    if (result.isSuccess) {
                        nationalEmblemUrl = result.urlOrEmpty
                        requireView().findViewById<SafetySimpleDraweeView>(R.id.idCardNationalEmblem)
                            .setImageURI(nationalEmblemUrl)
                        updateCommitState()
                        sourceFrom = source
                    } else {
                        nationalEmblemUrl = ""
                        requireView().findViewById<SafetySimpleDraweeView>(R.id.idCardNationalEmblem)
                            .setImageURI("")
                        updateCommitState()
                        val msg = result.errorMessage ?: resources.getString(R.string.upload_photo_fail)
                        ToastHelper.showDelayed(msg)
                    }
                }
            }
            // The label switches to the re-upload wording on success and back to the
            // click-to-upload wording on failure.
            refreshSideLabel(side, result.isSuccess)
        }, null)
    }

    private fun updateCommitState() {
        // Commit needs both URLs non-blank. With only the profile side uploaded, nationalEmblemUrl
        // is "", so the button stays disabled.
        requireView().findViewById<Button>(R.id.btnCommit).isEnabled = profilePhotoUrl.isNotBlank() && nationalEmblemUrl.isNotBlank()
    }

    private fun refreshSideLabel(side: IdCardSide,isSuccess: Boolean){
        // A new builder per call keeps spans from earlier refreshes from piling up. The first line
        // is coloured and the second ends with the bold side name.
        val labelBuilder = SpannableStringBuilder().apply {
            append(if (isSuccess) "重新上传" else "点击上传", ForegroundColorSpan(Color.parseColor("#0487FF")), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            append("\n身份证证件的")
        }
        when(side){
            IdCardSide.PROFILE_PHOTO_SIDE->{
                // This local side shadows the parameter and holds the localized side name from
                // resources.
                val side = getString(R.string.id_card_profile_photo)
                requireView().findViewById<TextView>(R.id.tvProfilePhoto)
                    .text = labelBuilder.append(side, StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            IdCardSide.NATIONAL_EMBLEM_SIDE->{
                val side = getString(R.string.id_card_national_emblem)
                requireView().findViewById<TextView>(R.id.tvNationalEmblem)
                    .text = labelBuilder.append(side, StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }


    override fun onDestroyView() {
        // Only the superclass behaviour runs. Upload callbacks that arrive afterwards are stopped
        // by their own view check.
        super.onDestroyView()
    }

    /**
     * Selects which URL field, preview view and label an upload result updates.
     */
    enum class IdCardSide{
        PROFILE_PHOTO_SIDE,NATIONAL_EMBLEM_SIDE
    }




    companion object {

    }
}
