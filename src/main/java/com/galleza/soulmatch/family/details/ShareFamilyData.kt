/*
 * Holds a family's share data, with every field defaulting to empty text or zero, and implements
 * ProguardKeep.
 */
package com.galleza.soulmatch.family.details

import com.quavatro.ingkee.base.utils.ProguardKeep

class ShareFamilyData(
        val title: String = "",
        val content: String = "",
        val icon: String = "",
        val url: String = "",
        val fid: Int = 0
) : ProguardKeep
