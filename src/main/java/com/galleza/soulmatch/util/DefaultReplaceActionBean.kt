/*
 * Action parameter that holds replacement text, which may be null.
 */
package com.galleza.soulmatch.util

data class DefaultReplaceActionBean(val text: String?) : ActionParamBean
