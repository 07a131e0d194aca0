/*
 * Compresses the first picked video, uploads its cover and then the video, and creates the post
 * from the two returned urls. Heavy work runs in the caller's context, while dialog updates are
 * launched on Main inside coroutineScope, which waits for them before returning. A single listener
 * turns both uploads into one percentage of their combined size. A failed cover or video upload
 * ends the flow early and sends a stage-2 failure event. When the conversion reported success, the
 * compressed temporary file is deleted only after both uploads succeed.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiPostCreateBean
import com.galleza.soulmatch.http.ApiPostCreateVideoBean
import com.galleza.soulmatch.networkretrofit.UploadType
import com.galleza.soulmatch.track.PostStageResultTrack
import com.galleza.soulmatch.util.MediaType
import com.galleza.soulmatch.util.VideoMediaBean
import com.galleza.soulmatch.voice.widget.UploadProgressDialog
import com.quavatro.meelivevideo.VideoEffect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import java.io.File

internal suspend fun TimelinePostDialog.postTimelineFlow(loading: UploadProgressDialog, content: String) {
    coroutineScope {
        // Precondition: the adapter's first item must be a VideoMediaBean. An empty list or any
        // other type throws here, before the dialog changes.
        val videoResource = (adapter.getItems()[0] as VideoMediaBean)
        val coverPath = optimizedImagePath(GlobalContext.getAppContext(), videoResource.cover())
        launch(Dispatchers.Main) {
            showCompressStart(loading)
        }
        // The name comes from the source's dateAdd and duration, so posting the same video again
        // writes to the same cache path.
        val outFile = "${StoragePaths.getCacheRoot()}/${videoResource.dateAdd}_${videoResource.duration}.mp4"
        val outVideoSized = 576
        val outVideoHeight = 1024
        val outVideoBitrate = 2400
        val outVideoFps = 30
        val outSamplingRate = 5
        // A return code of 0 is the only result counted as success.
        val success =
            VideoEffect.convertVideoMp4(
                videoResource.path,
                outFile,
                outVideoSized,
                outVideoHeight,
                outVideoBitrate,
                outVideoFps,
                outSamplingRate
            ) == 0

        launch(Dispatchers.Main) {
            showCompressDone(loading)
        }

        // File.length() gives 0 for a missing file. So if conversion produced nothing, the output
        // still counts as smaller, and only the success flag keeps the original path in use.
        val compressSmaller = File(outFile).length() < File(videoResource.path).length()
        val videoPath = if (success && compressSmaller) outFile else videoResource.path
        val coverLength = File(coverPath).length()
        val videoLength = File(videoPath).length()
        var uploadedBytes = 0L
        var currentBytes = 0L
        // 压缩阶段结果（仅构建，不上报）
        PostStageResultTrack().apply {
            stage = 1
            type = MediaType.VIDEO.ordinal
            code = if (success && compressSmaller) 0 else -1
            // The size check wins over the failure check: a failed conversion that left a larger
            // file is labelled as bigger than the original.
            error = if (!compressSmaller) "压缩后视频比原视频大" else if (!success) "压缩失败" else ""
        }
        val totalLength = coverLength + videoLength
        // 封面和视频合并计算的总上传进度
        val totalListener: (Long, Long, Float, Long) -> Unit = { bytesSent, _, _, _ ->
            uploadedBytes += bytesSent - currentBytes
            currentBytes = bytesSent
            loading.setPercentage((uploadedBytes * 100f / totalLength).toInt().coerceAtMost(100))
        }
        // uploadSync blocks this coroutine until the upload ends; a blank url is the failure
        // signal.
        val coverUrl =
            UploadType.IMAGE.uploadSync(coverPath, totalListener).urlOrEmpty
        if (coverUrl.isBlank()) {
            launch(Dispatchers.Main) {
                showCoverFailed(loading)
            }
            ToastHelper.showDelayed("发布失败，请重试")
            PostStageResultTrack().apply {
                stage = 2
                type = MediaType.VIDEO.ordinal
                code = -1
                error = "封面上传失败"
            }.send()
            // This returns from the whole flow. The dismiss launched on Main still runs, because
            // coroutineScope waits for it.
            return@coroutineScope
        }
        // The listener turns absolute sent counts into increments, so the baseline must restart
        // for the second file. Example: cover 200 and video 800 bytes gives a total of 1000. The
        // cover ends at 200, which shows 20%. After the reset, the video reporting 400 adds 400 to
        // reach 600, which shows 60%.
        currentBytes = 0L
        val videoUrl =
            UploadType.VIDEO.uploadSync(videoPath, totalListener).urlOrEmpty
        if (videoUrl.isBlank()) {
            launch(Dispatchers.Main) {
                showVideoFailed(loading)
            }
            ToastHelper.showDelayed("发布失败，请重试")
            PostStageResultTrack().apply {
                stage = 2
                type = MediaType.VIDEO.ordinal
                code = -1
                error = "视频上传失败"
            }.send()
            return@coroutineScope
        }
        // On failure the converted file is kept. On success it is removed even when the original
        // was uploaded because compression did not shrink it.
        if (success) {
            File(outFile).delete()
        }
        launch(Dispatchers.Main) {
            showPostSuccess(loading, content, coverUrl, videoUrl)
        }
    }
}

private fun TimelinePostDialog.showCompressStart(loading: UploadProgressDialog) {
    loading.setStateText("视频压缩中")
}

private fun TimelinePostDialog.showCompressDone(loading: UploadProgressDialog) {
    loading.setPercentage(0)
}

private fun TimelinePostDialog.showCoverFailed(loading: UploadProgressDialog) {
    loading.dismiss()
}

private fun TimelinePostDialog.showVideoFailed(loading: UploadProgressDialog) {
    loading.dismiss()
}

/**
 * Both files are up: the post is created with their urls.
 */
private fun TimelinePostDialog.showPostSuccess(loading: UploadProgressDialog, content: String, coverUrl: String, videoUrl: String) {
    val apiPostCreateBean = ApiPostCreateBean(
        text = content,
        video = ApiPostCreateVideoBean(coverUrl, videoUrl),
        type = MediaType.VIDEO.ordinal
    )
    sendPost(loading, apiPostCreateBean)
}
