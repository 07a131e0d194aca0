/*
 * Action parameter that holds an image url and an integer width.
 */
package com.galleza.soulmatch.util

data class DefaultImageActionBean(val url: String, val width: Int) : ActionParamBean
