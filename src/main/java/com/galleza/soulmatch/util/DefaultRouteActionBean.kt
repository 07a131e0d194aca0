/*
 * Action parameter type that carries a single links string.
 */
package com.galleza.soulmatch.util

data class DefaultRouteActionBean(val links: String) : ActionParamBean
