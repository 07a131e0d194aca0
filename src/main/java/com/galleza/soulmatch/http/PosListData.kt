/*
 * Pairs an integer id with an integer pos; the JSON keys match the field names.
 */
package com.galleza.soulmatch.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class PosListData(
    val id: Int,
    val pos: Int
): ProguardKeep
