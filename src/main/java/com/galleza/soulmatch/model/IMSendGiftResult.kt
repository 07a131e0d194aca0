/*
 * Immutable record of a sent gift's ids, name, count, repeat and sequence values, plus the fields
 * c and cl.
 */
package com.galleza.soulmatch.model

import com.quavatro.ingkee.base.utils.ProguardKeep

class IMSendGiftResult(
    val id: Int,
    val res_id: Int,
    val name: String,
    val num: Int,
    val repeat: Int,
    val seq: Int,
    val c: String,
    val cl: Array<Int>
) : ProguardKeep
