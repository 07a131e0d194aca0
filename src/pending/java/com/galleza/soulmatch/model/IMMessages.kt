/*
 * Response page of raw messages, with the next message and version ids and a has_more flag.
 */
package com.galleza.soulmatch.model

import com.quavatro.ingkee.common.plugin.model.BaseModel

class IMMessages(
        val next_msg_id: Long = 0,
        val next_version_id: Long = 0,
        val msgs: List<IMMessageRaw>? = listOf(),
        val has_more: Int = 0
) : BaseModel()
