/*
 * Response model whose data field holds the log id payload.
 */
package com.galleza.soulmatch.base

import com.quavatro.ingkee.common.plugin.model.BaseModel

class RequestLogIdRsp(val data: RequestLogIdBean) : BaseModel()
