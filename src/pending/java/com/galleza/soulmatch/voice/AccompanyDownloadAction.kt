/*
 * Rx callback that records where the accompaniment download landed by storing the path, which may
 * be null, on the script's local field.
 */
package com.galleza.soulmatch.voice

import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.voice.model.Script
import rx.functions.Action1

internal class AccompanyDownloadAction(private val script: Script) : Action1<String?> {

    override fun call(path: String?) {
        onAccompanyDownloaded(path)
    }

    private fun onAccompanyDownloaded(path: String?) {
        "VoiceCardCreateActivity.downloadAccompany():$path".debug()
        script.local = path
    }
}
