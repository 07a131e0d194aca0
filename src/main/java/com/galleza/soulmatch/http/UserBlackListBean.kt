/*
 * Data class of id, nick and portrait, compared field by field.
 */
package com.galleza.soulmatch.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class UserBlackListBean(val id: Int, val nick: String, val portrait: String) : ProguardKeep
