/*
 * Holds one push channel entry: an integer push type and its registered token.
 */
package com.galleza.soulmatch.business.push.register

import com.quavatro.ingkee.base.utils.ProguardKeep

class Meta : ProguardKeep {
    val push_type: Int

    val token: String

    constructor(push_type: Int, token: String) {
        this.push_type = push_type
        this.token = token
    }
}
