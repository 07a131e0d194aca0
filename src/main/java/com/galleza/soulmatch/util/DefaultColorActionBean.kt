/*
 * Action parameter that holds a single text color string.
 */
package com.galleza.soulmatch.util

data class DefaultColorActionBean(val textColor: String) : ActionParamBean
