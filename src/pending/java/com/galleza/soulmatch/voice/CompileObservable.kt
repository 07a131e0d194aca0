/*
 * Wraps one audio compile as an RxJava OnSubscribe: subscribing registers a listener on the
 * activity's editor, then compiles the accompaniment into the downloader's file name. Progress
 * goes to the record view model; success emits the file name, failure an empty string, each then
 * completing without onError.
 */
package com.galleza.soulmatch.voice

import com.galleza.soulmatch.LogUtil
import com.galleza.soulmatch.voice.model.RecordViewModel
import com.quavatro.meelivevideo.meishe.FastVideoEditor
import rx.Observable
import rx.Subscriber

internal class CompileObservable(
	private val downloader: AccompanimentDownloader
) : Observable.OnSubscribe<String> {

	override fun call(subscriber: Subscriber<in String>) {
		startCompile(subscriber)
	}
	
	fun startCompile(subscriber: Subscriber<in String>) {
		downloader.activity.editor?.setCompileProgressListener(object : FastVideoEditor.CompileListener {
			
			override fun onCompileProgress(progress: Int) {
				if (progress <= 0) {
					subscriber.onStart()
				}
				downloader.voiceCard.setStatus(RecordViewModel.Status.PROCESS.apply { arg1 = progress })
				VoiceCardCreateActivity.recordViewModelOf(downloader.activity).publish.postValue(downloader.voiceCard)
			}
			
			override fun onCompileFinished() {
				LogUtil.d("VoiceCardCreateActivity.onCompileFinished():" + downloader.fileName)
				subscriber.onNext(downloader.fileName)
				subscriber.onCompleted()
			}
			
			override fun onCompileFailed() {
				LogUtil.d("VoiceCardCreateActivity.onCompileFailed:" + downloader.inputPath)
				subscriber.onNext("")
				subscriber.onCompleted()
			}
		})
		// The listener is set before the compile starts; with a null editor neither call runs and
		// the subscriber receives nothing.
		downloader.activity.editor?.complieAudioTimeline(downloader.accompanyPath, downloader.fileName)
	}
}
