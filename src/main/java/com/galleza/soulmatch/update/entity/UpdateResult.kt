/*
 * Wraps a response: nullable data plus dm_error and error_msg, which default to 0 and empty.
 */
package com.galleza.soulmatch.update.entity

import com.quavatro.ingkee.base.utils.ProguardKeep

class UpdateResult: ProguardKeep {
    var data: UpdateData? = null
    var dm_error: Int = 0
    var error_msg: String = ""
}
