/*
 * Wraps AlbumData as the data payload of a BaseModel response.
 */
package com.galleza.soulmatch.bean

import com.galleza.soulmatch.AlbumData
import com.quavatro.ingkee.common.plugin.model.BaseModel

data class AlbumDataBean(val data: AlbumData) : BaseModel()
