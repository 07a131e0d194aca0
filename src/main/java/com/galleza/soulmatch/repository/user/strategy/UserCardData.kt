/*
 * Wraps the card list read from the voice_cards JSON key.
 */
package com.galleza.soulmatch.repository.user.strategy

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class UserCardData(
    @SerializedName("voice_cards")
    val cards: List<UserCard> = emptyList()
) : ProguardKeep
