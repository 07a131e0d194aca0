/*
 * Wraps one non-null LikedList under the data property, extending BaseModel.
 */
package com.galleza.soulmatch.bean

import com.quavatro.ingkee.common.plugin.model.BaseModel

data class LikedData(
    val data: LikedList
) : BaseModel() {

}
