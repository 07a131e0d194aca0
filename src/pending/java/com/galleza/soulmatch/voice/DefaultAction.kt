/*
 * RxJava action that fetches the network downloader only while codecs info hasn't been reported.
 */
package com.galleza.soulmatch.voice

import com.galleza.soulmatch.SJRUtil
import com.quavatro.ingkee.network.download.NetworkService
import rx.functions.Action0

internal object DefaultAction : Action0 {

	override fun call() {
		if (!SJRUtil.isCodecsInfoReported()) {
			NetworkService.getDownloader()
		}
	}
}
