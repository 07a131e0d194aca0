/*
 * Compresses each image path, uploads the results and then creates an image post through the
 * dialog. Compression runs on the calling thread before the coroutine starts. The upload and the
 * handling of its results run on the main dispatcher in the supplied scope. A compression failure,
 * an empty list and an unsuccessful upload all end the same way: a toast, the loading dialog
 * dismissed and a stage 2 failure track event.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiPostCreateBean
import com.galleza.soulmatch.http.ApiPostCreateMediasBean
import com.galleza.soulmatch.networkretrofit.UploadType
import com.galleza.soulmatch.track.PostStageResultTrack
import com.galleza.soulmatch.track.UploadImageTrack
import com.galleza.soulmatch.util.MediaType
import com.galleza.soulmatch.voice.widget.UploadProgressDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class PostTimelineWorkAsync(private val scope:CoroutineScope, private val list:List<String>,private val dialog:TimelinePostDialog, private val loading:UploadProgressDialog,private val content:String, private val progressListener: (Long, Long, Float, Long) -> Unit) {

    fun invoke() {
        // Any exception while optimizing one path discards the whole list, so one bad image fails
        // the post.
        val compressList = try {
            list.map { source ->
                optimizedImagePath(GlobalContext.getAppContext(), source)
            }
        } catch (_: Exception) {
            null
        }
        scope.launch(Dispatchers.Main) {
            //上传图片
            val optimized = compressList
            // An empty input list also lands here, so zero images are never uploaded.
            if (optimized.isNullOrEmpty()) {
                ToastHelper.showDelayed("网络错误")
                loading.dismiss()
                PostStageResultTrack().apply {
                    stage = 2
                    type = MediaType.IMAGE.ordinal
                    code = -1
                    error = "图片上传失败"
                }.send()
            } else if (dialog.view != null && !dialog.isDetached) {
                // The upload starts only while the dialog still has a view and is attached;
                // otherwise nothing further happens.
                val uploadJob = UploadType.IMAGE.uploadMultiFile(doNext@{
                    val last = it.lastOrNull()
                    // Success is judged from the last result alone, and an empty result list
                    // counts as failure.
                    if (last != null && last.isSuccess) {
                        // Media beans keep the order of the results, and each is paired by index
                        // with its compressed path for reporting.
                        val images = it.map { result ->
                            ApiPostCreateMediasBean(result.urlOrEmpty)
                        }
                        optimized.forEachIndexed { index, path ->
                            UploadImageTrack.report(2, path, images[index].url)
                        }
                        val apiPostCreateBean =
                            ApiPostCreateBean(
                                text = content,
                                images = images,
                                type = MediaType.IMAGE.ordinal
                            )
                        dialog.sendPost(loading, apiPostCreateBean)
                    } else {
                        ToastHelper.showDelayed("网络错误")
                        loading.dismiss()
                        PostStageResultTrack().apply {
                            stage = 2
                            type = MediaType.IMAGE.ordinal
                            code = -1
                            error = "图片上传失败"
                        }.send()
                    }
                }, progressListener, optimized.toTypedArray())
                // The upload job is bound to the lifecycle owner of the dialog's view.
                uploadJob.createOwnerLifecycleJob(dialog.viewLifecycleOwner)
            }
        }
    }
}
