/*
 * Leveled logging calls, each taking tag and message; error also takes a throwable.
 */
package com.galleza.soulmatch

interface Logger {
    fun debug(tag: String, message: String)
    fun info(tag: String, message: String)
    fun warn(tag: String, message: String)
    fun error(tag: String, message: String, throwable: Throwable)
    fun verbose(tag: String, message: String)
}
