package com.galleza.soulmatch

// Moved here from CommonUtils.kt so that the log callers do not wait on CommonUtils' other needs.
fun formatLogMessage(msg: String): String {
    val thread = Thread.currentThread() ?: return msg
    thread.stackTrace ?: return msg
    val threadName = "[${thread.name}]"
    // "hi" on main gives "[main] : hi"; a blank message drops the colon.
    return "$threadName ${if (msg.isBlank()) "" else ":"} $msg"
}

/** The receiver formatted by [formatLogMessage]; callers write `"...".formatLogMessage()`. */
@JvmName("formatReceiverLogMessage")
fun String.formatLogMessage(): String = formatLogMessage(this)

/** Logs the receiver at debug level through [AppLog]; callers write `"...".logd()`. */
fun String.logd() = AppLog.debug(this)

/** Logs the receiver at error level through [AppLog]; callers write `e.toString().loge()`. */
fun String.loge() = AppLog.error(this)

/** Logs a message at debug level through [AppLog]; a null message (an exception's) logs as "". */
fun logDebug(msg: String?) = AppLog.debug(msg ?: "")

/** Logs the receiver at debug level through [AppLog]; callers write `"...".debug()`. */
fun String.debug() = AppLog.debug(this)

/** The receiver in blue for a console that reads ANSI colours; callers write `"...".blue()`. */
fun String.blue(): String = "\u001B[34m$this\u001B[0m"

/** Logs a message at debug level through [AppLog]; the video engine's listeners call it. */
fun logPrinter(msg: String) = AppLog.debug(msg)
