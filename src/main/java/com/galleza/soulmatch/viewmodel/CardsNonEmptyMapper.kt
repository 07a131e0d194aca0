/*
 * Reports whether a response has voice cards, treating any failed response as having them.
 */
package com.galleza.soulmatch.viewmodel

import com.galleza.soulmatch.bean.VoiceDataBean

internal object CardsNonEmptyMapper {
    fun hasVoiceCards(bean: VoiceDataBean): Boolean {
        if (!bean.isSuccess) return true
        return !bean.data.voiceCards.isNullOrEmpty()
    }
}
