/*
 * Turns a compiled audio file path into an upload result for an Rx chain. A blank path or a
 * recording shorter than six seconds marks the card FAILED, publishes it to the record view model
 * and returns an empty Observable, so nothing further is emitted downstream. Otherwise it reports
 * a compile event, uploads the file and emits the upload result whether or not it succeeded.
 */
package com.galleza.soulmatch.voice

import com.galleza.soulmatch.TrackSender
import com.galleza.soulmatch.UploadCache
import com.galleza.soulmatch.UploadResult
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.networkretrofit.UploadType
import com.galleza.soulmatch.voice.model.RecordViewModel.Status
import com.galleza.soulmatch.voice.model.VoiceCard
import com.galleza.soulmatch.voice.track.CompileVoiceTrack
import com.galleza.soulmatch.voice.track.VoiceCreateErrorTrack
import com.quavatro.meelivevideo.VideoEffect
import rx.Observable
import rx.functions.Func1

internal class CompileAndUploadFunc(
    private val activity: VoiceCardCreateActivity,
    private val card: VoiceCard
) : Func1<String, Observable<UploadResult?>> {

    override fun call(path: String?): Observable<UploadResult?> {
        return compileAndUpload(path)
    }

    private fun compileAndUpload(path: String?): Observable<UploadResult?> {
        "VoiceCardCreateActivity.compile():${path}".debug()
        // Null, empty and whitespace-only paths all take this branch.
        if (path.isNullOrBlank()) run {
            TrackSender.send(
                VoiceCreateErrorTrack(
                    dramaId = activity.scriptViewModel.id().toString(),
                    backgroundId = (activity.scriptViewModel.background()?.id ?: 0).toString(),
                    message = "[COMPILE]合成声卡失败，没有合成音频文件"
                )
            )
            card.status = Status.FAILED
            activity.recordViewModel.publish.postValue(card)
            return Observable.empty()
        }
        // The duration is converted to an integer before the check. For example, 5999 is rejected
        // and 6000 passes.
        val duration = VideoEffect.getVideoDuration(path).toInt()
        "VoiceCardCreateActivity.duration():${duration}".debug()
        // Recordings shorter than 6 seconds (in milliseconds) are rejected
        if (duration < 6000f) run {
            TrackSender.send(
                VoiceCreateErrorTrack(
                    dramaId = activity.scriptViewModel.id().toString(),
                    backgroundId = (activity.scriptViewModel.background()?.id ?: 0).toString(),
                    message = "[COMPILE]合成声卡失败，音频文件时间长度小于6S"
                )
            )
            card.status = Status.FAILED
            activity.recordViewModel.publish.postValue(card)
            return Observable.empty()
        }
        // The compile event is sent only after both checks pass, so it never fires for rejected
        // files.
        val track = CompileVoiceTrack(
            dramaId = activity.scriptViewModel.id().toString(),
            backgroundId = (activity.scriptViewModel.background()?.id ?: 0).toString()
        )
        TrackSender.send(track)
        // The result comes back from this call itself rather than through a callback, and it may
        // be null. ProgressCallback receives this func.
        val uploadType = UploadType.VOICE.uploadSync(
            path,
            ProgressCallback(this)
        )
        if (uploadType != null && uploadType.isSuccess) {
            "VoiceCardCreateActivity.onUploadFinish()".debug()
            // Only successful uploads are registered in the upload cache.
            UploadCache.instance.onUploaded(path)
        } else {
            val error = uploadType?.error
            "VoiceCardCreateActivity.onUploadError():${error}".debug()
            // The error text uses the result's url first, then the error message, then a fixed
            // retry hint. For example, a null result with no error yields the hint.
            val message = uploadType?.url ?: error?.message ?: "网络不稳定，请重试"
            TrackSender.send(
                VoiceCreateErrorTrack(
                    dramaId = activity.scriptViewModel.id().toString(),
                    backgroundId = (activity.scriptViewModel.background()?.id ?: 0).toString(),
                    message = "[UPLOAD]${message}"
                )
            )
        }
        // Failed and null results are still emitted, and the card status is not touched here, so
        // the subscriber must check isSuccess.
        return Observable.just(uploadType)
    }
}
