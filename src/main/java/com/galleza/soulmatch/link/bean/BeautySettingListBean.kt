/*
 * Bundles the face-beauty entries and filter entries into one object.
 */
package com.galleza.soulmatch.link.bean

import com.quavatro.ingkee.base.utils.ProguardKeep

data class BeautySettingListBean(val beauty: List<BeautyFaceBean>, val filter: List<BeautyFilterBean>) : ProguardKeep
