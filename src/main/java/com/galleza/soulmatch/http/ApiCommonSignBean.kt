/*
 * Carries one integer count from a server reply, mapped by field name.
 */
package com.galleza.soulmatch.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiCommonSignBean(
        val count: Int
) : ProguardKeep
