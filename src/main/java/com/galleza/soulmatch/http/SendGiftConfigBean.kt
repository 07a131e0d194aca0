/*
 * Gift-sending limits: peer_uids_limit maps to maxReceiver, with a constructor default of 20, and
 * min_gold_of_group maps to minGoldForPlay, with a default of 520.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class SendGiftConfigBean(
    @SerializedName("peer_uids_limit")
    val maxReceiver: Int = 20,
    @SerializedName("min_gold_of_group")
    val minGoldForPlay: Int = 520
): ProguardKeep
