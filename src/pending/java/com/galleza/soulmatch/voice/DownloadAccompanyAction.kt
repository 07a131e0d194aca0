/*
 * Logs each emitted file name, then deletes the constructor's path regardless of the name
 * received.
 */
package com.galleza.soulmatch.voice

import com.galleza.soulmatch.LogUtil
import com.galleza.soulmatch.Singleton
import rx.functions.Action1

internal class DownloadAccompanyAction(
	private val path: String
) : Action1<String> {

	override fun call(fileName: String?) {
		LogUtil.d("VoiceCardCreateActivity.downloadAccompany.doOnNext():" + fileName)
		Singleton.delete(path)
	}
}
