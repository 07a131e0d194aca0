package com.galleza.soulmatch

/**
 * Extension form of ToastHelper.showDelayed for Kotlin callers; a null or empty text shows nothing.
 */
fun String?.showDelayed() = ToastHelper.showDelayed(this)
