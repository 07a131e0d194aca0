/*
 * Drives a two-photo identity check: the account portrait and a fresh camera shot are shown side
 * by side, each is run through face detection, and both are submitted once no failure marker is
 * shown. Image paths or urls live in the activity-scoped UserVerifyModel LiveData (portrait,
 * verify), whose observers redraw the two previews, while model.stage is posted to leave the
 * screen (1 on back, 3 after a successful submit). Failure state is the visibility of the fail4001
 * and fail4002 views plus failCode, written by showFailMessage, cleared by refreshFailState and
 * read back by isFailShown before and during upload. Submitting runs uploadVerifyImage, which
 * compresses and uploads local files, swaps their urls into the model and then calls
 * postUploadResult; the uploading flag blocks a second submit meanwhile.
 */
package com.galleza.soulmatch.user.verify

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.DownloadNetUtil
import com.galleza.soulmatch.FileNames
import com.galleza.soulmatch.FileUtils
import com.galleza.soulmatch.ImageOptimizer
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.PathTracker
import com.galleza.soulmatch.PermissionHelper
import com.galleza.soulmatch.PhotoInfo
import com.galleza.soulmatch.PhotoPickHelper
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ToastHelper
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.UserApi
import com.galleza.soulmatch.UserRepository
import com.galleza.soulmatch.ViewModelHelper
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.bean.UserVerifyParam
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.createViewLifecycleJob
import com.galleza.soulmatch.detectFaceByGoogleAPI
import com.galleza.soulmatch.dpToPx
import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.optimizeEasy
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.launchRequestForFragment
import com.galleza.soulmatch.networkretrofit.UploadType
import com.galleza.soulmatch.track.UploadImageTrack
import com.galleza.soulmatch.view.TimelineTitleBar
import com.galleza.soulmatch.voice.widget.UploadProgressDialog
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.ingkee.network.http.DefaultSubscriber
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import rx.android.schedulers.AndroidSchedulers

class UserVerifyInputFragment : BaseFragment() {

    /**
     * Obtained in onViewCreated from the hosting activity, so its LiveData is held there; it is
     * unset before that, which is why onBackPressed checks isInitialized.
     */
    lateinit var model: UserVerifyModel

    /**
     * Set when a submit starts and cleared when an attempt ends in the upload or submit callbacks;
     * while true, further verify taps only show a wait toast.
     */
    private var uploading: Boolean = false

    /**
     * Last type passed to showFailMessage: 0 for cleared, 4001 portrait, 4002 verification photo,
     * 4003 both, or any other code the server returns. refreshFailState reads it to decide whether
     * to rewrite the error line.
     */
    private var failCode = 0

    /**
     * The repository is queried once on first use; later reads reuse that result.
     */
    private val user by lazy { UserRepository.getInstance().currentUser() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_user_verify_input, container, false)

    override fun onBackPressed(): Boolean {
        // Consumes every back press and posts stage 1 instead, the same as the title bar's left
        // button; before model is set the press is consumed with no other effect.
        if (::model.isInitialized) model.stage.postValue(1)
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.let { act ->
            model = ViewModelHelper.of(act).get(UserVerifyModel::class.java)

            requireView().findViewById<TimelineTitleBar>(R.id.titleBar).setLeftClick {
                model.stage.postValue(1)
            }

            // Seeds the model with the account portrait each time the view is created, replacing
            // any portrait picked earlier.
            model.portrait.value = user?.portrait
            model.portrait.observe(viewLifecycleOwner) {
                it?.let {
                    if (it.startsWith("/"))
                        requireView().findViewById<SafetySimpleDraweeView>(R.id.portraitLeft).setImageURI("file://" + it)
                    else
                        requireView().findViewById<SafetySimpleDraweeView>(R.id.portraitLeft).setImageURI(it)
                }
            }
            requireView().findViewById<TextView>(R.id.clickLeft).let { left ->
                left.enableAccessibilityClick()
                left.setOnClickListener { v ->
                    if (ImageUtil.isDoubleClick(v)) return@setOnClickListener
                    // The picker is started from a main-thread coroutine; the job is then handed
                    // to createViewLifecycleJob with the clicked view.
                    val job = GlobalScope.launch(Dispatchers.Main) {
                        PhotoPickHelper.pickImage(activity, true, 1f, 4, object : PhotoPickHelper.PhotoPickCallback {
                            override fun onResult(list: List<PhotoInfo>?) {
                                // Only the first picked image is used; a null or empty result
                                // leaves the model unchanged.
                                val selected = list?.firstOrNull()?.path ?: return
                                AppLog.debug(formatLogMessage("onSelectPhoto():$selected"))
                                // postValue defers the update to a later main-thread pass, so
                                // model.portrait.value still holds the old value right after this
                                // call.
                                model.portrait.postValue(selected)

                                // inputted image detect, async ok
                                if (!detectFaceByGoogleAPI(selected, 0, false)) {
                                    // A portrait with no detected face sets the 4001 marker; a
                                    // successful detection clears only that marker through
                                    // refreshFailState, leaving any 4002 failure in place.
                                    showFailMessage(4001, "当前头像未检测到人脸，请更换头像")
                                } else refreshFailState(4001)
                            }
                        })
                    }
                    createViewLifecycleJob(job, v)
                }
            }
            model.verify.observe(viewLifecycleOwner) {
                it?.let {
                    if (it.startsWith("/"))
                        requireView().findViewById<SafetySimpleDraweeView>(R.id.portraitRight).setImageURI("file://" + it)
                    else
                        requireView().findViewById<SafetySimpleDraweeView>(R.id.portraitRight).setImageURI(it)
                }
            }
            requireView().findViewById<TextView>(R.id.clickRight).let { right ->
                right.enableAccessibilityClick()
                right.setOnClickListener { v ->
                    if (ImageUtil.isDoubleClick(v)) return@setOnClickListener

                    val job = GlobalScope.launch(Dispatchers.Main) {
                        // All three permissions must already be granted; otherwise they are
                        // requested with request code 100 and no photo is taken on this tap.
                        if (ContextCompat.checkSelfPermission(v.context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(v.context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(v.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                            // The target cache path is chosen before the camera starts, and the
                            // callback checks that file for content rather than trusting the
                            // returned list alone.
                            val selected = PhotoPickHelper.newCachePath(act, "verify")
                            PhotoPickHelper.takePhoto(activity, selected, false, 1f, object : PhotoPickHelper.PhotoPickCallback {
                                override fun onResult(list: List<PhotoInfo>?) {
                                    if (list.isNullOrEmpty()) return

                                    // check file
                                    if (!FileUtils.hasContent(selected)) return

                                    AppLog.debug(formatLogMessage("onTakePhoto():$selected"))
                                    // The file at the model's previous verify path is deleted
                                    // before the new path is posted.
                                    model.verify.value?.let { prev ->
                                        FileUtils.deleteFile(prev)
                                    }
                                    model.verify.postValue(selected)

                                    // inputted image detect, async ok
                                    if (!detectFaceByGoogleAPI(selected, 1)) {
                                        // Failure sets the 4002 marker; success clears only that
                                        // marker.
                                        showFailMessage(4002, "真人认证照片未检测到人脸，请使用原相机并关闭美颜重新拍摄")
                                    } else refreshFailState(4002)
                                }
                            })
                            PathTracker.addCameraPage()
                        } else PermissionHelper.requestPermissions(act, arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), 100)
                    }
                    createViewLifecycleJob(job, v)
                }
            }

            requireView().findViewById<TextView>(R.id.verify).let { verify ->
                verify.enableAccessibilityClick()
                verify.setOnClickListener { v ->
                    if (ImageUtil.isDoubleClick(v)) return@setOnClickListener

                    val job = GlobalScope.launch(Dispatchers.Main) {
                        // While any marker is visible, the tap only repeats the current error line
                        // as a toast, so uploading waits until both checks pass.
                        if (isFailShown()) ToastHelper.showDelayed(requireView().findViewById<TextView>(R.id.error).text.toString())
                        else uploadVerifyImage()
                    }
                    createViewLifecycleJob(job, v)
                }
            }

            // Both previews get the same placeholder, 5dp rounded corners and no fade; gender 1
            // selects the male default, any other value or a null user the female one.
            requireView().findViewById<SafetySimpleDraweeView>(R.id.portraitLeft).hierarchy =
                    GenericDraweeHierarchyBuilder(resources)
                            .setPlaceholderImage(if (user?.gender == 1) R.mipmap.ic_avatar_default_male else R.mipmap.ic_avatar_default_female)
                            .setRoundingParams(RoundingParams.fromCornersRadius(5f.dpToPx()))
                            .setFadeDuration(0).build()

            requireView().findViewById<SafetySimpleDraweeView>(R.id.portraitRight).hierarchy =
                    GenericDraweeHierarchyBuilder(resources)
                            .setPlaceholderImage(if (user?.gender == 1) R.mipmap.ic_avatar_default_male else R.mipmap.ic_avatar_default_female)
                            .setRoundingParams(RoundingParams.fromCornersRadius(5f.dpToPx()))
                            .setFadeDuration(0).build()

            // On entry the account portrait is checked for a face: a cached copy named from
            // FileNames.tempName plus "_verify" in the cache dir is used if it has content,
            // otherwise the url is downloaded into the cache dir and checked on the main thread.
            user?.portrait?.let { portrait ->
                if (portrait.isNotBlank()) {
                    val downloadPath = FileUtils.getCacheDirPath(requireContext())
                    val fileName = FileNames.tempName(portrait)
                    val cachedFile = File(downloadPath, "${fileName}_verify")
                    val downloadedPath = cachedFile.absolutePath
                    if (FileUtils.hasContent(downloadedPath)) {
                        if (!detectFaceByGoogleAPI(cachedFile.absolutePath, 0, false)) {
                            // compare path of model.portrait.value,
                            // in case model.portrait.value changed after async detect finish
                            if (portrait == model.portrait.value)
                                showFailMessage(4001, "当前头像未检测到人脸，请更换头像")
                        }
                    } else
                        DownloadNetUtil.download(downloadPath, true, portrait).observeOn(AndroidSchedulers.mainThread()).doOnNext { downloadedFile ->
                            // check file
                            if (FileUtils.hasContent(downloadedFile)) {
                                if (!detectFaceByGoogleAPI(downloadedFile, 0, false)) {
                                    // compare path of model.portrait.value,
                                    // in case model.portrait.value changed after async detect finish
                                    if (portrait == model.portrait.value)
                                        // Same guard as for the cached copy: a result for a
                                        // portrait that the user has since replaced is dropped.
                                        showFailMessage(4001, "当前头像未检测到人脸，请更换头像")
                                }
                            }
                        }.subscribe(DefaultSubscriber("detect portrait error.$portrait"))
                }
            }
            // A verification photo already in the model is re-checked; a null value instead clicks
            // the camera button automatically, so the photo flow opens on entry. A blank, non-null
            // value does neither.
            model.verify.value?.let {
                if (it.isNotBlank()) {
                    if (!detectFaceByGoogleAPI(it, 1)) {
                        showFailMessage(4002, "真人认证照片未检测到人脸，请使用原相机并关闭美颜重新拍摄")
                    }
                }
            } ?: run {
                requireView().findViewById<TextView>(R.id.clickRight).performClick()
            }
        }
    }

    /**
     * Uploads the local portrait and verification images if needed, then submits both urls.
     */
    private fun uploadVerifyImage() {
        // Checks run in order portrait, verify, then the in-progress flag, and each failure only
        // shows a toast.
        val portrait = model.portrait.value
        if (portrait.isNullOrBlank()) {
            ToastHelper.showDelayed("请更换用户头像")
            return
        }
        val verify = model.verify.value
        if (verify.isNullOrBlank()) {
            ToastHelper.showDelayed("请更换认证照片")
            return
        }
        if (uploading) {
            ToastHelper.showDelayed("正在上传认证照片，请稍后")
            return
        }
        uploading = true

        val inputed = listOf(portrait, verify)
        val toUpload = mutableListOf<String>()
        inputed.forEach {
            if (it.startsWith("http")) return@forEach
            if (FileUtils.hasContent(it))
                toUpload.add(it)
        }

        // With nothing to upload, both values go straight to postUploadResult.
        if (toUpload.isNotEmpty()) {
            val dialog = UploadProgressDialog(requireActivity() as BaseActivity)
            dialog.setStateText("正在上传认证照片")
            dialog.show()
            // Only the third callback argument is used, truncated to an int percentage for the
            // dialog.
            val onProgress: (Long, Long, Float, Long) -> Unit = { _, _, progress, _ -> dialog.setPercentage(progress.toInt()) }

            // Compression runs on the IO dispatcher; any exception turns the whole list into null,
            // which the main-thread step reports with the same toast as a failed upload.
            val compressJob = GlobalScope.launch(Dispatchers.IO) {
                val toUpload_Op: List<String>? = try {
                    toUpload.map { ImageOptimizer.optimizeEasy(it) }
                } catch (e: Exception) {
                    // ignore
                    null
                }
                // Results are handled back on the main thread; each early return there resets
                // uploading and dismisses the dialog so the next tap can retry.
                GlobalScope.launch(Dispatchers.Main) {
                    // The fragment may have lost its view while compressing; the attempt then ends
                    // without a message.
                    if (isDetached || view == null) {
                        uploading = false
                        dialog.dismiss()
                        return@launch
                    }
                    if (toUpload_Op.isNullOrEmpty()) {
                        uploading = false
                        dialog.dismiss()
                        ToastHelper.showDelayed("网络不给力")
                        return@launch
                    }

                    // check failed state after context changed
                    if (isFailShown()) {
                        uploading = false
                        dialog.dismiss()
                        ToastHelper.showDelayed(requireView().findViewById<TextView>(R.id.error).text.toString())
                        return@launch
                    }

                    // The code pairs results with files by index, so r is read in toUpload_Op
                    // order; the returned job is tied to viewLifecycleOwner.
                    val job = UploadType.IMAGE.uploadMultiFile({ r ->
                        if (isDetached || view == null) {
                            uploading = false
                            dialog.dismiss()
                            return@uploadMultiFile
                        }
                        // Only the last result's isSuccess is checked; an empty result list passes
                        // this check.
                        val lastResult = r.lastOrNull()
                        if (lastResult != null) {
                            if (!lastResult.isSuccess) {
                                uploading = false
                                dialog.dismiss()
                                ToastHelper.showDelayed("网络不给力")
                                return@uploadMultiFile
                            }
                        }

                        // check failed state after context changed
                        if (isFailShown()) {
                            uploading = false
                            dialog.dismiss()
                            ToastHelper.showDelayed(requireView().findViewById<TextView>(R.id.error).text.toString())
                            return@uploadMultiFile
                        }

                        // urls[i] belongs to toUpload_Op[i]; each optimized file is reported to
                        // UploadImageTrack and then deleted.
                        val urls = r.map { it.urlOrEmpty }.toList()
                        toUpload_Op.forEachIndexed { index, path ->
                            UploadImageTrack.report(3, path, urls[index])
                            FileUtils.deleteFile(path)

                            // A url replaces a model value only when the optimized path equals
                            // that value. Example: toUpload_Op = [/cache/v.jpg] equal to
                            // model.verify makes urls[0] the new verify value while the http
                            // portrait stays. Plain value assignment makes the new urls visible to
                            // postUploadResult at once.
                            when (path) {
                                model.portrait.value -> model.portrait.value = urls[index]
                                model.verify.value -> model.verify.value = urls[index]
                            }
                        }
                        dialog.dismiss()
                        // A null model value is sent as an empty string.
                        postUploadResult(arrayListOf(model.portrait.value
                                ?: "", model.verify.value ?: ""))
                    }, onProgress, toUpload_Op.toTypedArray())
                    createOwnerLifecycleJob(job, viewLifecycleOwner)
                }
            }
            // The compression job is tied to the fragment itself rather than to its view.
            createOwnerLifecycleJob(compressJob, this)
        } else postUploadResult(arrayListOf(portrait, verify))
    }

    /**
     * submit verification model to server, make it available for verification.
     */
    private fun postUploadResult(urls: List<String>) {
        AppLog.debug(formatLogMessage("urls=$urls"))

        // Exactly two entries are expected, portrait first and verification photo second, matching
        // the argument order of UserVerifyParam.
        if (urls.size != 2) {
            ToastHelper.showDelayed("数据异常，请重新认证")
            uploading = false
            return
        }
        // An entry that is neither an http url nor a local file with content is illegal; the first
        // one found is logged and stops the submit.
        val illegalUrl = urls.firstOrNull { !it.startsWith("http") && !FileUtils.hasContent(it) } ?: ""
        AppLog.debug(formatLogMessage("illegal=$illegalUrl"))
        if (illegalUrl.isNotBlank()) {
            ToastHelper.showDelayed("数据异常，请重新认证")
            uploading = false
            return
        }

        val param = UserVerifyParam(urls[0], urls[1])
        // Three outcomes are handled, each resetting uploading: success; a server response
        // carrying an error code, which goes straight to showFailMessage so 4001, 4002 or 4003
        // light the matching markers, with the server message or a default hint as text; and a
        // request error, which only toasts.
        launchRequestForFragment(UserApi::class.java, { api -> api.submitVerification(param) }, {
            ToastHelper.showDelayed("上传成功")
            val userCache = UserRepository.getInstance(UserManager.ins().loginUid)
            val userEntity = userCache.currentUser()
            // The user cache is refreshed only when the submitted portrait differs from the cached
            // one, as after a newly picked portrait was uploaded.
            if (userEntity?.portrait != urls[0]) userCache.refresh()
            // Stage 3 is posted only here, after a successful submit.
            model.stage.postValue(3)
            uploading = false
        }, { response ->
            showFailMessage(response.errorCode,
                    if (response.errorMsg.isNullOrBlank()) "请确认当前头像与认证照片是您本人，否则将无法通过认证" else response.errorMsg)
            uploading = false
        }, onError = {
            ToastHelper.showDelayed("上传失败")
            uploading = false
        })
    }

    /**
     * whether any check failed
     */
    private fun isFailShown(): Boolean {
        // Without a view this reports no failure, so callers treat a detached fragment as passing.
        if (isDetached) return false
        if (view == null) return false
        val f4001 = requireView().findViewById<TextView>(R.id.fail4001)
        val b4001 = f4001.visibility == View.VISIBLE
        val f4002 = requireView().findViewById<TextView>(R.id.fail4002)
        val b4002 = f4002.visibility == View.VISIBLE
        return b4001 || b4002
    }

    /**
     * show the failed state
     */
    private fun showFailMessage(type: Int, error: String?) {
        // Does nothing while the fragment has no view.
        if (isDetached) return
        if (view == null) return

        // 4003 gets its own marker label; single-image failures share the other one.
        val errorString = if (type == 4003) "非同一人" else "不合格"
        // Types other than 0 and 4001 to 4003, such as other server codes, change no marker but
        // still set the error line and failCode, so isFailShown can stay false afterwards.
        when (type) {
            0 -> {// hide all
                requireView().findViewById<TextView>(R.id.fail4001).isVisible = false
                requireView().findViewById<TextView>(R.id.fail4002).isVisible = false

                requireView().findViewById<TextView>(R.id.fail4001).text = ""
                requireView().findViewById<TextView>(R.id.fail4002).text = ""
            }
            4001 -> {// portrait
                requireView().findViewById<TextView>(R.id.fail4001).isVisible = true
                requireView().findViewById<TextView>(R.id.fail4001).text = errorString
            }
            4002 -> {// certificate image
                requireView().findViewById<TextView>(R.id.fail4002).isVisible = true
                requireView().findViewById<TextView>(R.id.fail4002).text = errorString
            }
            4003 -> {// 4001 & 4002, portrait & certificate image
                requireView().findViewById<TextView>(R.id.fail4001).isVisible = true
                requireView().findViewById<TextView>(R.id.fail4002).isVisible = true
                requireView().findViewById<TextView>(R.id.fail4001).text = errorString
                requireView().findViewById<TextView>(R.id.fail4002).text = errorString
            }
        }

        // Type 0 writes the text plain; other types prepend a "提示:" span drawn as the ic_warning
        // image, then two spaces and the message.
        if (type == 0) requireView().findViewById<TextView>(R.id.error).text = error
        else {
            val prefix = SpannableStringBuilder()
            prefix.append("提示:", ImageSpan(requireContext(), R.drawable.ic_warning), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            prefix.append("  $error")
            requireView().findViewById<TextView>(R.id.error).text = prefix
        }

        failCode = type
    }

    /**
     * refresh the fail state, choose highest priority fail state to show if any fail state remains
     */
    private fun refreshFailState(type: Int) {
        if (isDetached) return
        if (view == null) return

        // Clears only the marker named by type; other values clear nothing.
        when (type) {
            4001 -> {
                requireView().findViewById<TextView>(R.id.fail4001).isVisible = false
                requireView().findViewById<TextView>(R.id.fail4001).text = ""
            }
            4002 -> {
                requireView().findViewById<TextView>(R.id.fail4002).isVisible = false
                requireView().findViewById<TextView>(R.id.fail4002).text = ""
            }
        }
        // With no marker left, the error line returns to the default hint through type 0.
        // Otherwise the line is rewritten for the remaining marker, 4001 first. Example: 4001 and
        // 4002 set, failCode 4002; refreshFailState(4002) hides 4002 and writes the portrait
        // message. After a 4003 failure the line is kept.
        if (!isFailShown()) showFailMessage(0, "请确认当前头像与认证照片是您本人，否则将无法通过认证")
        else if (failCode != 4003) {
            if (requireView().findViewById<TextView>(R.id.fail4001).isVisible) showFailMessage(4001, "当前头像未检测到人脸，请更换头像")
            else if (requireView().findViewById<TextView>(R.id.fail4002).isVisible) showFailMessage(4002, "真人认证照片未检测到人脸，请使用原相机并关闭美颜重新拍摄")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
