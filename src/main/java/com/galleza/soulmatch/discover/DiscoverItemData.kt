/*
 * Pairs a shown user's id with its position string, both defaulting empty.
 */
package com.galleza.soulmatch.discover

import com.quavatro.ingkee.base.utils.ProguardKeep

data class DiscoverItemData(
        val show_uid: String = "",
        val pos: String = ""
) : ProguardKeep
