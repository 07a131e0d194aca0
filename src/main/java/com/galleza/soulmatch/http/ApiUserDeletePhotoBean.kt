/*
 * Request body naming the photo position to delete, as pos.
 */
package com.galleza.soulmatch.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserDeletePhotoBean(val pos: Int) : ProguardKeep
