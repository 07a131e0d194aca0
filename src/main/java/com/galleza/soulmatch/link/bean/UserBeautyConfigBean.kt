/*
 * Pairs a single face-beauty setting with a single filter.
 */
package com.galleza.soulmatch.link.bean

import com.quavatro.ingkee.base.utils.ProguardKeep

data class UserBeautyConfigBean(val beauty: BeautyFaceBean, val filter: BeautyFilterBean) : ProguardKeep {
}
