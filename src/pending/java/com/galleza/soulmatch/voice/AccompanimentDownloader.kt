/*
 * Maps an accompaniment path to the compile step of voice-card creation as an RxJava Func1. A
 * blank path marks the card FAILED and ends with an empty Observable. Otherwise the editor's BGM
 * is swapped when its volume is above zero, and CompileObservable runs on a MainThreadExecutor
 * scheduler.
 */
package com.galleza.soulmatch.voice

import com.galleza.soulmatch.DebugLog
import com.galleza.soulmatch.voice.model.RecordViewModel
import com.galleza.soulmatch.voice.model.VoiceCard
import rx.Observable
import rx.functions.Func1
import rx.schedulers.Schedulers

internal class AccompanimentDownloader(
        val activity: VoiceCardCreateActivity,
        val card: VoiceCard,
        val url: String,
        val fileName: String,
        val localPath: String
) : Func1<String?, Observable<out String>> {

    override fun call(path: String?): Observable<out String> = downloadAccompany(path)

    fun downloadAccompany(path: String?): Observable<out String> {
        DebugLog.log("VoiceCardCreateActivity.downloadAccompany():$path")

        // 如果没有伴奏则上报error
        if (path.isNullOrBlank()) {
            card.status = RecordViewModel.Status.FAILED
            activity.recordViewModel.publish.postValue(card)
            // Empty completes without emitting, so nothing downstream ever receives a path.
            return Observable.empty()
        }

        // 仅在BGM音量大于0时替换BGM
        val set = (activity.editor?.bgVolume ?: 0f) > 0f
        DebugLog.log("VoiceCardCreateActivity.setAccompany():$set")
        if (set) {
            activity.editor?.removeBGM()
            activity.editor?.addBGM(path, 0)
        }

        return Observable.create(CompileObservable(this))
                .subscribeOn(Schedulers.from(MainThreadExecutor(this)))
    }
}
