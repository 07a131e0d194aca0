/*
 * Reports a PublishTask's progress by setting its card to PROCESS and posting the card to publish.
 */
package com.galleza.soulmatch.voice

import com.galleza.soulmatch.voice.model.RecordViewModel

internal class ProgressCallback(
        private val transact: VoiceCardCreateActivity.PublishTask
) : (Long, Long, Float, Long) -> Unit {

    override fun invoke(userId: Long, sourceId: Long, progress: Float, bytesRead: Long) {
        // arg2 only ever rises: 0.42 gives 42, and a later 0.30 keeps 42.
        val status = RecordViewModel.Status.PROCESS.apply { arg2 = maxOf(arg2, (progress * 100).toInt()) }
        transact.card.status = status
        transact.activity.recordViewModel.publish.postValue(transact.card)
    }
}
