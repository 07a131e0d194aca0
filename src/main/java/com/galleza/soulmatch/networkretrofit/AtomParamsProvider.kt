/*
 * Function object that returns AtomManager's atom parameter map, read fresh on each call.
 */
package com.galleza.soulmatch.networkretrofit

import com.galleza.soulmatch.AtomManager

internal object AtomParamsProvider : () -> Map<String, Any> {
    override fun invoke(): Map<String, Any> {
        return AtomManager.getInstance().atomParamsMap
    }
}
