/*
 * A common.toast link message that adds a busi integer, defaulting to 0.
 */
package com.galleza.soulmatch.link.model

import com.google.gson.annotations.SerializedName

class LinkToastMessage(
    @SerializedName("busi")
    var busi:Int = 0
):LinkMessage("common.toast")
