/*
 * Executor that runs nothing itself: each runnable is posted to the activity's worker handler.
 */
package com.galleza.soulmatch.voice

import java.util.concurrent.Executor

internal class MainThreadExecutor(
	private val downloader: AccompanimentDownloader
) : Executor {

	override fun execute(r: Runnable) {
		VoiceCardCreateActivity.workerHandlerOf(downloader.activity).post(r)
	}
}
