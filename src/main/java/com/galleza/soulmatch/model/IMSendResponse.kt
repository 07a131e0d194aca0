/*
 * Wraps a send result and a refresh value, and both have defaults, so it can be built with no
 * arguments.
 */
package com.galleza.soulmatch.model

import com.quavatro.ingkee.common.plugin.model.BaseModel

class IMSendResponse(val msg: IMSendResult = IMSendResult(), val refresh: Int = 0) :
    BaseModel()
