/*
 * Holds one integer type; without SerializedName its key follows the property name.
 */
package com.galleza.soulmatch.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class BannerPostBean(val type: Int) : ProguardKeep
