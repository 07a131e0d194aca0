/*
 * Sends a voice card to the server and records the outcome as a status on the card itself.
 * createVoiceCard copies the card into CreateParam and maps the HTTP result to SUCCESS or FAILED.
 * It then posts the same card object to the view model's publish stream and reports the outcome
 * through the optional callback.
 */
package com.galleza.soulmatch.voice.http

import com.quavatro.ingkee.mechanism.http.HttpSender

import com.quavatro.ingkee.network.http.response.HttpResult
import com.galleza.soulmatch.voice.model.RecordViewModel
import com.galleza.soulmatch.voice.model.RecordViewModel.Status
import com.galleza.soulmatch.voice.model.VoiceCard
import com.quavatro.ingkee.common.plugin.model.BaseModel
import com.quavatro.ingkee.network.http.DefaultSubscriber

class RecordModel(val viewModel: RecordViewModel) {

    fun createVoiceCard(card: VoiceCard, function: ((Boolean) -> Unit)? = null) {
        val params = CreateParam().apply {
            drama_id = card.id
            background_id = card.background
            voice_url = card.voice
            duration = card.duration
            pos = card.position
        }
        val subscription = HttpSender.get(params, HttpResult(
                CreateResponse::class.java
        ), null, 0.toByte())
                .map { distance ->
                    if (distance.isSuccess) {
                        // A successful response that carries no data still counts as a failure.
                        // When data is present, the server's id overwrites card.id, which until
                        // now held the drama id that was sent.
                        distance.data?.let {
                            card.id = it.data.id
                            card.status = Status.SUCCESS
                        } ?: (Status.FAILED.also { card.status = it })
                    } else {
                        card.status = Status.FAILED
                    }
                    card
                }
                .doOnError {
                    card.status = Status.FAILED
                    viewModel.publish.postValue(card)
                    function?.invoke(false)
                }
                .doOnNext {
                    viewModel.publish.postValue(card)
                    // The callback gets true only when the map step set SUCCESS.
                    function?.invoke(card.status == Status.SUCCESS)
                }
                .subscribe(DefaultSubscriber("create voice card error."))
        viewModel.watch(subscription)
    }

    class CreateResponse(val data: VoiceCard) : BaseModel()
}
