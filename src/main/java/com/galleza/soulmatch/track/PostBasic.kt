/*
 * Post id and creator uid pair, both empty by default, listed by PostPresentTrack.
 */
package com.galleza.soulmatch.track

import com.quavatro.ingkee.base.utils.ProguardKeep

class PostBasic(val post_id: String = "",
                val create_uid: String = "") : ProguardKeep {
}
