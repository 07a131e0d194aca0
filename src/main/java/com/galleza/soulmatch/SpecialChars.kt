package com.galleza.soulmatch

private val SPECIAL_CHARS = Regex("[\\p{Cc}\\p{Cf}]")

/**
 * The text without control and format characters (line breaks, tabs, direction marks), which
 * would break a nickname shown on one line; null gives "".
 */
fun removeSpecialChars(text: String?): String = text?.replace(SPECIAL_CHARS, "") ?: ""

@JvmName("removeSpecialCharsOf")
fun String.removeSpecialChars(): String = removeSpecialChars(this)
