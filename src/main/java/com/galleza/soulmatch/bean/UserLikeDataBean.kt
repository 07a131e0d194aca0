/*
 * Response wrapper that carries the user like total under its data field.
 */
package com.galleza.soulmatch.bean

import com.quavatro.ingkee.common.plugin.model.BaseModel

data class UserLikeDataBean (val data: UserLikeTotalBean) : BaseModel()
